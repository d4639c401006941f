/*
 * Runs one purchase at a time through the GameInterface billing SDK inside a blank full-screen
 * activity, and also offers static helpers for SDK setup, the exit prompt and music volume.
 * checkPayCmcc checks its inputs and the paid records, copies the request into static fields, sets
 * the status to E_PAYING and starts this activity. onResume calls payFunction, which starts
 * billing once. The billing callbacks set the status and finish the activity, and onDestroy
 * reports to the caller's IPayCallback and resets the status to E_INIT. The volume helpers keep a
 * game level and an outside level in the same preference file that holds the paid flags.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.emagsoftware.gamebilling.api.GameInterface;

import df.util.Util;
import df.util.android.ApplicationUtil;
import df.util.android.LogUtil;
import df.util.android.PreferenceUtil;
import df.util.android.ResourceUtil;
import df.util.enjoyad.base.EnjoyitBaseMenu;
import df.util.type.StringUtil;

public class CmccPayActivity extends Activity {
	public static final String TAG = Util.toTAG(CmccPayActivity.class);
	private static final boolean IS_TEST = false ;

	/**
	 * Preference file that holds the per-item paid flags and both stored volume levels.
	 */
	private static final String KEY_PAY_FILE = "dy.game.inform710" ;
    private static final String KEY_OUT_VOLUME_VALUE = "key.out.volume.value";
    private static final String KEY_GAME_VOLUME_VALUE = "key.game.volume.value";

	//记录支付关键字值
	private static String mPayName = null ;
	private static String mPayCode = null ;
	private static IPayCallback mPayResultCallBack = null ;
	/**
	 * E_INIT means no purchase is in progress; checkPayCmcc refuses new requests while the status
	 * is anything else.
	 */
	private static EPayStatus    mPayStatus       = EPayStatus.E_INIT;
	private static boolean   mRepeatPay = false ;
	/**
	 * Set to true once doBilling has been called, so later onResume calls do not start billing
	 * again; onCreate clears it for each new activity instance.
	 */
	private static boolean   mPayDialogShowFlag = false ;
	
	/**
	 * The only content is this white button filling the layout; it has no text and no click
	 * handler.
	 */
	private Button mPayBtn = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // requestWindowFeature has to run before setContentView below, otherwise Android throws.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) ;
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, 
        		RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 0);
        mPayBtn = new Button(this);
        mPayBtn.setTextSize(30f);
        mPayBtn.setBackgroundColor(Color.WHITE);
        RelativeLayout lay = new RelativeLayout(this);
        lay.setBackgroundColor(Color.TRANSPARENT);
        lay.addView(mPayBtn, params);
        setContentView(lay);
        
        mPayDialogShowFlag = false;
	}

	protected void onStart() {
		super.onStart() ;
	}
	protected void onResume() {
		super.onResume() ;
		  // Billing starts on resume, not on create; the flag inside payFunction keeps repeated
		  // resumes from starting a second billing.
		  payFunction(this);
	}
	protected void onPause() {
		super.onPause() ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each final status maps to one callback. If the activity is destroyed while the status is
		// still E_PAYING, only an error is logged, and onFinish still receives E_PAYING.
		if( EPayStatus.E_SUCCESS == mPayStatus )
		{
			mPayResultCallBack.onSuccess(mPayName ) ; 
		}
		else if( EPayStatus.E_FAIL == mPayStatus )
		{
			mPayResultCallBack.onFail(mPayStatus, mPayName ) ;
		}else if( EPayStatus.E_CANCEL == mPayStatus ) {
			mPayResultCallBack.onCancel(mPayName) ;
		}else {
			Log.e(TAG, "onDestroy mPayName " + mPayName);
		}
		mPayResultCallBack.onFinish(mPayStatus, mPayName) ;
		// Resetting to E_INIT is what lets checkPayCmcc accept the next purchase.
		mPayStatus = EPayStatus.E_INIT ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Volume and back keys are consumed, so they neither change the volume nor close the
    	// screen while billing runs.
    	switch(keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP  :
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_BACK:
			return  true ;
		}
    	return super.onKeyDown(keyCode, event) ;
    }
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	  }
	  
	/**
	 * Clears every static request field and initialises the SDK with the given activity; always
	 * returns true.
	 */
	public static boolean init( Activity act ) 
	{
		mPayName = null ;
		mPayCode = null ;
		mPayResultCallBack = null ;
		mPayStatus = EPayStatus.E_INIT;
		mRepeatPay = false ;
		mPayDialogShowFlag = false ;

		GameInterface.initializeApp( act ) ;
		
		return true ;
	}
	/**
	 * Returns true at once; the user's choice arrives later through the SDK callback, which runs
	 * either exitOkFunc followed by an app exit, or exitCancel.
	 */
	public static boolean exit(final Activity act, final Runnable exitOkFunc, final Runnable exitCancel )
	{
		GameInterface.GameExitCallback callback = new GameInterface.GameExitCallback(){
			
			public void onConfirmExit() {
				// 用户确认退出时调用
				try
				{
					// A stored value of 0 means volumeInitial never ran, so the system volume is
					// left alone. Any exception is logged so that the exit still goes ahead.
					float outVal = PreferenceUtil.readRecord( act, KEY_PAY_FILE, KEY_OUT_VOLUME_VALUE, 0f);
					if( outVal > 0 ){
                        volumeGameOut(act);
					}
				}catch (Exception e) {
					LogUtil.e(TAG, "exit " + e) ;
				}
				if( null != exitOkFunc )
				{
					exitOkFunc.run() ;
				}
				ApplicationUtil.exitApp(act) ;
			}

			public void onCancelExit() {
				// 用户取消退出时调用
				if( null != exitCancel )
				{
					exitCancel.run() ;
				}
			}
		};
		GameInterface.exit(act, callback) ;
        
		return true ;
	}
	/**
	 * 音乐是否开启
	 */
	public static boolean isMusicEnabled() {
		return GameInterface.isMusicEnabled() ;
	}
	
	/**
	 * Stores 0.7 as the outside level, and 0.7 or 0.0 as the game level depending on enableMusic,
	 * then applies the game level at once. For example, enableMusic false sets the music stream to
	 * 0.
	 */
	public static void volumeInitial(Context ctx, boolean enableMusic) {
        PreferenceUtil.saveRecord( ctx, KEY_PAY_FILE, KEY_OUT_VOLUME_VALUE, 0.7f);
        float gameVolumeValue = 0.0f;
        if( enableMusic ){
        	gameVolumeValue = 0.7f;
        }
        PreferenceUtil.saveRecord( ctx, KEY_PAY_FILE, KEY_GAME_VOLUME_VALUE, gameVolumeValue);
        EnjoyitBaseMenu.setSystemVolumPercent( ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, gameVolumeValue);
	}
	
	/**
	 * Applies the saved game level; if none was saved, the default 0 silences music.
	 */
	public static void volumeGameIn(Context ctx) {
        float gameVal = PreferenceUtil.readRecord( ctx, KEY_PAY_FILE, KEY_GAME_VOLUME_VALUE, 0f);
        EnjoyitBaseMenu.setSystemVolumPercent( ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, gameVal);
	}
	/**
	 * Meant to pair with volumeGameIn: it saves the current music level as the game level, then
	 * switches to the stored outside level.
	 */
	public static void volumeGameOut(Context ctx) {
		float gameVal = EnjoyitBaseMenu.getSystemVolumPercent( ctx, EnjoyitBaseMenu.EVolumType.e_volum_music);
		PreferenceUtil.saveRecord( ctx, KEY_PAY_FILE, KEY_GAME_VOLUME_VALUE, gameVal);
		
        float outVal = PreferenceUtil.readRecord( ctx, KEY_PAY_FILE, KEY_OUT_VOLUME_VALUE, 0f);
        EnjoyitBaseMenu.setSystemVolumPercent( ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, outVal);
	}
	
	/**
	 * The layout and view ids are looked up by name at runtime from the host app's resources. If
	 * one is missing, the exception is caught and logged and no dialog appears.
	 */
	public static void settingMusicDialog( final Context ctx ){
		try {
			LayoutInflater factory = LayoutInflater.from( ctx );
			int layId = ResourceUtil.getLayoutResourceIdFromName(ctx, "enjoyit_setting_dlg");
			int okId = ResourceUtil.getIdResourceIdFromName(ctx, "enjoyit_music_ok_btn");
			View dlgEntryView = factory.inflate(layId, null);
			Button okBtn = dlgEntryView.findViewById(okId);
			final Dialog dlg = new Dialog( ctx, android.R.style.Theme_Light_NoTitleBar_Fullscreen );
			dlg.setContentView(dlgEntryView);
			
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dlg.dismiss();
				}
			});
			int msgId = ResourceUtil.getIdResourceIdFromName(ctx, "enjoyit_music_msg_txt");
			int barId = ResourceUtil.getIdResourceIdFromName(ctx, "enjoyit_music_seek");
			TextView musicMsgTxt = dlgEntryView.findViewById(msgId);
			SeekBar musicBar = dlgEntryView.findViewById(barId);
			float volumPercent = EnjoyitBaseMenu.getSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music) ;
			// Maps the volume fraction onto the bar, truncating; with max 100 and a volume of
			// 0.456, progress becomes 45.
			musicBar.setProgress( (int)(musicBar.getMax() * volumPercent ) );
			// The listener is attached after the initial setProgress, so that initial value is not
			// written back to the system.
			musicBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Each move sets the volume to progress/max, so progress 30 of 100 gives 0.3.
					EnjoyitBaseMenu.setSystemVolumPercent( ctx, EnjoyitBaseMenu.EVolumType.e_volum_music,
							(float)progress/seekBar.getMax() );
				}
			});
			musicMsgTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
			dlg.show() ;
		} catch (Exception e) {
			Log.e(TAG, "settingMusicDialog e = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Each billing callback only records a status and finishes; the IPayCallback is notified
	 * later, from onDestroy.
	 */
	private void payFunction( final Context ctx )
	{
		if( ! mPayDialogShowFlag )
		{
            GameInterface.BillingCallback billingCallback = new GameInterface.BillingCallback()
            {
            	public void onBillingSuccess(String message)
            	{
            		LogUtil.i(TAG, new String[]{" onBillingSuccess "}) ;
            		// The key saved here is mPayName. For repeatable items that name carries a
            		// time suffix, so the base code itself is never marked as paid.
            		PreferenceUtil.saveRecord( ctx, KEY_PAY_FILE, mPayName, true) ;
            		mPayStatus = EPayStatus.E_SUCCESS ;
            		
            		finish() ;
            	}
            	public void onBillingFail(String message)
            	{
            		LogUtil.i(TAG, new String[]{" onBillingFail"}) ;
            		mPayStatus = EPayStatus.E_FAIL ;
            		finish() ;
            	}
            	
            	public void onUserOperCancel(String message)
            	{
            		LogUtil.i(TAG, new String[]{" onUserOperCancel"}) ;
            		mPayStatus = EPayStatus.E_CANCEL ;
            		finish() ;
            	}
            };
            GameInterface.doBilling(ctx, true, mRepeatPay, mPayCode, billingCallback);
			// The flag is set after doBilling is called, so any resume that follows will not bill
			// again.
			mPayDialogShowFlag = true ;
		}
	}
	
	/**
	 * Returns E_PARAME_ERROR for a null activity, an empty code or a null callback. It returns
	 * E_PAYING while another purchase is open, and E_HAVE_PAID for a non-repeatable item already
	 * recorded locally or flagged by the SDK. Otherwise it starts the activity and returns
	 * E_PAYING, and the final result arrives through the callback.
	 */
	public static EPayStatus checkPayCmcc( Activity act, String aKeyCmccCode, boolean repeat, IPayCallback callback)
	{
		if( act == null || StringUtil.empty(aKeyCmccCode) || callback == null )
		{
			Log.e(TAG, "checkPayCmcc have paid" ) ;
			
			return EPayStatus.E_PARAME_ERROR ;
		}
		
		if( EPayStatus.E_INIT != mPayStatus )
		{
			Log.e(TAG, "checkPayCmcc 有计费未完成" ) ;
			return EPayStatus.E_PAYING ;
		}
		
		String aKeyPayFile = aKeyCmccCode ;
		if( repeat )
		{
			// Gives each repeatable purchase a unique key, for example "code_123"; the local paid
			// lookup then finds nothing for it.
			aKeyPayFile = aKeyCmccCode+"_"+System.currentTimeMillis() ;
		}
		boolean paid = PreferenceUtil.readRecord( act, KEY_PAY_FILE, aKeyPayFile, false ) ;
		boolean cmccPaid = GameInterface.getActivateFlag(aKeyCmccCode) ;

		// Both paid flags count only for non-repeatable items.
		if( (! repeat && cmccPaid) ||
			(! repeat && paid ))
		{
			Log.e(TAG, "checkPayCmcc 已经支付过" ) ;
			return EPayStatus.E_HAVE_PAID ;
		}

		mPayCode       = aKeyCmccCode ;
		mRepeatPay     = repeat ;
		mPayName       = aKeyPayFile ;
		mPayResultCallBack = callback ;
		mPayStatus     = EPayStatus.E_PAYING ;
        act.startActivity( new Intent( act, CmccPayActivity.class) ) ;

		return mPayStatus ;
	}
	
}

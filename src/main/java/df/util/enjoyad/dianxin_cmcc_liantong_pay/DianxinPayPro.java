/*
 * Runs SMS purchases through the cn.game189 SMS SDK, using static state shared across calls.
 * checkPayDianxin builds a record key, returns E_HAVE_PAID if that key is already saved, and
 * otherwise posts SMS.checkFee to the UI thread and returns E_PAYING. The SMS listener reports to
 * the caller's IPayCallback and returns the status to E_INIT. init and exit start and end the SDK
 * session, and exitDialog asks the user before exiting.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import df.util.Util;
import df.util.android.ApplicationUtil;
import df.util.android.LogUtil;
import df.util.android.PreferenceUtil;
import df.util.type.StringUtil;

public class DianxinPayPro {
	public static final String TAG = Util.toTAG(DianxinPayPro.class);
	private static final boolean IS_TEST = false ;

	/**
	 * Preference file in which each purchased key is stored as true.
	 */
	private static final String KEY_PAY_FILE = "dy710" ;
	
	/**
	 * Key of the purchase in progress; the listener and the UI-thread task below read it later,
	 * not at the time of the call.
	 */
	private static String key_pay_name = null;
	private static EPayStatus    mPayStatus       = EPayStatus.E_INIT;

	/**
	 * Resets the status to idle and starts the SMS SDK session; always returns true.
	 */
	public static boolean init( final Activity act )
	{
		mPayStatus = EPayStatus.E_INIT ;
		
		SMS.gameStart( act ) ;

		return true ;
	}
	
	public static boolean exit(final Activity act )
	{
		SMS.gameExit( act ) ;
		return true ;
	}
	
	/**
	 * The confirm button ends the SDK session before exiting the app; the cancel button only
	 * dismisses the dialog.
	 */
	public static void exitDialog(final Activity act) {
		  final AlertDialog dialog = new AlertDialog.Builder(act).create();
		  dialog.setMessage("是否退出游戏？");
		  dialog.setButton("确定", new DialogInterface.OnClickListener() {

		   @Override
		   public void onClick(DialogInterface dialogInterface, int which) {
		    dialog.dismiss();
		    exit(act);
		    ApplicationUtil.exitApp(act) ;
		   }

		  });
		  dialog.setButton2("取消", new DialogInterface.OnClickListener() {

		   @Override
		   public void onClick(DialogInterface dialogInterface, int which) {
		    dialog.dismiss();
		   }
		  });
		  dialog.show();
		 }

	/**
	 * @param aKeyName            记录在文件里标志
	 * @param aDianxinCode        电信计费代码
	 * @param aPayIntroduce       支付说明
	 * @param aPaySuccess         支付成功提示
	 * @param aRepeat             是否可重复支付
	 * @param aCallBack           支付结果回调
	 * @return EPayStatus         返回支付结果状态
	 */
	public static EPayStatus checkPayDianxin(final Activity act, final String aKeyName,
            final String aDianxinCode, final String aPayIntroduce, 
            final String aPaySuccess, final boolean aRepeat, final IPayCallback aCallBack)
	{
		if( act == null || StringUtil.empty(aKeyName) || aCallBack == null )
		{
			Log.e(TAG, "checkPayDianxin have paid" ) ;
			
			return EPayStatus.E_PARAME_ERROR ;
		}
		
		// Only one purchase may be open at a time; E_INIT is the idle state.
		if( EPayStatus.E_INIT != mPayStatus )
		{
			return EPayStatus.E_PAYING ;
		}
		final String keyName      = aKeyName ;      // 记录在文件里标志
		final String dianxinCode  = aDianxinCode ;  // 电信计费代码
		final String payIntroduce = aPayIntroduce ; // 支付说明
		final String paySuccess   = aPaySuccess ; // 支付成功提示
		final boolean repeat      = aRepeat ;

		final IPayCallback callBack     = aCallBack ;
		// A time suffix makes each repeatable purchase a new key, so the paid check below never
		// matches for it.
		if( repeat )
		{
			key_pay_name = keyName+"_"+System.currentTimeMillis() ;
		}
		else
		{
			key_pay_name = keyName ;
		}
		
		boolean paid = PreferenceUtil.readRecord( act, KEY_PAY_FILE, key_pay_name, false ) ;
		if (paid){			
			mPayStatus = EPayStatus.E_INIT ;
			return EPayStatus.E_HAVE_PAID ;
		}

            final SMSListener listener = new SMSListener() {
    			
    			@Override
    			public void smsOK(String respCps) {
    				LogUtil.i(TAG, new String[]{"smsOK "}) ;
    				// onSuccess and onFinish run before the reset, so onFinish receives E_PAYING.
    				PreferenceUtil.saveRecord( act, KEY_PAY_FILE, key_pay_name, true);
    				
    				callBack.onSuccess(keyName) ;
    				callBack.onFinish(mPayStatus, keyName) ;
    				mPayStatus = EPayStatus.E_INIT;
    			}
    			
    			@Override
    			public void smsFail(String respCps, int failCode) {
    				LogUtil.i(TAG, new String[]{"smsFail "}) ;
    				
    				// onFail receives the status from before this callback, normally E_PAYING.
    				// Afterwards the status stays E_FAIL, so new requests get E_PAYING until
    				// smsCancel resets it.
    				callBack.onFail(mPayStatus, keyName) ;
    				mPayStatus = EPayStatus.E_FAIL ;
    			}

    			@Override
    			public void smsCancel(String respCps, int failCode) {
    				LogUtil.i(TAG, new String[]{"smsCancel "}) ;
    				
    				// After a failure, only onFinish is called, with E_FAIL. Otherwise onCancel
    				// gets respCps rather than the key name, and onFinish follows.
    				if( EPayStatus.E_FAIL != mPayStatus )
    				{
    					callBack.onCancel(respCps) ;
    					callBack.onFinish(mPayStatus, keyName) ;
    				}
    				else
    				{
    					callBack.onFinish(mPayStatus, keyName) ;
    				}
    				
    				mPayStatus = EPayStatus.E_INIT;
    			}
    		};

            // runOnUiThread runs the task at once when called from the UI thread and queues it
            // otherwise, so checkFee may run before or after the status is set to E_PAYING below.
            act.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				
    		        boolean checkFeeRes = SMS.checkFee(key_pay_name, act, listener, dianxinCode, payIntroduce, paySuccess, repeat );
    		        // A true result from checkFee is recorded here as paid and the status set to
    		        // idle, without going through the listener.
    		        if( checkFeeRes )
    		        {
    		        	PreferenceUtil.saveRecord( act, KEY_PAY_FILE, key_pay_name, true);
    		        	mPayStatus = EPayStatus.E_INIT;
    		        }
    			}
    		}) ;
            // The caller gets E_PAYING, and the outcome arrives later through the listener.
            mPayStatus = EPayStatus.E_PAYING ;
		
		return mPayStatus ;
	}
}

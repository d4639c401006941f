/*
 * Runs the main menu screen. A single click listener plays a click sound and then acts on the view
 * id: it opens the level chooser, store or help screen, opens the about screen while finishing the
 * menu, or toggles sound and refreshes the sound button. The back key is diverted to
 * MobileGameExit.exitGame. onCreate creates the SoundManager before looking up views, because that
 * lookup already reads sound state. onDestroy releases the SoundManager.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.cmgame.billing.api.GameInterface;

import net.zaltetia.frozenbubble.wyjxjd.ui.R;

public class Menu extends Activity {
	
	private ImageButton btn_start,btn_aboutus,btn_store;
	
	private Button btn_help, btn_sound ,btn_more;
	
	/**
	 * Used by both the click listener and updateSoundButton. It is null after onDestroy.
	 */
	private SoundManager mSoundManager;
	
	private View.OnClickListener btnClkListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			// Plays for every click routed here, before the switch on the view id.
			mSoundManager.playSound(FrozenBubble.SOUND_CLICK);
			switch (v.getId()) {
			case R.id.btn_start:
				intent.setClass(Menu.this,LevelChoose.class);					
				startActivity(intent);
				
				break;
				
			case R.id.btn_store:
				intent.setClass(Menu.this,Store.class);					
				startActivity(intent);
				
				break;
			case R.id.btn_aboutus:
				intent.setClass(Menu.this,Aboutus.class);					
				startActivity(intent);
				// Finishing the menu means back from the about screen does not return to this
				// instance.
				finish();
				break;
			case R.id.btn_help:

				Intent intent1 = new Intent();
				intent1.setClass(Menu.this, Help.class);
				Menu.this.startActivity(intent1);
				break;
			case R.id.btn_sound:
				
				mSoundManager.toggleSound();
				updateSoundButton();
				
				break;
			}
			
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity's default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MobileGameExit.exitGame(this);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);	
		}
	}
	
	/**
	 * Picks one of two backgrounds from the current sound state. It is called after each toggle
	 * and once at setup.
	 */
	private void updateSoundButton(){
		if(mSoundManager.isSoundOn()){
			btn_sound.setBackgroundResource(com.qz.game01.R.drawable.gc_step_unfocus);		
		}else{
			btn_sound.setBackgroundResource(com.qz.game01.R.drawable.gc_start_logo);
		}
	}
	
	private void findViews(){
		
		btn_start=(ImageButton)findViewById(R.id.btn_start);		
		btn_aboutus= (ImageButton) findViewById(R.id.btn_aboutus);		
		btn_help=(Button)findViewById(R.id.btn_help);		
		btn_store=(ImageButton)this.findViewById(R.id.btn_store);
		btn_sound=(Button)this.findViewById(R.id.btn_sound);
		
		btn_more=(Button)this.findViewById(R.id.btn_more);
		// The more button is hidden, although it still receives the listener.
		btn_more.setVisibility(View.GONE);
		
		// Must run after btn_sound is assigned and after mSoundManager exists.
		updateSoundButton();
		
	}
	
	private void setListeners(){
		
		btn_start.setOnClickListener(btnClkListener);
		btn_aboutus.setOnClickListener(btnClkListener);	
		btn_help.setOnClickListener(btnClkListener);
		btn_store.setOnClickListener(btnClkListener);
		btn_sound.setOnClickListener(btnClkListener);
		btn_more.setOnClickListener(btnClkListener);
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityUtil.noNotificationBar(this);
		ActivityUtil.noTitleBar(this);
			
		setContentView(R.layout.menu);
		
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mSoundManager = new SoundManager(this);        

        findViews();
        
        setListeners();
        
        // Initializes the billing library once the views and listeners are set up.
        GameInterface.initializeApp(this);
		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the sound resources when the activity is destroyed.
        mSoundManager.cleanUp();
        mSoundManager = null;
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}

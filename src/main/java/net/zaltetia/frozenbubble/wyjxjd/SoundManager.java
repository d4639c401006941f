/*
 * Loads a fixed set of clips into one SoundPool when constructed and plays them by index, at a
 * volume scaled to the device's current music-stream level. A clip plays only if both checks pass:
 * playSound first checks GameInterface.isMusicEnabled, then playSoundImpl checks
 * FrozenBubble.getSoundOn. cleanUp releases the pool and clears the fields, so no play call should
 * follow it.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.cmgame.billing.api.GameInterface;

import com.qz.game01.R;

public class SoundManager {
	private SoundPool	soundPool;
	private int[]	soundIds;
	Context	context;

	public final void playSound (int sound) {
		if (GameInterface.isMusicEnabled () == true) {
			playSoundImpl (sound);
		}
	}

	@SuppressWarnings("deprecation")
	public SoundManager (Context ctx) {
		context = ctx;	

		// At most 4 streams play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);	
		// Slots 0 through 8 are filled below, so FrozenBubble.NUM_SOUNDS must be at least 9 or the
		// constructor throws ArrayIndexOutOfBoundsException.
		soundIds = new int[FrozenBubble.NUM_SOUNDS];
		soundIds[0]= soundPool.load(ctx, R.color.gc_green, 1);
		soundIds[1]= soundPool.load(ctx, R.raw.lose, 1);
		soundIds[2]= soundPool.load(ctx, R.raw.shoot, 1);
		soundIds[3]= soundPool.load(ctx, R.color.gc_gray, 1);
		soundIds[4]= soundPool.load(ctx, R.color.gc_white,1);  
		soundIds[5]= soundPool.load(ctx, R.raw.rebound,1);
		soundIds[6]= soundPool.load(ctx, R.raw.stick,1);
		soundIds[7]= soundPool.load(ctx, R.color.gc_black,1);
	        soundIds[8]= soundPool.load(ctx, R.raw.newroot_solo,1);

	}

	/**
	 * After this, any playSoundImpl call made while sound is on dereferences the null context and
	 * throws.
	 */
	public final void cleanUp () {
		 soundIds = null;
		 context = null;
		 soundPool.release ();
		 soundPool = null;
		}

	public boolean isSoundOn (){
	   	return FrozenBubble.getSoundOn ();
	}
	  public final void playSoundImpl (int sound) {

		  if (FrozenBubble.getSoundOn () == true) {		
			    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			    // The float cast avoids integer division, which would give 0 below the maximum.
			    // For example, level 7 of a maximum of 15 gives about 0.47 for both channels.
			    float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) /
				audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
	
			    // The sound argument indexes soundIds directly, so it must lie within 0 to
			    // NUM_SOUNDS-1. The clip plays at priority 1, without looping, at normal rate.
			    soundPool.play (soundIds[sound], volume, volume, 1, 0, 1.0f);
		  }
	}
 
    public void toggleSound (){
    	FrozenBubble.toggleSoundOn();
    }

}

/*
 * Sets and reads the music stream volume as a fraction of the stream's maximum, through the system
 * AudioManager, with the enum carrying the stream constant.
 */
package df.util.enjoyad.base;

import android.content.Context;
import android.media.AudioManager;

public class EnjoyitBaseMenu {
	public enum EVolumType {
		e_volum_music(AudioManager.STREAM_MUSIC);

		private final int stream;

		EVolumType(int stream) {
			this.stream = stream;
		}
	}

	public static void setSystemVolumPercent(Context ctx, EVolumType type, float percent) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(type.stream);
		// percent is a fraction from 0 to 1, not 0 to 100: 0.5 with a maximum of 15 gives
		// round(7.5) = 8; flag 0 shows no volume UI.
		am.setStreamVolume(type.stream, Math.round(max * percent), 0);
	}

	public static float getSystemVolumPercent(Context ctx, EVolumType type) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(type.stream);
		// Avoids dividing by zero when the stream reports no volume steps.
		if (max <= 0) {
			return 0f;
		}
		return (float) am.getStreamVolume(type.stream) / max;
	}
}

/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME MIDlet), which cannot be had here.
 * GameActivity creates the MIDlet and calls init (startApp) on every resume, pause (pauseApp) on pause and
 * release (destroyApp) when it is destroyed, unless the MIDlet has called notifyDestroyed() already.
 */
package com.android.activity;

public abstract class MIDlet {
	GameActivity host;
	boolean destroyed;

	/** startApp */
	protected abstract void init();

	/** pauseApp */
	protected abstract void pause();

	/** destroyApp */
	protected abstract void release();

	/** notifyDestroyed: the MIDlet is done; its Activity finishes. */
	public final void notifyDestroyed() {
		destroyed = true;
		final GameActivity activity = host;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
			});
		}
	}
}

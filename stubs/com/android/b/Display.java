/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Display), which cannot be had here.
 * Shows a canvas as the content of the running GameActivity and tells it and the one it replaces (show/hideNotify).
 */
package com.android.b;

import android.app.Activity;
import android.view.View;

import com.android.activity.GameActivity;

public class Display {
	private static Display display;
	private final Activity activity;
	private Canvas current;

	private Display(Activity activity) {
		this.activity = activity;
	}

	/** getDisplay: the display of the running GameActivity, which hosts the MIDlet. */
	public static Display getDisplay(com.android.activity.MIDlet midlet) {
		if (display == null || display.activity != GameActivity.instance) {
			display = new Display(GameActivity.instance);
		}
		return display;
	}

	/** setCurrent: on the UI thread, shows the canvas and calls its showNotify (also when it was shown already). */
	public void setCurrent(final Canvas canvas) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (current != null && current != canvas) {
					synchronized (current.lock) {
						current.onHide();
					}
				}
				current = canvas;
				View view = canvas.view(activity);
				if (view.getParent() == null) {
					activity.setContentView(view);
				}
				view.requestFocus();
				synchronized (canvas.lock) {
					canvas.onShow();
				}
			}
		});
	}
}

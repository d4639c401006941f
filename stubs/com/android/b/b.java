/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Display), which cannot be had here.
 * Shows a canvas as the content of the running GameActivity and tells it and the one it replaces (show/hideNotify).
 */
package com.android.b;

import android.app.Activity;
import android.view.View;

import com.android.activity.GameActivity;

public class b {
	private static b display;
	private final Activity activity;
	private a_2 current;

	private b(Activity activity) {
		this.activity = activity;
	}

	/** getDisplay: the display of the running GameActivity, which hosts the MIDlet. */
	public static b a(com.android.activity.a_2 midlet) {
		if (display == null || display.activity != GameActivity.instance) {
			display = new b(GameActivity.instance);
		}
		return display;
	}

	/** setCurrent: on the UI thread, shows the canvas and calls its showNotify (also when it was shown already). */
	public void a(final a_2 canvas) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (current != null && current != canvas) {
					synchronized (current.lock) {
						current.e();
					}
				}
				current = canvas;
				View view = canvas.view(activity);
				if (view.getParent() == null) {
					activity.setContentView(view);
				}
				view.requestFocus();
				synchronized (canvas.lock) {
					canvas.g();
				}
			}
		});
	}
}

/*
 * Stand-in for a J2ME-on-Android porting layer (application Context holder), which cannot be had here.
 */
package com.android.app;

import android.content.Context;

import com.android.activity.GameActivity;

public class AppContext {
	public static Context context;

	/** Takes the application Context of the running GameActivity. */
	public static void init() {
		context = GameActivity.instance.getApplicationContext();
	}
}

/*
 * Stand-in for a J2ME-on-Android porting layer (the host Activity), which cannot be had here.
 * It runs the MIDlet (com.android.activity.MIDlet) named by the Activity's meta-data "midlet", e.g.
 *     <meta-data android:name="midlet" android:value="com.jalvivio.SessionActivity"/>
 * full screen, and holds the statics the game reads: instance, toastContext (a Context for Toasts) and helper.vibrator.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity {
	public static GameActivity instance;
	public static Context toastContext;
	public static GameActivity helper;
	public Vibrator vibrator;
	private MIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		helper = this;
		toastContext = this;
		com.android.b.ContextHolder.context = this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		try {
			String name = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
					.metaData.getString("midlet");
			midlet = (MIDlet) Class.forName(name).getConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("no MIDlet in the meta-data \"midlet\"", e);
		}
		midlet.host = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.init();
	}

	@Override
	protected void onPause() {
		midlet.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (!midlet.destroyed) {
			midlet.destroyed = true;
			midlet.release();
		}
		super.onDestroy();
	}
}

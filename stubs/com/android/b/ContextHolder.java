/*
 * Stand-in for a J2ME-on-Android porting layer (context holder), which cannot be had here.
 * GameActivity sets the Context the layer and the game open assets and files with.
 */
package com.android.b;

import android.content.Context;

public class ContextHolder {
	public static Context context;
}

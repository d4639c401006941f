/*
 * Stand-in for the Graphics type of a J2ME-on-Android porting layer, which cannot be had here.
 * com.android.b.Graphics is this type with the J2ME drawing calls; the game reaches it under this name only for setClip.
 */
package com.android.graphics;

public abstract class Graphics {
	/** Replaces the clip with the rectangle x, y, width, height. */
	public abstract void setClip(int x, int y, int width, int height);
}

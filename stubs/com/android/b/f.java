/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Font), which cannot be had here.
 * A font is an Android Paint with the default typeface at a pixel size; it needs no Context.
 */
package com.android.b;

import android.graphics.Paint;

public class f {
	/** Size of a font asked for with size 0. */
	static final int DEFAULT_SIZE = 24;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private f(int size) {
		paint.setTextSize(size > 0 ? size : DEFAULT_SIZE);
	}

	/** A font of the given pixel size (0: the default size). */
	public static f a(int size) {
		return new f(size);
	}

	/** stringWidth */
	public int a(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	/** charWidth */
	public int a(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	/** getHeight: the line height. */
	public int b() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	/** getBaselinePosition: from the top of a line to its baseline. */
	public int c() {
		return -paint.getFontMetricsInt().ascent;
	}
}

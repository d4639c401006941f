/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Font), which cannot be had here.
 * A font is an Android Paint with the default typeface at a pixel size; it needs no Context.
 */
package com.android.b;

import android.graphics.Paint;

public class Font {
	/** Size of a font asked for with size 0. */
	static final int DEFAULT_SIZE = 24;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int size) {
		paint.setTextSize(size > 0 ? size : DEFAULT_SIZE);
	}

	/** A font of the given pixel size (0: the default size). */
	public static Font getFont(int size) {
		return new Font(size);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	/** getHeight: the line height. */
	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	/** getBaselinePosition: from the top of a line to its baseline. */
	public int getBaselinePosition() {
		return -paint.getFontMetricsInt().ascent;
	}
}

/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Image), which cannot be had here.
 * An image is an Android Bitmap decoded with BitmapFactory from assets or bytes; .awf assets are read as plain images.
 */
package com.android.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	/** null once released. */
	Bitmap bitmap;
	private final int width;
	private final int height;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	/** createImage(path): an image file in assets (path with extension, no leading '/'). */
	public static Image createImage(String path) throws IOException {
		InputStream in = ContextHolder.context.getAssets().open(path);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + path);
			}
			return new Image(bitmap);
		} finally {
			in.close();
		}
	}

	/** An .awf image in assets. */
	public static Image createAwfImage(String path) throws IOException {
		return createImage(path);
	}

	/** createImage(data, 0, length) */
	public static Image createImage(byte[] data, int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
		return new Image(bitmap);
	}

	/** createImage(source, x, y, width, height): a copy of a region. */
	public static Image createImage(Image source, int x, int y, int width, int height) {
		return new Image(Bitmap.createBitmap(source.bitmap, x, y, width, height));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Releases the pixels: the image draws nothing afterwards. The Bitmap is left to the collector, not recycled, since
	 * a region copy that covers its whole source is the source's own Bitmap.
	 */
	public void release() {
		bitmap = null;
	}
}

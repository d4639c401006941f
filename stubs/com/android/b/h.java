/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Image), which cannot be had here.
 * An image is an Android Bitmap decoded with BitmapFactory from assets or bytes; .awf assets are read as plain images.
 */
package com.android.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class h {
	/** null once released. */
	Bitmap bitmap;
	private final int width;
	private final int height;

	private h(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	/** createImage(path): an image file in assets (path with extension, no leading '/'). */
	public static h a(String path) throws IOException {
		InputStream in = c.a.getAssets().open(path);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + path);
			}
			return new h(bitmap);
		} finally {
			in.close();
		}
	}

	/** An .awf image in assets. */
	public static h b(String path) throws IOException {
		return a(path);
	}

	/** createImage(data, 0, length) */
	public static h a(byte[] data, int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
		return new h(bitmap);
	}

	/** createImage(source, x, y, width, height): a copy of a region. */
	public static h a(h source, int x, int y, int width, int height) {
		return new h(Bitmap.createBitmap(source.bitmap, x, y, width, height));
	}

	/** getWidth */
	public int c() {
		return width;
	}

	/** getHeight */
	public int d() {
		return height;
	}

	/**
	 * Releases the pixels: the image draws nothing afterwards. The Bitmap is left to the collector, not recycled, since
	 * a region copy that covers its whole source is the source's own Bitmap.
	 */
	public void f() {
		bitmap = null;
	}

	/** Releases the pixels, as f(). */
	public void a() {
		f();
	}
}

/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Graphics), which cannot be had here.
 * Draws on an android.graphics.Canvas with J2ME anchors, clip (set, not intersected), colour, font, global alpha,
 * MIDP 2 regions with transforms and a stack of scales. Every paint starts from a fresh state (reset by Canvas).
 */
package com.android.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class Graphics extends com.android.graphics.Graphics {
	static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32, BASELINE = 64;
	private static final Font DEFAULT_FONT = Font.getFont(0);

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Rect clip = new Rect();
	private final Matrix matrix = new Matrix();
	/** Matrix and clip saved by each scale, restored by restoreScale(). */
	private final ArrayList<Object[]> saved = new ArrayList<Object[]>();
	private int color;
	private int alpha;
	private Font font;

	Graphics(Canvas canvas) {
		this.canvas = canvas;
		reset();
	}

	/** The state a J2ME paint starts with: whole screen, no scale, opaque black, default font. */
	void reset() {
		clip.set(0, 0, canvas.getWidth(), canvas.getHeight());
		matrix.reset();
		saved.clear();
		color = 0;
		alpha = 255;
		font = DEFAULT_FONT;
	}

	/** Starts a drawing in the clip and the current scale; the paint carries the colour and the alpha. */
	private Paint begin() {
		canvas.save();
		canvas.clipRect(clip);
		canvas.concat(matrix);
		paint.reset();
		paint.setFilterBitmap(true);
		paint.setColor(0xFF000000 | color);
		paint.setAlpha(alpha);
		return paint;
	}

	/** setColor(0xRRGGBB) */
	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
	}

	/** getColor */
	public int getColor() {
		return color;
	}

	public void setFont(Font font) {
		this.font = font == null ? DEFAULT_FONT : font;
	}

	/** drawString with a J2ME anchor, in the current colour, font and alpha. */
	public void drawString(String s, int x, int y, int anchor) {
		float left = x;
		float width = font.paint.measureText(s);
		if ((anchor & HCENTER) != 0) {
			left -= width / 2;
		} else if ((anchor & RIGHT) != 0) {
			left -= width;
		}
		int baseline = y + font.getBaselinePosition();
		if ((anchor & BASELINE) != 0) {
			baseline = y;
		} else if ((anchor & BOTTOM) != 0) {
			baseline = y - font.getHeight() + font.getBaselinePosition();
		} else if ((anchor & VCENTER) != 0) {
			baseline = y - font.getHeight() / 2 + font.getBaselinePosition();
		}
		Paint p = begin();
		p.setTypeface(font.paint.getTypeface());
		p.setTextSize(font.paint.getTextSize());
		p.setAntiAlias(true);
		canvas.drawText(s, left, baseline, p);
		canvas.restore();
	}

	/** drawImage with a J2ME anchor. */
	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img, (float) left(x, img.getWidth(), anchor), (float) top(y, img.getHeight(), anchor));
	}

	/** Draws an image with its top left corner at x, y. */
	public void drawImage(Image img, float x, float y) {
		Bitmap bitmap = img.bitmap;
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, x, y, begin());
		canvas.restore();
	}

	/**
	 * drawRegion: the region x, y, width, height of src, turned by a MIDP Sprite transform (0 none, 1 mirror+180,
	 * 2 mirror, 3 180, 4 mirror+270, 5 90, 6 270, 7 mirror+90, clockwise), placed by the anchor.
	 */
	public void drawRegion(Image src, int x, int y, int width, int height, int transform, int xDst, int yDst, int anchor) {
		Bitmap bitmap = src.bitmap;
		if (bitmap == null) {
			return;
		}
		boolean turned = transform >= 4 && transform <= 7;
		int outWidth = turned ? height : width;
		int outHeight = turned ? width : height;
		float[] values;
		switch (transform) {
			case 1:
				values = new float[] {1, 0, 0, 0, -1, height};
				break;
			case 2:
				values = new float[] {-1, 0, width, 0, 1, 0};
				break;
			case 3:
				values = new float[] {-1, 0, width, 0, -1, height};
				break;
			case 4:
				values = new float[] {0, 1, 0, 1, 0, 0};
				break;
			case 5:
				values = new float[] {0, -1, height, 1, 0, 0};
				break;
			case 6:
				values = new float[] {0, 1, 0, -1, 0, width};
				break;
			case 7:
				values = new float[] {0, -1, height, -1, 0, width};
				break;
			default:
				values = new float[] {1, 0, 0, 0, 1, 0};
				break;
		}
		Matrix turn = new Matrix();
		turn.setValues(new float[] {values[0], values[1], values[2], values[3], values[4], values[5], 0, 0, 1});
		turn.postTranslate(left(xDst, outWidth, anchor), top(yDst, outHeight, anchor));
		Paint p = begin();
		canvas.concat(turn);
		canvas.drawBitmap(bitmap, new Rect(x, y, x + width, y + height), new Rect(0, 0, width, height), p);
		canvas.restore();
	}

	private static int left(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - width / 2;
		}
		return (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - height / 2;
		}
		return (anchor & BOTTOM) != 0 ? y - height : y;
	}

	/** setClip: replaces the clip (taken through the current scale). */
	@Override
	public void setClip(int x, int y, int width, int height) {
		RectF r = new RectF(x, y, x + width, y + height);
		matrix.mapRect(r);
		clip.set(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/** Saves the scale and the clip, then scales by sx, sy about px, py; restoreScale() goes back. */
	public void scale(float sx, float sy, int px, int py) {
		saved.add(new Object[] {new Matrix(matrix), new Rect(clip)});
		matrix.preScale(sx, sy, px, py);
	}

	/** Goes back to the scale and clip saved by the last scale(sx, sy, px, py). */
	public void restoreScale() {
		if (!saved.isEmpty()) {
			Object[] state = saved.remove(saved.size() - 1);
			matrix.set((Matrix) state[0]);
			clip.set((Rect) state[1]);
		}
	}

	/** Fills the clip with an ARGB colour, its alpha taken with the global alpha. */
	public void fillClip(int argb) {
		Paint p = begin();
		p.setColor(argb);
		p.setAlpha((argb >>> 24) * alpha / 255);
		canvas.drawPaint(p);
		canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		Paint p = begin();
		p.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, p);
		canvas.restore();
	}

	/** Sets the global alpha (0 to 255) of what is drawn next. */
	public void setAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	/** Ends translucency: the global alpha goes back to 255. */
	public void resetAlpha() {
		alpha = 255;
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, begin());
		canvas.restore();
	}

	/** drawRect (outline) */
	public void drawRect(int x, int y, int width, int height) {
		Paint p = begin();
		p.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, p);
		canvas.restore();
	}
}

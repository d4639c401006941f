/*
 * Stand-in for a J2ME-on-Android porting layer (J2ME Canvas), which cannot be had here.
 * The game paints a persistent 480x800 bitmap in repaintNow(), called on its own thread; a plain View shows it scaled to fit,
 * maps touches back to 480x800 and hands them and D-pad/digit keys (J2ME codes) to the hooks. Hooks and paint are
 * serialised on one lock, as J2ME does.
 */
package com.android.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class Canvas {
	static final int WIDTH = 480, HEIGHT = 800;

	final Object lock = new Object();
	private final Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final android.graphics.Canvas frontCanvas = new android.graphics.Canvas(front);
	private final Paint copy = new Paint();
	{
		copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	private final Graphics graphics = new Graphics(new android.graphics.Canvas(back));
	private View view;

	/** paint */
	protected abstract void onPaint(Graphics graphics);

	/** keyPressed */
	protected void onKeyPressed(int keyCode) {
	}

	/** keyReleased */
	protected void onKeyReleased(int keyCode) {
	}

	/** pointerDragged */
	protected void onPointerDragged(int x, int y) {
	}

	/** pointerPressed */
	protected void onPointerPressed(int x, int y) {
	}

	/** pointerReleased */
	protected void onPointerReleased(int x, int y) {
	}

	/** hideNotify */
	protected void onHide() {
	}

	/** showNotify */
	protected void onShow() {
	}

	/** repaint and serviceRepaints: paints now, on the calling thread, and shows the result. */
	public final void repaintNow() {
		synchronized (lock) {
			graphics.reset();
			try {
				onPaint(graphics);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		synchronized (front) {
			frontCanvas.drawBitmap(back, 0, 0, copy);
		}
		View shown = view;
		if (shown != null) {
			shown.postInvalidate();
		}
	}

	/** The View that shows this canvas in the given Activity. */
	View view(Context context) {
		if (view == null || view.getContext() != context) {
			view = new Screen(context);
		}
		return view;
	}

	/** J2ME key code of an Android key: D-pad -1 to -5, digits, '*' and '#'; 0 for the others. */
	private static int keyCode(int androidKey) {
		switch (androidKey) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return -5;
			case KeyEvent.KEYCODE_STAR:
				return '*';
			case KeyEvent.KEYCODE_POUND:
				return '#';
			default:
				if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
					return '0' + androidKey - KeyEvent.KEYCODE_0;
				}
				return 0;
		}
	}

	private final class Screen extends View {
		private final RectF shown = new RectF();
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		Screen(Context context) {
			super(context);
			setBackgroundColor(Color.BLACK);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			float scale = Math.min(w / (float) WIDTH, h / (float) HEIGHT);
			float left = (w - WIDTH * scale) / 2, top = (h - HEIGHT * scale) / 2;
			shown.set(left, top, left + WIDTH * scale, top + HEIGHT * scale);
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas) {
			synchronized (front) {
				canvas.drawBitmap(front, null, shown, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (shown.isEmpty()) {
				return false;
			}
			int x = (int) ((event.getX() - shown.left) * WIDTH / shown.width());
			int y = (int) ((event.getY() - shown.top) * HEIGHT / shown.height());
			synchronized (lock) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						Canvas.this.onPointerPressed(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						Canvas.this.onPointerDragged(x, y);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						Canvas.this.onPointerReleased(x, y);
						break;
				}
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int code = keyCode(keyCode);
			if (code == 0) {
				return super.onKeyDown(keyCode, event);
			}
			if (event.getRepeatCount() == 0) {
				synchronized (lock) {
					Canvas.this.onKeyPressed(code);
				}
			}
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			int code = keyCode(keyCode);
			if (code == 0) {
				return super.onKeyUp(keyCode, event);
			}
			synchronized (lock) {
				Canvas.this.onKeyReleased(code);
			}
			return true;
		}
	}
}

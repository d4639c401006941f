/*
 * Adds a draw position to AnimationPlayer and draws there, passing facing -1 as the mirror flag:
 * draw renders the current action position through drawWithState, while drawAction hands a frame
 * index straight to drawAt.
 */
package com.a.animation;

import com.android.b.Graphics;

public final class AnimationPainter extends AnimationPlayer {

	private short[] cache;
	public int x;
	public int y;

	public AnimationPainter() {
		super();
	}

	public AnimationPainter(Animation paramAnimation) {
		super(paramAnimation);
	}

	@Override
	public final void release() {
		// Drops the cache as well as the part state the superclass releases.
		super.release();
		if (this.cache != null)
			this.cache = null;
	}

	public final void setOffset(int paramInt1, int paramInt2) {
		this.x = paramInt1;
		this.y = paramInt2;
	}

	public final void draw(Graphics paramGraphics) {
		boolean bool = false;
		if (getFacing() == -1)
			bool = true;

		drawWithState(paramGraphics, this.actionId, this.sequenceIndex, this.x,
				this.y, bool, null);
		
	}

	public final void drawAction(Graphics paramGraphics, int paramInt) {
		boolean bool = false;
		if (getFacing() == -1)
			bool = true;

		drawAt(paramGraphics, paramInt, this.x, this.y, bool);

	}

	public final void draw(Graphics paramGraphics, short[] paramArrayOfShort) {
		boolean bool = false;
		if (getFacing() == -1)
			bool = true;

		drawWithState(paramGraphics, this.actionId, this.sequenceIndex, this.x,
				this.y, bool, paramArrayOfShort);
	}

	public final short[] getCache() {
		return this.cache;
	}
}

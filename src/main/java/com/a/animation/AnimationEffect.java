/*
 * Plays one action of an animation from GameData.levelObjects as an effect: while phase is 100,
 * each update steps the effect's own state, draws that frame at a camera-adjusted world point or
 * at the passed anchor plus an offset, and counts finished loops down lifeCounter.
 */
package com.a.animation;

import com.android.b.Graphics;
import com.jalvivio.GameState;
import com.app.data.GameData;

/**
 * AnimationEffect用来管理一些跟随动画效果。
 * 
 */
public final class AnimationEffect {
	/** 效果动画在GameData.levelObjects中的索引 */
	short objectIndex;
	/** 当前效果的动作 */
	short actionIndex;
	/** 动画绘制坐标 */
	int posX;
	int posY;
	/** 为true时在posX/posY减去GameState偏移处绘制 */
	boolean screenRelative;
	/** 当前阶段，为100时才更新 */
	int phase;
	/** 相对于目标对象锚点的偏移量 */
	int offsetX;
	int offsetY;

	public int lifeCounter;
	/**
	 * Position in the action and count within it; null until playAt, and update needs it once
	 * phase is 100.
	 */
	public short[] state;

	public AnimationEffect(short objectIndex) {
		this.objectIndex = objectIndex;
	}

	/**
	 * 在世界坐标处播放一遍效果动画
	 */
	public final void playAt(short x, short y) {
		this.posX = x;
		this.posY = y;
		this.screenRelative = true;
		this.state = new short[2];
		this.lifeCounter = 1;
		this.phase = 100;
	}

	/**
	 * 递进并绘制效果动画
	 * 
	 * @return 剩余次数减到0时返回true
	 */
	public final boolean update(Graphics paramGraphics, int paramInt1, int paramInt2) {
		if (this.phase == 100) {

			// State advances before the draw, so the first frame shown is one step in.
			Animation localAnimation = GameData.levelObjects[this.objectIndex];
			// 状态递进
			new AnimationPainter(localAnimation).advanceFrame(
					this.actionIndex, this.state);
			try {
				AnimationPainter localAnimationPainter = new AnimationPainter(
						GameData.levelObjects[this.objectIndex]);
				if (this.screenRelative)
					localAnimationPainter.drawLayer(paramGraphics,
							this.actionIndex, this.state[0], this.posX
									- GameState.cameraX,
							this.posY - GameState.cameraY, false);
				else {
					localAnimationPainter.drawLayer(paramGraphics,
							this.actionIndex, this.state[0], paramInt1
									+ this.offsetX, paramInt2 + this.offsetY,
							false);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			// A loop ends when the state returns to (0, 0). Example: two frames of duration 1 go
			// (1, 0) then (0, 0) on the second call, so lifeCounter 1 reaches 0 and update returns
			// true.
			boolean bool = false;
			if ((this.state[0] == 0) && (this.state[1] == 0))
				bool = true;
			if (bool) {
				this.lifeCounter -= 1;
				if (this.lifeCounter == 0)
					return true;
			}
		}
		return false;
	}
}

/*
 * Plays the actions of one Animation: actionId picks an action, sequenceIndex the position in its
 * frame sequence, and update moves that position on a timer, forward or, with flag 2, backward.
 * Passing either end sets flag 4, then holds the end position under flag 8 or wraps otherwise;
 * flag 1 stops the timer. Each position change refreshes partState from the frame's u and v boxes.
 * drawLayer turns a frame's packed module entries into sprite draws, and drawWithState first picks
 * each part's sprite and palette.
 */
package com.a.animation;

import com.android.b.Graphics;
import com.quatetia.DebugFlags;

public abstract class AnimationPlayer {
	/**
	 * Scratch boxes returned by getPartRect and shared by every player; each call overwrites them.
	 */
	private static short[] scratchV = new short[4];

	private static short[] scratchU = new short[4];

	public static AnimationPainter[] painters;

	public static int painterCount;

	/**
	 * (m_actionID)当前动作ID
	 */
	public int actionId;
	/**
	 * 上一个动作ID
	 */
	protected int prevActionId;
	/**
	 * 帧计时器，每次update累加
	 */
	protected int frameTimer;
	/**
	 * (m_actionSequenceID)当前动作中的帧序号
	 */
	public int sequenceIndex;
	/**
	 * 当前帧的额外延时，切换帧后重置
	 */
	protected int ticks;
	protected int facing;// 朝向，为-1时镜像绘制
	public int  phaseCounter;
	/**
	 * 动作标志位
	 */
	public  int flags;
	public boolean mirrored;

	/**
	 * Slots 0 to 3 hold the u box, 4 to 7 the v box, 8 and 9 the u box x values in reverse order,
	 * 10 and 11 the u box center x and y.
	 */
	public short[] partState = new short[12];
	public Animation anim;

	static {
		painterCount = 0;
		painters = new AnimationPainter[15];
	}

	public AnimationPlayer() {
	}

	public AnimationPlayer(Animation paramaAnimation) {
		this.anim = paramaAnimation;
	}

	private void setPartState(int paramInt1, int paramInt2) {
		this.partState[paramInt1] = (short) paramInt2;
	}

	private short[] getPartRect(byte paramByte, int paramInt1, int paramInt2) {
		int i = this.anim.rects[this.anim.cellIndex[paramInt1]
				+ (paramInt2 << 1)]
				& 0x3FF;
		// Type 1 copies the frame's u box, type 2 its v box, each four shorts at byte index times
		// four; any other type gives null.
		switch (paramByte) {
		case 1: {
			int j = (this.anim.pairBytesA[(i << 1)] & 0xFF) << 2;
			System.arraycopy(this.anim.uRects, j, scratchU, 0, 4);
			return scratchU;
		}
		case 2: {
			int j = (this.anim.pairBytesA[(1 + (i << 1))] & 0xFF) << 2;
			System.arraycopy(this.anim.vRects, j, scratchV, 0, 4);
			return scratchV;
		}
		default:
			return null;
		}
	}

	private void updatePartState() {
		short[] arrayOfShort1 = getPartRect((byte) 1, this.actionId,
				this.sequenceIndex);
		short[] arrayOfShort2 = getPartRect((byte) 2, this.actionId,
				this.sequenceIndex);

		setPartState(1, arrayOfShort1[1]);
		setPartState(3, arrayOfShort1[3]);
		setPartState(5, arrayOfShort2[1]);
		setPartState(7, arrayOfShort2[3]);
		setPartState(11, arrayOfShort1[1] + arrayOfShort1[3] >> 1);

		// Facing -1 mirrors about x = 0, negating and swapping the x values. Example: u box {-6,
		// -40, 10, 0} gives slots 0, 2 and 10 as -6, 10 and 2; mirrored they become -10, 6 and -2,
		// while slot 11 stays -20.
		if (this.facing == -1) {
			setPartState(0, -arrayOfShort1[2]);
			setPartState(2, -arrayOfShort1[0]);
			setPartState(4, -arrayOfShort2[2]);
			setPartState(6, -arrayOfShort2[0]);
			setPartState(8, -arrayOfShort1[2]);
			setPartState(9, -arrayOfShort1[0]);
			setPartState(10, -(arrayOfShort1[0] + arrayOfShort1[2] >> 1));
		} else {
			setPartState(0, arrayOfShort1[0]);
			setPartState(2, arrayOfShort1[2]);
			setPartState(4, arrayOfShort2[0]);
			setPartState(6, arrayOfShort2[2]);
			setPartState(8, arrayOfShort1[2]);
			setPartState(9, arrayOfShort1[0]);
			setPartState(10, arrayOfShort1[0] + arrayOfShort1[2] >> 1);
		}
	}

	/**
	 * Timer step compared in update against (duration + ticks) * 3: duration 2 advances after 2
	 * updates at step 3, after 6 at step 1.
	 */
	private int speedStep() {
		if (mirrored){
			return 1;
		}else{
			return 3;
		}
	}

	/**
	 * Once partState is null, changing action or advancing must stop, since updatePartState writes
	 * into it.
	 */
	public void release() {
		if (this.partState != null)
			this.partState = null;
	}

	public final void setActionId(int paramInt) {
		this.actionId = paramInt;
	}

	/**
	 * Each of frame k's pairBytesB[k] entries from pairIndex[k] packs a module index in bits 18 to
	 * 27, x in 9 to 17, y in 0 to 8 and a transform in 28 to 30; the module's offsets value gives
	 * sprite id (high 16 bits) and frame (low 16).
	 */
	public final void drawLayer(Graphics paramGraphics, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4, boolean paramBoolean) {
		int k = this.anim.rects[this.anim.cellIndex[paramInt1]
				+ (paramInt2 << 1)]
				& 0x3FF;
		// 低10位为帧索引
		int i = 0;
		while (i < this.anim.pairBytesB[k]) {
			int i1 = this.anim.pairIndex[k];
			int i2 = this.anim.tableValues[(i1 + i)] >> 18 & 0x3FF;
			int i3 = this.anim.tableValues[(i1 + i)] >> 9 & 0x1FF;
			int i4 = this.anim.tableValues[(i1 + i)] & 0x1FF;
			int i5 = this.anim.tableValues[(i1 + i)] >> 28 & 0x7;

			// Sign-extends the 9-bit offsets: raw x 502 becomes 502 - 512 = -10. Here x above 220
			// and y above 210 are also taken as negative.
			if (((0x100 & i3) != 0) || (i3 > 220))
				i3 |= -512;
			if (((0x100 & i4) != 0) || (i4 > 210))
				i4 |= -512;

			int i6 = this.anim.offsets[i2] >> 16 & 65535;
			int i7 = 65535 & this.anim.offsets[i2];
			com.game.sprite.Sprite localsprite = this.anim.findSprite(i6);

			if (localsprite == null) {

				if (DebugFlags.traceEnabled)
					System.out.println(">>Error: drawFrameWithNoSuit(), mlg = null, MLGID = " + i6
							+ ", moudleID = " + i2);
			} else {
				// Mirroring swaps transforms 0 and 4, and 2 and 5, maps 1 to 6 and 3 to 7, and
				// sets x to -x minus the piece's width (height for 6 and 7): x 5, width 20 gives
				// -25, so the piece spans -25 to -5.
				if (paramBoolean) {
					if (i5 == 0) {
						i5 = 4;
					} else if (i5 == 4) {
						i5 = 0;
					} else if (i5 == 2) {
						i5 = 5;
					} else if (i5 == 5) {
						i5 = 2;
					} else if (i5==1){
						i5=6;
					}else if(i5==3){
						i5=7;
					}

					if (i5 != 6 && i5 != 7) {
						i3 = -i3 - localsprite.getFrameWidth(i7);
					} else {
						i3 = -i3 - localsprite.getFrameHeight(i7);
					}

				}

				localsprite.drawFrame(paramGraphics, i7, i3 + paramInt3, i4
						+ paramInt4, i5);

			}

			i++;
		}

	}

	/**
	 * 带状态绘制
	 * 
	 * @param paramGraphics
	 *            ，画布
	 * @param paramInt1
	 *            ，动作状态ID
	 * @param paramInt2
	 *            ，该动作中的帧序号，也可以是人为设定帧号
	 * @param paramBoolean
	 *            是否镜像
	 * @param paramArrayOfShort
	 *            ，每个模块的状态：高8位为替换图片的序号，低8位传给图片的调色板拷贝
	 */
	public final void drawWithState(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean,
			short[] paramArrayOfShort) {
		int i;
		if (paramArrayOfShort == null)
			paramArrayOfShort = this.anim.defaultState;

		// Writes the Animation's shared partSpriteIndex, which findSprite reads in drawLayer; high
		// byte 0 keeps the primary sprite, j picks partAltIds[i][j - 1], and the low byte is the
		// palette copied from the primary. Example: 0x0203 picks the second alternate with palette
		// 3.
		for (i = 0; i < this.anim.partCount; i++) {
			int j = 255 & paramArrayOfShort[i] >> 8;
			int k = 255 & paramArrayOfShort[i];
			this.anim.partSpriteIndex[i] = (0 == j ? this.anim.partIds[i]
					: this.anim.partAltIds[i][(-1 + j)]);
			Animation.sprites[this.anim.partSpriteIndex[i]]
					.copyPaletteFrom(
							Animation.sprites[this.anim.partIds[i]],
							k);
		}
		drawLayer(paramGraphics, paramInt1, paramInt2, paramInt3, paramInt4,
				paramBoolean);
	}

	/**
	 * 不带状态绘制
	 */
	public final void drawAt(Graphics paramGraphics, int paramInt1, int paramInt2,
			int paramInt3, boolean paramBoolean) {
		int i;

		i = 0;
		// Takes a frame index directly; offsets sign-extend only on bit 8, pieces without a sprite
		// are skipped, and mirroring works as in drawLayer.
		while (i < this.anim.pairBytesB[paramInt1]) {
			int k = this.anim.pairIndex[paramInt1];
			int m = this.anim.tableValues[(k + i)] >> 18 & 0x3FF;
			int n = this.anim.tableValues[(k + i)] >> 9 & 0x1FF;
			int i1 = this.anim.tableValues[(k + i)] & 0x1FF;
			int i2 = this.anim.tableValues[(k + i)] >> 28 & 0x7;
			if ((n & 0x100) != 0)

				n |= -512;
			if ((i1 & 0x100) != 0) {

				i1 |= -512;
			}
			int i3 = this.anim.offsets[m] >> 16 & 65535;

			int i4 = this.anim.offsets[m] & 65535;

			com.game.sprite.Sprite localsprite = this.anim.findSprite(i3);
			if (localsprite == null) {
				i++;
				continue;
			}
			if (paramBoolean) {
				if (i2 == 0) {
					i2 = 4;
				} else if (i2 == 4) {
					i2 = 0;
				} else if (i2 == 2) {
					i2 = 5;
				} else if (i2 == 5) {
					i2 = 2;
				} else if (i2==1){
					i2=6;
				}else if(i2==3){
					i2=7;
				}
				if (i2 != 6 && i2 != 7) {
					n = -n - localsprite.getFrameWidth(i4);
				} else {
					n = -n - localsprite.getFrameHeight(i4);
				}
			}
			localsprite.drawFrame(paramGraphics, i4, n + paramInt2, i1
					+ paramInt3, i2);

			i++;

		}

	}

	public final void advanceFrame(short paramShort,
			short[] paramArrayOfShort) {
		paramArrayOfShort[1] = ((short) (1 + paramArrayOfShort[1]));
		if (paramArrayOfShort[1] >= (this.anim.rects[(this.anim.cellIndex[paramShort] + (paramArrayOfShort[0] << 1))] >> 10 & 0x1F)) {
			paramArrayOfShort[1] = 0;
			paramArrayOfShort[0] = ((short) (1 + paramArrayOfShort[0]));
			if (paramArrayOfShort[0] >= this.anim.cellB[paramShort])
				paramArrayOfShort[0] = 0;

		}

	}

	public final void setSequenceIndex(int paramInt) {
		this.sequenceIndex = paramInt;
	}

	public final Animation getAnimation() {
		return this.anim;
	}

	public final void addFlags(int paramInt) {
		this.flags |= paramInt;
	}

	public final int getFacing() {
		return this.facing;
	}

	public final boolean hasFlag(int paramInt) {
		if ((this.flags & paramInt) == paramInt) {
			return true;
		} else {
			return false;
		}
	}

	public final void update() {
		// Negative actionId means idle. frameTimer gains speedStep per update and the position
		// changes only once it reaches (duration + ticks) * 3: with duration 2, ticks 0 and step
		// 3, the second update moves on. If that lookup throws, the trace prints and the position
		// still changes.
		if (this.actionId >= 0) {

			if (!hasFlag(2)) {

				// Flag 1 keeps the timer still and marks the action done.
				if (!hasFlag(1))
				{
					this.frameTimer= speedStep()+this.frameTimer;
				} else
					addFlags(4);
				if (this.anim != null && this.anim.cellIndex != null) {
					short s2 = this.anim.cellIndex[this.actionId];
					try {
						if (this.frameTimer < ((this.anim.rects[(s2 + (this.sequenceIndex << 1))] >> 10 & 0x1F)
								+ this.ticks) * 3) {
							return;
						}
						this.ticks = 0;
					} catch (Exception Ex) {
						Ex.printStackTrace();
					}
					this.frameTimer = 0;
					this.sequenceIndex += 1;
					if (this.sequenceIndex < this.anim.cellB[this.actionId]) {
						updatePartState();
					} else {
						addFlags(4);
						// Past the end, flag 8 holds the last position; otherwise playback wraps
						// to 0.
						if (hasFlag(8)) {
							this.sequenceIndex -= 1;
						} else {
							this.sequenceIndex = 0;
							updatePartState();
						}
					}
				}
			} else {
				if (!hasFlag(1)) {
					this.frameTimer=speedStep()+this.frameTimer;
				} else {
					addFlags(4);
				}
				short s1 = this.anim.cellIndex[this.actionId];
				try {
					if (this.frameTimer < ((this.anim.rects[(s1 + (this.sequenceIndex << 1))] >> 10 & 0x1F)
							+ this.ticks) * 3) {
						return;
					}
					this.ticks = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("***m_actionID=" + this.actionId
							+ "$m_actorID==");
					System.out.println("m_actionSequenceID ="
							+ this.sequenceIndex);
					System.out.println("offset =" + s1);
					System.out.println("count="
							+ this.anim.cellB[this.actionId]);
				}
				this.frameTimer = 0;
				// Backward counterpart: below 0, flag 8 holds position 0, otherwise it wraps to
				// the last position.
				this.sequenceIndex -= 1;
				if (this.sequenceIndex >= 0) {
					updatePartState();
				} else {
					addFlags(4);
					if (hasFlag(8)) {
						this.sequenceIndex += 1;
					} else {
						this.sequenceIndex=this.anim.cellB[this.actionId] - 1;
						updatePartState();
					}
				}
			}
		}
	}

	/**
	 * 切换动作，动作ID为负数时不切换
	 * 
	 * @return 是否切换成功
	 */
	public final boolean changeAction(int paramInt) {
		if (paramInt >= 0) {
			this.phaseCounter = 0;//
			this.prevActionId = this.actionId;// 记录上一个动画动作
			this.actionId = paramInt;// 当前动画动作

			if (hasFlag(2))// 反向播放标志
				this.sequenceIndex = (((short) this.anim.cellB[this.actionId]) - 1);// 从最后一帧开始
			else
				sequenceIndex = 0;
			// Under flag 1 the timer starts at -1 and stays there, below any threshold, so the
			// first frame holds.
			if (hasFlag(1))
				this.frameTimer = -1;
			else
				this.frameTimer = 0;
			// Clearing flag 4 lets callers detect the end of the new action.
			flags &=(~4);

			updatePartState();
			return true;
		} else
			return false;

	}

	public final boolean isLastFrame() {
		return this.sequenceIndex == -1 + this.anim.cellB[this.actionId];
	}

	public final int getLastIndex() {
		return -1 + this.anim.cellB[this.actionId];
	}

	/**
	 * 当前动作当前帧的帧索引
	 */
	public final int getFrame() {
		return this.anim.rects[this.anim.cellIndex[this.actionId] + (this.sequenceIndex << 1)] & 0x3FF;
	}
}

/*
 * Holds one animation's data and reads it from a packed binary resource: parts name sprites (with
 * alternates), modules name a sprite frame, each frame lists placed modules plus a u and a v box,
 * and each action lists frames with durations. load builds only the requested animations, then
 * marks every sprite their parts reference in a bitset and reads just those sprites.
 * unloadAnimations marks the same way, drops frame data and releases marked sprites not kept.
 * findSprite reads the static sprites array, which only setSprites assigns.
 */
package com.a.animation;

import com.quatetia.DebugFlags;
import com.game.graphics.GameUtils;
import com.app.data.GameData;
import com.game.sprite.Sprite;
import java.io.DataInputStream;

public final class Animation {
	private static short[] spareBox = new short[4];
	/**
	 * Shared result of getFrameBox: each call overwrites these four values, so a caller must copy
	 * them before the next call on any Animation.
	 */
	private static short[] frameBox = new short[4];

	protected short tableCount;/* 帧内模块项的个数 */
	protected int[] tableValues;/* 帧内模块项：模块索引、x、y、变换方式 */

	protected short cellCount;/* 动作个数 */
	protected byte[] cellA;
	public byte[] cellB;/* 每个动作的帧数 */

	public short[] cellIndex;/* 每个动作在rects中的起始位置 */

	public short rectCount;/* 动作帧序列项的个数 */
	/**
	 * Each entry takes two shorts; lookups read the first of the pair at cellIndex[action] + 2 *
	 * position. Example: entry 0x0C05 is frame 5 held for 3 counts.
	 */
	public short[] rects;/* 动作帧序列：低10位为帧索引，10~14位为该帧持续次数 */

	protected short uCount;/* u矩形框的个数 */
	protected short vCount;/* v矩形框的个数 */
	protected short[] uRects;/* u矩形框 */
	protected short[] vRects;/* v矩形框 */

	protected short offsetCount;/* 模块的个数 */
	protected int[] offsets;/* 模块：高16位为图片ID，低16位为图片中的帧 */

	protected short pairCount;/* 动画帧的个数 */
	/**
	 * Two unsigned bytes per frame, u index at 2f and v index at 2f+1; each times four gives where
	 * that box starts in uRects or vRects.
	 */
	protected byte[] pairBytesA;/* 每帧的u、v矩形框索引 */
	protected byte[] pairBytesB;/* 每帧引用的模块项个数 */
	protected short[] pairIndex;/* 每帧在tableValues中的起始位置 */

	protected short entryCount;
	protected byte[] entries;

	public short partCount;
	protected short[] partIds;
	protected short[][] partFrameIds;
	/**
	 * Per part, the sprite indices that a state high byte of 1, 2, ... selects in drawWithState;
	 * markReferenced marks these too, so they get loaded.
	 */
	protected short[][] partAltIds;
	/**
	 * Sprite index each part currently draws with; load sets it to partIds and drawWithState
	 * rewrites it per call, so every player sharing this Animation sees the last selection.
	 */
	protected short[] partSpriteIndex;
	/**
	 * Used by drawWithState when no state is passed; all zeros means each part keeps its own
	 * sprite and palette 0.
	 */
	protected short[] defaultState;

	public static Sprite[] sprites;

	/**
	 * Marks sprites through markReferenced before dropping the frame and action arrays, and keeps
	 * partIds and partAltIds; null slots are skipped. Each marked sprite is then released unless
	 * its index is in the keep list, and a null keep list releases all of them.
	 */
	public static void unloadAnimations(int[] paramArrayOfInt,
			Animation[] paramArrayOfAnimation, Sprite[] paramArrayOfSprite,
			int[] paramArrayOfShort) {

		// One bit per sprite slot: for 130 sprites, 1 + 130 / 64 = 3 longs cover bits 0 to 191.
		long[] bitset = new long[1 + paramArrayOfSprite.length / 64];
		for (int i = 0; i < paramArrayOfInt.length; i++) {
			if (paramArrayOfAnimation[paramArrayOfInt[i]] == null) {
			} else {
				paramArrayOfAnimation[paramArrayOfInt[i]]
						.markReferenced(bitset);
				paramArrayOfAnimation[paramArrayOfInt[i]].offsets = null;
				paramArrayOfAnimation[paramArrayOfInt[i]].pairBytesA = null;
				paramArrayOfAnimation[paramArrayOfInt[i]].pairBytesB = null;
				paramArrayOfAnimation[paramArrayOfInt[i]].tableValues = null;

				// 清理状态动画表
				paramArrayOfAnimation[paramArrayOfInt[i]].cellA = null;
				paramArrayOfAnimation[paramArrayOfInt[i]].cellB = null;

				paramArrayOfAnimation[paramArrayOfInt[i]].rects = null;
				// 清理U矩形框
				paramArrayOfAnimation[paramArrayOfInt[i]].uRects = null;

				// 清理V矩形框
				paramArrayOfAnimation[paramArrayOfInt[i]].vRects = null;

				paramArrayOfAnimation[paramArrayOfInt[i]].entries = null;

				if(DebugFlags.traceEnabled){
					DebugFlags.trace("释放>>>动画AnimationID为"+paramArrayOfInt[i]);
				}			
			}

		}
		/*
		 * 释放被引用且不在保留列表中的Module图片
		 */
		for (int i = 0; i < paramArrayOfSprite.length; i++) {
			if ((bitset[i / 64] & 1L << (i % 64)) != 0
					&& paramArrayOfSprite[i] != null) {
				if (paramArrayOfShort == null) {
					paramArrayOfSprite[i].release();
				} else if (!(GameUtils.containsValue(i, paramArrayOfShort))) {
					paramArrayOfSprite[i].release();
				}
			}
		}

	}

	/**
	 * Sets the bit of every part's primary and alternate sprite index; each index must be below 64
	 * * bitset.length.
	 */
	private void markReferenced(long[] bitset) {
		for (int i = 0; i < partIds.length; i++) {
			bitset[partIds[i] / 64] |= 1L << (partIds[i] % 64);
			for (int j = 0; j < partAltIds[i].length; j++) {
				bitset[partAltIds[i][j] / 64] |= 1L << (partAltIds[i][j] % 64);
			}
		}
	}

	public static void setSprites(Sprite[] paramArrayOfSprite) {
		sprites = paramArrayOfSprite;
	}

	/**
	 * Read order: two skipped ints, animation count s1, sprite count s2, s1 + 1 record offsets,
	 * the animation records, s2 + 1 sprite offsets, then sprite records. The requested id array is
	 * sorted in place, the passed table is filled and returned, and any failure comes back as a
	 * RuntimeException.
	 */
	public static Animation[] load(String paramString, int[] paramArrayOfInt,
			Animation[] paramArrayOfAnimation, Sprite[] paramArrayOfSprite) {
		short s1;
		short s2;
		Animation localAnimation;
		try (DataInputStream localDataInputStream = GameUtils
					.openStream(paramString)) {
			localDataInputStream.readInt();
			localDataInputStream.readInt();
			long[] bitset = new long[1 + paramArrayOfSprite.length / 64];

			s1 = localDataInputStream.readShort();
			s2 = localDataInputStream.readShort();

			// Cumulative offsets: record i spans entries i to i + 1, so {0, 120, 300} makes record
			// 1 180 bytes long.
			int[] arrayOfInt2 = new int[s1 + 1];
			for (int i1 = 0; i1 < arrayOfInt2.length; i1++) {
				arrayOfInt2[i1] = localDataInputStream.readInt();
			}
			// Bubble sort ascending, because the loop below walks records in file order and
			// matches requested ids with one forward cursor m.
			for (int k = 1; k < paramArrayOfInt.length; k++) {
				for (int n = paramArrayOfInt.length - 1; n >= k; n--) {
					if (paramArrayOfInt[n] >= paramArrayOfInt[(n - 1)]) {
						continue;
					}
					int i2 = paramArrayOfInt[(n - 1)];
					paramArrayOfInt[(n - 1)] = paramArrayOfInt[n];
					paramArrayOfInt[n] = i2;
				}
			}
			int m = 0;
			for (int i3 = 0; i3 < paramArrayOfAnimation.length; i3++) {

				// A requested record is parsed field by field, so the parse must consume exactly
				// the bytes its offsets describe for the following records to line up.
				if (paramArrayOfInt.length > 0 && i3 == paramArrayOfInt[m]) {

					paramArrayOfAnimation[i3] = new Animation();
					localAnimation = paramArrayOfAnimation[i3];

					// 动画的Module数
					localAnimation.partCount = localDataInputStream
							.readShort();

					localAnimation.partIds = new short[localAnimation.partCount];

					localAnimation.partSpriteIndex = new short[localAnimation.partCount];

					localAnimation.partFrameIds = new short[localAnimation.partCount][];

					localAnimation.partAltIds = new short[localAnimation.partCount][];

					for (int i5 = 0; i5 < localAnimation.partCount; i5++) {
						localAnimation.partIds[i5] = localDataInputStream
								.readShort();
						localAnimation.partSpriteIndex[i5] = localAnimation.partIds[i5];
					}

					for (int i5 = 0; i5 < localAnimation.partCount; i5++) {
						// Module动画帧的个数
						short i13 = localDataInputStream.readShort();
						localAnimation.partFrameIds[i5] = new short[i13];
						for (int i14 = 0; i14 < i13; i14++) {
							// Module动画的帧索引
							localAnimation.partFrameIds[i5][i14] = localDataInputStream
									.readShort();
						}
					}

					for (int i5 = 0; i5 < localAnimation.partCount; i5++) {
						byte i14 = localDataInputStream.readByte();// 替换ID的个数
						localAnimation.partAltIds[i5] = new short[i14];
						for (int ti12 = 0; ti12 < i14; ti12++) {
							localAnimation.partAltIds[i5][ti12] = localDataInputStream
									.readShort();
						}
					}

					localAnimation.offsetCount = localDataInputStream
							.readShort();
					localAnimation.offsets = new int[localAnimation.offsetCount];
					for (int i5 = 0; i5 < localAnimation.offsetCount; i5++) {
						localAnimation.offsets[i5] = localDataInputStream
								.readInt();
					}

					localAnimation.pairCount = localDataInputStream
							.readShort();
					localAnimation.pairBytesA = new byte[localAnimation.pairCount << 1];
					localDataInputStream.readFully(localAnimation.pairBytesA);
					localAnimation.pairBytesB = new byte[localAnimation.pairCount];
					localDataInputStream.readFully(localAnimation.pairBytesB);
					localAnimation.pairIndex = new short[localAnimation.pairCount + 1];
					for (int i5 = 0; i5 < localAnimation.pairIndex.length; i5++) {
						localAnimation.pairIndex[i5] = localDataInputStream
								.readShort();
					}

					localAnimation.tableCount = localDataInputStream
							.readShort();
					localAnimation.tableValues = new int[localAnimation.tableCount];
					for (int i5 = 0; i5 < localAnimation.tableCount; i5++) {
						localAnimation.tableValues[i5] = localDataInputStream
								.readInt();
					}

					localAnimation.cellCount = localDataInputStream
							.readShort();
					localAnimation.cellA = new byte[localAnimation.cellCount];
					localDataInputStream.readFully(localAnimation.cellA);
					localAnimation.cellB = new byte[localAnimation.cellCount];
					localDataInputStream.readFully(localAnimation.cellB);
					localAnimation.cellIndex = new short[localAnimation.cellCount + 1];
					for (int i5 = 0; i5 < localAnimation.cellIndex.length; i5++) {
						localAnimation.cellIndex[i5] = localDataInputStream
								.readShort();
					}

					localAnimation.rectCount = localDataInputStream
							.readShort();
					localAnimation.rects = new short[localAnimation.rectCount << 1];
					for (int i5 = 0; i5 < localAnimation.rects.length; i5++) {
						localAnimation.rects[i5] = localDataInputStream
								.readShort();
					}

					localAnimation.uCount = localDataInputStream.readShort();
					localAnimation.vCount = localDataInputStream.readShort();
					localAnimation.uRects = new short[localAnimation.uCount << 2];
					localAnimation.vRects = new short[localAnimation.vCount << 2];
					for (int i5 = 0; i5 < localAnimation.uRects.length; i5++) {
						localAnimation.uRects[i5] = localDataInputStream
								.readShort();
					}

					for (int i5 = 0; i5 < localAnimation.vRects.length; i5++) {
						localAnimation.vRects[i5] = localDataInputStream
								.readShort();
					}
					localAnimation.entryCount = localDataInputStream
							.readShort();
					localAnimation.entries = new byte[localAnimation.entryCount * 5];
					localDataInputStream.readFully(localAnimation.entries);

					if (localAnimation.defaultState == null) {
						localAnimation.defaultState = new short[localAnimation.partCount];
					}
					short[] arrayOfShort = new short[localAnimation.partCount];
					System.arraycopy(localAnimation.defaultState, 0,
							arrayOfShort, 0, localAnimation.partCount);

					m++;

					// Advance the cursor but clamp it to the last id: for {1, 2, 5}, m stays 2
					// after id 5, and since ids ascend no later slot matches again.
					if (m < paramArrayOfInt.length - 1)
						continue;
					m = paramArrayOfInt.length - 1;
				} else {
					// Unrequested records below s1 are skipped by their offset difference. The
					// table must be at least s1 long for the stream to reach the sprite offsets
					// below.
					if (i3 >= s1)
						continue;
					localDataInputStream.skipBytes(arrayOfInt2[(i3 + 1)]
							- arrayOfInt2[i3]);
				}
			}

			int[] arrayOfInt3 = new int[s2 + 1];
			for (int i2 = 0; i2 < arrayOfInt3.length; i2++) {
				arrayOfInt3[i2] = localDataInputStream.readInt();
			}
			// update imageBitset with module ids
			for (int i2 = 0; i2 < paramArrayOfInt.length; i2++) {
				paramArrayOfAnimation[paramArrayOfInt[i2]].markReferenced(bitset);
				if(DebugFlags.traceEnabled){
					DebugFlags.trace("动画AnmationID为"+i2);
					for(int j2=0;j2<paramArrayOfAnimation[paramArrayOfInt[i2]].partIds.length;j2++){
						DebugFlags.trace("需要加载图片ID索引："+paramArrayOfAnimation[paramArrayOfInt[i2]].partIds[j2]);
					}
					
					
				}
			}
			//加载Module
			for (int i2 = 0; i2 < paramArrayOfSprite.length
					&& i2 < -1 + arrayOfInt3.length; i2++) {
				// Reads marked sprites and skips the rest by offset difference, stopping at the
				// smaller of the sprite array length and s2.
				if ((bitset[i2 / 64] & 1L << i2 % 64) != 0) {
					paramArrayOfSprite[i2] = Sprite
							.read(localDataInputStream);
				    if(DebugFlags.traceEnabled){
				    	if(paramArrayOfSprite[i2]==null){
				    		DebugFlags.trace("需要加载的图片存在，请检查动画数据是否正确");
				    	}
					}
				} else
					localDataInputStream.skipBytes(arrayOfInt3[(i2 + 1)]
							- arrayOfInt3[i2]);
			}

		} catch (Exception localException) {
			// Checked IO errors leave as unchecked ones; try-with-resources closes the stream
			// either way.
			throw new RuntimeException(localException);
		}

		return paramArrayOfAnimation;
	}

	public static Sprite[] getSprites() {
		return sprites;
	}
	/**
	 * 收集指定索引所引用的ID，去重后按升序返回。
	 */
	public static int[] collectIds(int paramInt) {
		// Bitset sized by GameData.levelCount; every id in layerRows[paramInt] must be below 64
		// times its length.
		long[] arrayOfLong = new long[1 + GameData.levelCount / 64];
		
		for(int i=0;i<arrayOfLong.length;i++){
			arrayOfLong[i]=0x0000000000000000L;
		}
		
		short s1 = GameData.itemCount;
		// Setting bits collapses duplicates and drops order: rows {5, 2, 5} give {2, 5}. Ids at or
		// above levelCount never come back because the scans stop there.
		for (int i = (-1 + GameData.layerRows[paramInt].length); i >= 0; i--) {
			short s2 = GameData.layerRows[paramInt][i];
			arrayOfLong[s2 / 64] |= 1L << (s2 % 64);
		}
		int k = 0;
		// Two scans: count set bits to size the result, then fill it in ascending order.
		for (int m = 0; m < GameData.levelCount; m++) {
			if ((arrayOfLong[m / 64] & 1L << (m % 64)) != 0)
				k++;
		}
		int[] arrayOfInt = new int[k];
		int n = 0;
		for (int i1 = 0; i1 < GameData.levelCount; i1++) {
			if ((arrayOfLong[i1 / 64] & 1L << (i1 % 64)) == 0)
				continue;
			arrayOfInt[n] = i1;
			n++;
		}
		return arrayOfInt;
	}

	/**
	 * Linear search of partIds for a sprite id; returns the sprite that part currently uses via
	 * partSpriteIndex, possibly an alternate, or null when no part matches.
	 */
	protected final Sprite findSprite(int paramInt) {
		int m = 0;
		while (true) {
			if ((m >= this.partCount) || (this.partIds[m] == paramInt)) {
				return m >= this.partCount ? null : sprites[this.partSpriteIndex[m]];
			} else
				m++;

		}
	}

	/**
	 * 递进某动作的帧状态
	 * 
	 * @param paramInt
	 *            ,动作索引
	 * @param paramArrayOfShort
	 *            ,[0]为当前帧序号，[1]为当前帧已播放的次数
	 */
	public final void advanceFrame(short paramInt, short[] paramArrayOfShort) {
		// Duration is bits 10 to 14 of the sequence entry. With 0x0C05 (duration 3) the third call
		// resets the count and moves to the next position, which wraps to 0 after cellB[action]
		// positions; duration 0 moves on every call.
		paramArrayOfShort[1]++;
		if (paramArrayOfShort[1] >=

		((this.rects[(this.cellIndex[paramInt] + (paramArrayOfShort[0] << 1))] >> 10) & 0x1F
		)) {
			paramArrayOfShort[1] = 0;
			paramArrayOfShort[0]++;
			if (paramArrayOfShort[0] >= this.cellB[paramInt])
				paramArrayOfShort[0] = 0;
		}
	}
	/**
	 * 返回某动作某帧的u矩形框
	 * @param paramInt0
	 * 动作索引
	 * @param paramInt1
	 * 帧序号
	 * @return
	 * 4个坐标值，存放在共享数组中
	 */
	public final short[] getFrameBox(int paramInt0, int paramInt1) {
		// Low 10 bits give the frame index; its u index, an unsigned byte, times four locates the
		// box, so u index 3 copies uRects[12..15].
		int j = ((this.rects[(this.cellIndex[paramInt0] + (paramInt1 << 1))] >> 0) & 0x3FF);
		j = ((this.pairBytesA[j << 1] & 0xFF) << 2);
		System.arraycopy(this.uRects, j, frameBox, 0, 4);

		return frameBox;
	}

}

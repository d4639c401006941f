/*
 * Runs a pool of projectiles, each stored as a 35-slot int array holding kind, animation, damage,
 * heading, speed, position, velocity, owner, lock target and counters. reset allocates the pool,
 * spawn stages one tile-data group in attrTable and copies it into free slots, update advances
 * every slot once per frame, and draw paints live slots relative to the camera. update sends each
 * bullet by its kind in slot 0 to moveBullet, steer or an inline swept test against the hero. All
 * three write the shared scratch rectangles hitBox, prevBox and nextBox and report hits through
 * onEvent on GameState actors or the hero. The pool must exist before spawn, update or draw run,
 * so reset has to follow clear.
 */
package com.jalvivio;

import com.android.b.Graphics;
import com.task.Actor;
import com.game.graphics.GameUtils;
import com.game.tiledata.TileData;
import com.app.data.GameData;
import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.quatetia.DebugFlags;

import java.util.Hashtable;

public final class BulletManager {
	/**
	 * Shared result of pickFrame: slot 0 gets the rotation index and slot 1 the animation frame or
	 * -1. Each call overwrites it, so spawn reads both values before the next call.
	 */
	static short[] frameBuf = new short[2];
	/**
	 * Heading written into slot 30 of every bullet created by one spawn call. It is reset to 0 for
	 * each tile entry and set only by kind 2 entries, so all new bullets get the value left by the
	 * last entry.
	 */
	static int lastValue = 0;
	/**
	 * Receives the velocity pair from toDelta during spawn; toDelta returns a new array each time,
	 * so this field is replaced, not filled.
	 */
	static int[] deltaBuf = new int[2];
	/**
	 * Receives the acceleration pair that spawn rotates by the aim angle for kind 1 entries;
	 * replaced the same way as deltaBuf.
	 */
	static int[] animFrameBuf = new int[2];
	/**
	 * Pool of bullets, where a null slot is free. spawn fills each live slot with an int[35].
	 */
	public int[][] bullets;
	/**
	 * Pool size read by reset, which sets it to 100 before allocating, so the initial 300 only
	 * lasts until reset runs.
	 */
	public int capacity = 300;
	/**
	 * Reused pair that carries slots 19 and 20 into Animation.advanceFrame and back.
	 */
	private short[] animRect = new short[2];

	/**
	 * Scratch box (left, top, right, bottom, the order draw's outline uses) for the bullet's
	 * position before this frame's move. steer and moveBullet fill it on entry; the kind 1 path
	 * rebuilds it by shifting the new box back by the velocity.
	 */
	public short[] hitBox = new short[4];
	/**
	 * Swept box for straight-line kind 1 motion, built from corners of hitBox and nextBox so that
	 * it covers both positions.
	 */
	public short[] prevBox = new short[4];
	/**
	 * Box at the bullet's position after this frame's move, used by the kind 1 hero tests.
	 */
	public short[] nextBox = new short[4];

	/**
	 * Staging table for spawn, keyed by entry*30+attribute; it is created on first use and cleared
	 * at the start of every spawn.
	 */
	Hashtable attrTable = null;

	/**
	 * Moves one guided (kind 2) bullet. Slot 3 picks the branch: a positive value other than 1
	 * homes on actors and tests hits against them. Any other value homes on the hero and tests the
	 * hero and opposing bullets. Turning is limited against the previous heading kept in slot 30.
	 * The final heading in slot 4 is clamped to 1..255 before toDelta turns speed slot 5 into the
	 * position step.
	 */
	private void steer(int bulletIdx)
	{
		int safety3 = 0;
		int colDetectAngle = 0;
		// The box is copied before the position changes, so every hit test below uses the bullet's
		// pre-move position.
		short[] frame = getHitBox(this.bullets[bulletIdx]);
		System.arraycopy(frame, 0, this.hitBox, 0, frame.length);
		// Slot 7 changes speed only while speed is above 4 when slowing or below 20 when speeding
		// up. Speed 5 with slot 7 at -3 drops to 2 and then stays there, since 2 is not above 4.
		if ((this.bullets[bulletIdx][5] > 4) && 
				(this.bullets[bulletIdx][7] < 0))
		{
			this.bullets[bulletIdx][5] += this.bullets[bulletIdx][7];
		}
		if ((this.bullets[bulletIdx][5] < 20) && 
				(this.bullets[bulletIdx][7] > 0))
		{
			this.bullets[bulletIdx][5] += this.bullets[bulletIdx][7];
		}
		// Positive slot 3 values other than 1 take the actor-hunting branch; zero, negative values
		// and 1 take the hero-hunting branch below.
		if ((this.bullets[bulletIdx][3] > 0) && (this.bullets[bulletIdx][3] != 1))
		{
			// Only owner types 0 and 2 may lock on, and only while speed is above 1.
			boolean flag = (this.bullets[bulletIdx][15] == 0) || (this.bullets[bulletIdx][15] == 2);
			if ((flag) && 
					(this.bullets[bulletIdx][5] > 1))
			{
				// The lock in slot 16 is kept while that actor exists and its state slot 3 is not
				// 1. Otherwise the else branch scans for a new target and overwrites slot 16.
				if ((this.bullets[bulletIdx][16] != -1) && 
						(GameState.actors[this.bullets[bulletIdx][16]] != null) && 
						(GameState.actors[this.bullets[bulletIdx][16]].attrs[3] != 1))
				{
					// Raw heading to the target. If it differs from the previous heading in slot
					// 30 by more than 7, it is replaced by previous plus 7 for turn codes 0 and 3,
					// or previous minus 7 for codes 1 and 2, with the wrap rules below.
					safety3 = GameUtils.angleOf(
							GameState.actors[this.bullets[bulletIdx][16]].attrs[8] - this.bullets[bulletIdx][9], 
							GameState.actors[this.bullets[bulletIdx][16]].attrs[9] - this.bullets[bulletIdx][10]);
					colDetectAngle = this.bullets[bulletIdx][30];
					// Both vertical sub-branches for a positive x offset apply the same turn-code
					// rules, and so do both for a negative one. A target at x offset 0 gets no
					// limit, and the raw heading is used as it is.
					if (GameState.actors[this.bullets[bulletIdx][16]].attrs[8] - this.bullets[bulletIdx][9] > 0) {
						if (GameState.actors[this.bullets[bulletIdx][16]].attrs[9] - this.bullets[bulletIdx][10] > 0)
						{
							boolean flag2 = this.bullets[bulletIdx][31] == 0;
							if (flag2)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									// The wrap test runs on the raw heading plus 7: reaching 255
									// gives 7, otherwise the result is previous plus 7. For
									// example, previous 100 and raw 120 give 107.
									safety3 += 7;
									if (safety3 >= 255) {
										safety3 = 7;
									} else {
										safety3 = colDetectAngle + 7;
									}
								}
							}
							boolean flag3 = 1 == this.bullets[bulletIdx][31];
							if (flag3)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									// Mirror of the increase: raw minus 7 at or below 0 gives 255,
									// otherwise previous minus 7. For example, previous 100 and
									// raw 80 give 93.
									safety3 -= 7;
									if (safety3 <= 0) {
										safety3 = 255;
									} else {
										safety3 = colDetectAngle - 7;
									}
								}
							}
							boolean flag4 = 2 == this.bullets[bulletIdx][31];
							if (flag4)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 -= 7;
									if (safety3 <= 0) {
										safety3 = 255;
									} else {
										safety3 = colDetectAngle - 7;
									}
								}
							}
							boolean flag5 = 3 == this.bullets[bulletIdx][31];
							if (flag5)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 += 7;
									if (safety3 >= 255) {
										safety3 = 7;
									} else {
										safety3 = colDetectAngle + 7;
									}
								}
							}
						}
						else{
							if (GameState.actors[this.bullets[bulletIdx][16]].attrs[9] - this.bullets[bulletIdx][10] <= 0)
							{
								boolean flag6 = this.bullets[bulletIdx][31] == 0;
								if (flag6)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 += 7;
										if (safety3 >= 255) {
											safety3 = 7;
										} else {
											safety3 = colDetectAngle + 7;
										}
									}
								}
								boolean flag7 = 1 == this.bullets[bulletIdx][31];
								if (flag7)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 -= 7;
										if (safety3 <= 0) {
											safety3 = 255;
										} else {
											safety3 = colDetectAngle - 7;
										}
									}
								}
								boolean flag8 = 2 == this.bullets[bulletIdx][31];
								if (flag8)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 -= 7;
										if (safety3 <= 0) {
											safety3 = 255;
										} else {
											safety3 = colDetectAngle - 7;
										}
									}
								}
								boolean flag9 = 3 == this.bullets[bulletIdx][31];
								if (flag9)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 += 7;
										if (safety3 >= 255) {
											safety3 = 7;
										} else {
											safety3 = colDetectAngle + 7;
										}
									}
								}
							}
						}
					}else if(GameState.actors[this.bullets[bulletIdx][16]].attrs[8] - this.bullets[bulletIdx][9] < 0) {
						if (GameState.actors[this.bullets[bulletIdx][16]].attrs[9] - this.bullets[bulletIdx][10] <= 0)
						{
							boolean flag10 = this.bullets[bulletIdx][31] == 0;
							if (flag10)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 += 7;
									if (safety3 >= 255) {
										safety3 = 7;
									} else {
										safety3 = colDetectAngle + 7;
									}
								}
							}
							boolean flag11 = 1 == this.bullets[bulletIdx][31];
							if (flag11)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 -= 7;
									if (safety3 <= 0) {
										safety3 = 255;
									} else {
										safety3 = colDetectAngle - 7;
									}
								}
							}
							boolean flag12 = 2 == this.bullets[bulletIdx][31];
							if (flag12)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 -= 7;
									if (safety3 <= 0) {
										safety3 = 255;
									} else {
										safety3 = colDetectAngle - 7;
									}
								}
							}
							boolean flag13 = 3 == this.bullets[bulletIdx][31];
							if (flag13)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 += 7;
									if (safety3 >= 255) {
										safety3 = 7;
									} else {
										safety3 = colDetectAngle + 7;
									}
								}
							}
						}
						else {
							if (GameState.actors[this.bullets[bulletIdx][16]].attrs[9] - this.bullets[bulletIdx][10] > 0)
							{
								boolean flag14 = this.bullets[bulletIdx][31] == 0;
								if (flag14)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 += 7;
										if (safety3 >= 255) {
											safety3 = 7;
										} else {
											safety3 = colDetectAngle + 7;
										}
									}
								}
								boolean flag15 = 1 == this.bullets[bulletIdx][31];
								if (flag15)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 -= 7;
										if (safety3 <= 0) {
											safety3 = 255;
										} else {
											safety3 = colDetectAngle - 7;
										}
									}
								}
								boolean flag16 = 2 == this.bullets[bulletIdx][31];
								if (flag16)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 -= 7;
										if (safety3 <= 0) {
											safety3 = 255;
										} else {
											safety3 = colDetectAngle - 7;
										}
									}
								}
								boolean flag17 = 3 == this.bullets[bulletIdx][31];
								if (flag17)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 += 7;
										if (safety3 >= 255) {
											safety3 = 7;
										} else {
											safety3 = colDetectAngle + 7;
										}
									}
								}
							}
						}
					}
					// The heading is stored both as next frame's reference for the turn limit and
					// as this frame's movement heading.
					this.bullets[bulletIdx][30] = safety3;
					this.bullets[bulletIdx][4] = safety3;
					// Rotation type 16 maps the heading to a sector and other types to a
					// direction; setRotation then picks the animation frame from it.
					if (this.bullets[bulletIdx][13] == 16) {
						setRotation(this.bullets[bulletIdx], Actor.angleToSector(safety3));
					} else {
						setRotation(this.bullets[bulletIdx], Actor.angleToDirection(safety3));
					}
				}
				else
					for (int actorIdx = GameState.freeStart; actorIdx < GameState.actors.length; actorIdx++)
					{
						// Acquisition locks the first actor from GameState.freeStart that exists,
						// has slot 20 nonzero and state not 1, lies in the camera area widened by
						// 10, and whose y is not larger than the bullet's. The break stops the
						// scan after that actor.
						boolean flag18 = (GameState.actors[actorIdx] != null)
								&& (GameState.actors[actorIdx].attrs[20] != 0)
								&& (GameState.actors[actorIdx].attrs[3] != 1);
						if (!flag18) continue;
						boolean flag19 = inRange(GameState.actors[actorIdx].attrs[8], GameState.actors[actorIdx].attrs[9], 10, 10);
						flag19 &= GameState.actors[actorIdx].attrs[9] <= this.bullets[bulletIdx][10];
						if (!flag19) continue;
						safety3 = GameUtils.angleOf(GameState.actors[actorIdx].attrs[8] - this.bullets[bulletIdx][9], GameState.actors[actorIdx].attrs[9] - this.bullets[bulletIdx][10]);
						colDetectAngle = this.bullets[bulletIdx][30];
						// Turn codes come from where the target lies relative to the bullet.
						// Positive x with y not larger gives 0 (+7), positive x with larger y
						// gives 1 (-7), negative x with y not larger gives 2 (-7), and negative x
						// with larger y gives 3 (+7). An x offset of 0 leaves slot 31 and the raw
						// heading as they are.
						if (GameState.actors[actorIdx].attrs[8] - this.bullets[bulletIdx][9] > 0) {
							if (GameState.actors[actorIdx].attrs[9] - this.bullets[bulletIdx][10] <= 0)
							{
								if (Math.abs(colDetectAngle - safety3) > 7)
								{
									safety3 += 7;
									if (safety3 >= 255) {
										safety3 = 7;
									} else {
										safety3 = colDetectAngle + 7;
									}
								}
								this.bullets[bulletIdx][31] = 0;
							}
							else {
								if (GameState.actors[actorIdx].attrs[9] - this.bullets[bulletIdx][10] > 0)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 -= 7;
										if (safety3 <= 0) {
											safety3 = 255;
										} else {
											safety3 = colDetectAngle - 7;
										}
									}
									this.bullets[bulletIdx][31] = 1;
								}
							}
						}
						else {
							if (GameState.actors[actorIdx].attrs[8] - this.bullets[bulletIdx][9] < 0) {
								if (GameState.actors[actorIdx].attrs[9] - this.bullets[bulletIdx][10] <= 0)
								{
									if (Math.abs(colDetectAngle - safety3) > 7)
									{
										safety3 -= 7;
										if (safety3 <= 0) {
											safety3 = 255;
										} else {
											safety3 = colDetectAngle - 7;
										}
									}
									this.bullets[bulletIdx][31] = 2;
								}
								else {
									if (GameState.actors[actorIdx].attrs[9] - this.bullets[bulletIdx][10] > 0)
									{
										if (Math.abs(colDetectAngle - safety3) > 7)
										{
											safety3 += 7;
											if (safety3 >= 255) {
												safety3 = 7;
											} else {
												safety3 = colDetectAngle + 7;
											}
										}
										this.bullets[bulletIdx][31] = 3;
									}
								}
							}
						}
						this.bullets[bulletIdx][30] = safety3;
						this.bullets[bulletIdx][4] = safety3;
						if (this.bullets[bulletIdx][13] == 16) {
							setRotation(this.bullets[bulletIdx], Actor.angleToSector(safety3));
						} else {
							setRotation(this.bullets[bulletIdx], Actor.angleToDirection(safety3));
						}
						// Storing the lock makes the following frames take the locked branch
						// above.
						this.bullets[bulletIdx][16] = actorIdx;
						break;
					}
			}
			// The hit test uses the pre-move box. The first overlapping live actor with slot 20
			// nonzero receives slot 3 and the bullet is deactivated, but it still moves this
			// frame.
			for (int actorIdx = GameState.freeStart; actorIdx < GameState.actors.length; actorIdx++)
			{
				boolean flag18 = (GameState.actors[actorIdx] != null)
						&& (GameState.actors[actorIdx].attrs[3] != 1)
						&& (GameState.actors[actorIdx].attrs[20] != 0);
				if (!flag18) continue;
				boolean flag19 = GameUtils.rectsOverlap(GameState.actors[actorIdx].getFrameCopy(), this.hitBox);
				if (!flag19) {
					continue;
				}		
				deactivate(this.bullets[bulletIdx]);
				GameState.actors[actorIdx].onEvent(this.bullets[bulletIdx][3]);
				break;
			}
		}
		else
		{
			// The hero branch turns only while the hero's y is larger than the bullet's. The
			// threshold is a gap above 8 and the step is always +3; it wraps to 3 when the raw
			// heading plus 3 reaches 255.
			if (GameState.hero.attrs[9] > this.bullets[bulletIdx][10])
			{
				safety3 = GameUtils.angleOf(GameState.hero.attrs[8] - this.bullets[bulletIdx][9], GameState.hero.attrs[9] - this.bullets[bulletIdx][10]);
				colDetectAngle = this.bullets[bulletIdx][30];
				if (Math.abs(colDetectAngle - safety3) > 8)
				{
					safety3 += 3;
					if (safety3 >= 255) {
						safety3 = 3;
					} else {
						safety3 = colDetectAngle + 3;
					}
				}
				this.bullets[bulletIdx][30] = safety3;
				this.bullets[bulletIdx][4] = safety3;
				if (this.bullets[bulletIdx][13] == 16) {
					setRotation(this.bullets[bulletIdx], Actor.angleToSector(safety3));
				} else {
					setRotation(this.bullets[bulletIdx], Actor.angleToDirection(safety3));
				}
			}
			// Only hero states 2, 3 and 6 can be hit, the same states moveBullet and update check.
			boolean flag10 = (GameState.hero.attrs[3] == 2) || (GameState.hero.attrs[3] == 3) || (GameState.hero.attrs[3] == 6);
			if (flag10)
			{
				boolean flag11 = GameUtils.rectsOverlap(GameState.hero.getFrameCopy(), this.hitBox);
				if (flag11)
				{
					deactivate(this.bullets[bulletIdx]);
					GameState.hero.onEvent(this.bullets[bulletIdx][3]);
				}
			}
			// Any unfinished bullet of owner 0 or 2 that overlaps this one deactivates both. The
			// scan continues afterwards, so one bullet can cancel several.
			for (int other = 0; other < this.bullets.length; other++)
			{
				boolean flag12 = (this.bullets[other] != null)
						&& ((this.bullets[other][15] == 0) || (this.bullets[other][15] == 2))
						&& (this.bullets[other][21] != 1);
				if (!flag12) {
					continue;
				}
				boolean flag13 = GameUtils.rectsOverlap(this.hitBox, getHitBox(this.bullets[other]));
				if (!flag13) {
					continue;
				}
				deactivate(this.bullets[other]);
				deactivate(this.bullets[bulletIdx]);
			}
		}
		// Headings are kept in 1..255 before conversion: 0 or below becomes 1, and anything above
		// 255 becomes 255.
		if (this.bullets[bulletIdx][4] >= 255) {
			this.bullets[bulletIdx][4] = 255;
		}
		if (this.bullets[bulletIdx][4] <= 0) {
			this.bullets[bulletIdx][4] = 1;
		}
		// Step length comes from slot 5 and direction from slot 4; unlike moveBullet, this path
		// does not read velocity slots 17 and 18.
		int[] myDelta = toDelta(this.bullets[bulletIdx][5], 
				this.bullets[bulletIdx][4]);
		this.bullets[bulletIdx][9] += myDelta[0];
		int[] tmp1 = this.bullets[bulletIdx];
		tmp1[10] += myDelta[1];
	}

	/**
	 * Stores the rotation index in slot 22 and, for rotation types 8 and 16, also in animation
	 * slot 2. Type 4 halves the index and falls into case 16, so index 5 gives frame 2. Other
	 * types leave slot 2 alone, and a negative index changes nothing.
	 */
	private static void setRotation(int[] bullet, short angle)
	{
		if (angle >= 0)
		{
			bullet[22] = angle;
			switch (bullet[13])
			{
			case 8:
				bullet[2] = angle;
				break;
			case 4:
				angle /= (short)2;
			case 16:
				bullet[2] = angle;
			}
		}
	}

	/**
	 * True when the point lies in the 480-by-800 area starting at the camera origin, widened by
	 * the tolerances on each side. update culls with tolerance 0, and steer picks targets with
	 * tolerance 10.
	 */
	private static boolean inRange(int x, int y, int tolX, int tolY)
	{
		return GameUtils.insideBounds(x, y, 
				GameState.cameraX - tolX, GameState.cameraY - tolY, 
				GameState.cameraX + 480 + tolX, GameState.cameraY + 800 + tolY);
	}

	/**
	 * Converts a speed and heading into an x,y step through GameUtils.cosScaled and sinScaled,
	 * returning a new array on every call. Speed 0 returns (0,0) without calling either helper. If
	 * a helper throws, that component falls back to the raw speed.
	 */
	public static int[] toDelta(int velocity, int angle)
	{
		int[] retVal = new int[2];
		if (velocity == 0)
		{
			retVal[0] = (retVal[1] = 0);
		}
		else
		{
			try
			{
				retVal[0] = GameUtils.cosScaled(velocity, angle);
			}
			catch (Exception e)
			{
				retVal[0] = velocity;
			}
			try
			{
				retVal[1] = GameUtils.sinScaled(velocity, angle);
			}
			catch (Exception e)
			{
				retVal[1] = velocity;
			}
		}
		return retVal;
	}

	/**
	 * Applies the same rotation rule as setRotation but writes into the shared frameBuf. Type 4
	 * halves the index, and types 8 and 16 use it directly. Type 0 puts -1 in slot 1 so spawn
	 * keeps the tile's own frame. A negative index returns null.
	 */
	private static short[] pickFrame(int rotationType, short angle)
	{
		short[] retVal;
		if (angle < 0)
		{
			retVal = null;
		}
		else
		{
			frameBuf[0] = angle;
			switch (rotationType)
			{
			case 4: 
				angle/=(short)2;
			case 16: 
				frameBuf[1] = angle;
				break;
			case 8: 
				frameBuf[1] = angle;
				break;
			case 0: 
				frameBuf[1] = -1;
			}
			retVal = frameBuf;
		}
		return retVal;
	}

	/**
	 * Collision box of the bullet's animation at its current position, from Actor.loadFrame.
	 * Callers that need it across further calls copy it into hitBox or nextBox.
	 */
	public static short[] getHitBox(int[] bullet)
	{
		return Actor.loadFrame((short)bullet[1], (short)bullet[9], (short)bullet[10]);
	}

	/**
	 * Moves a kind 0 bullet: slots 7 and 8 accelerate velocity slots 17 and 18, which then move
	 * the position, while hits use the pre-move box. A bullet with zero damage or one already
	 * finished moves without any collision test.
	 */
	private void moveBullet(int bulletIdx)
	{
		short[] frame = getHitBox(this.bullets[bulletIdx]);
		System.arraycopy(frame, 0, this.hitBox, 0, frame.length);
		this.bullets[bulletIdx][17] += this.bullets[bulletIdx][7];
		this.bullets[bulletIdx][18] += this.bullets[bulletIdx][8];
		this.bullets[bulletIdx][9] += this.bullets[bulletIdx][17];
		this.bullets[bulletIdx][10] += this.bullets[bulletIdx][18];
		boolean flag = this.bullets[bulletIdx][3] != 0;
		flag &= this.bullets[bulletIdx][21] != 1;
		if (flag)
		{
			// Owner 0 tests actors; every other owner tests only the hero.
			if (this.bullets[bulletIdx][15] == 0)
			{
				int actorIdx = GameState.freeStart;
				for (; actorIdx < GameState.actors.length; actorIdx++)
				{
					// Actors in state 1 or 2, or with slot 20 at 0, take no damage here.
					boolean flag2 = (GameState.actors[actorIdx] != null)
							&& (GameState.actors[actorIdx].attrs[3] != 1) && (GameState.actors[actorIdx].attrs[3] != 2)
							&& (GameState.actors[actorIdx].attrs[20] != 0);
					if (flag2)
					{
						boolean flag3 = GameUtils.rectsOverlap(GameState.actors[actorIdx].getFrameCopy(), this.hitBox);
						if (flag3)
						{
							// The actor receives the magnitude of slot 3. A positive value ends
							// the bullet and the scan; a negative one leaves it alive, so it
							// passes through and can hit further actors.
							GameState.actors[actorIdx].onEvent(Math
									.abs(this.bullets[bulletIdx][3]));
							if (this.bullets[bulletIdx][3] > 0)
							{
								deactivate(this.bullets[bulletIdx]);
								break;
							}
						}
					}
					else {
						// An overlapping actor in state 2 with slot 20 nonzero stops a
						// positive-damage bullet without receiving an event.
						boolean flag4 = (GameState.actors[actorIdx] != null)
								&& (GameState.actors[actorIdx].attrs[3] != 1)
								&& GameUtils.rectsOverlap(GameState.actors[actorIdx].getFrameCopy(), this.hitBox)
								&& (GameState.actors[actorIdx].attrs[20] != 0)
								&& (this.bullets[bulletIdx][3] > 0);
						if (flag4)
						{
							deactivate(this.bullets[bulletIdx]);
							break;
						}
					}
					// Negative-damage bullets also erase every owner 1 bullet whose box overlaps
					// theirs. The slot is freed outright rather than deactivated, and this runs
					// once for each actor slot visited.
					if(this.bullets[bulletIdx][3]<0){
						for (int other = 0; other < this.bullets.length; other++)
						{
							if(this.bullets[other]==null){
								continue;
							}
							if(this.bullets[other][15]==1){
								if(GameUtils.rectsOverlap(getHitBox(this.bullets[other]), this.hitBox)){
									this.bullets[other]=null;
								}
							}
						}	
					}
				}
			}
			else
			{
				// The hero receives the raw slot 3 value, not its magnitude, and only in states 2,
				// 3 or 6.
				boolean flag2 = GameState.hero.attrs[3] == 2;
				flag2 = flag2 || (GameState.hero.attrs[3] == 3) || (GameState.hero.attrs[3] == 6);	
				boolean flag3 = GameUtils.rectsOverlap(GameState.hero.getFrameCopy(), this.hitBox);							
				flag2 = flag2 && flag3;
				if (flag2)
				{
					deactivate(this.bullets[bulletIdx]);
					GameState.hero.onEvent(this.bullets[bulletIdx][3]);	
				}
			}	
		}
	}

	/**
	 * Marks the bullet finished in slot 21 and, when slot 6 holds a frame, switches slot 2 to it.
	 * update frees the slot once animation state slots 19 and 20 read 0,0.
	 */
	private static void deactivate(int[] bullet)
	{
		bullet[21] = 1;
		if (bullet[6] >= 0) {
			bullet[2] = bullet[6];
		}
	}

	/**
	 * Allocates an empty pool of 100 slots; must run before spawn, update or draw, and again after
	 * clear.
	 */
	public final void reset()
	{
		this.capacity = 100;
		this.bullets = new int[this.capacity][];
	}

	/**
	 * Creates one bullet per entry of TileData.layer1Tiles[index], placed relative to (x, y) and
	 * tagged with ownerType in slot 15. Attributes are first staged in attrTable and then copied
	 * into free pool slots in order. If fewer slots are free than there are entries, the extra
	 * entries are dropped.
	 */
	public final void spawn(int x, int y, int index, int ownerType, int targetID)
	{
		short[][][] tileSet = TileData.layer1Tiles;
		if (this.attrTable == null) {
			this.attrTable = new Hashtable();
		}
		// Cleared so keys from an earlier, larger group do not carry into this one.
		this.attrTable.clear();

		// An empty group stages nothing, and the copy loop then ends at once.
		int tileCount = tileSet[index].length;
		for (int i = 0; i < tileCount; i++)
		{
			this.attrTable.put(i * 30 + 0,  (int) tileSet[index][i][0]);
			this.attrTable.put(i * 30 + 1,  (int) tileSet[index][i][1]);
			this.attrTable.put(i * 30 + 2,  (int) tileSet[index][i][2]);
			this.attrTable.put(i * 30 + 3,  (int) tileSet[index][i][3]);
			this.attrTable.put(i * 30 + 4,  (int) tileSet[index][i][4]);
			this.attrTable.put(i * 30 + 5,  (int) tileSet[index][i][5]);
			this.attrTable.put(i * 30 + 6,  (int) tileSet[index][i][6]);
			this.attrTable.put(i * 30 + 7,  (int) tileSet[index][i][7]);
			this.attrTable.put(i * 30 + 8,  (int) tileSet[index][i][8]);
			// Raw coordinates are also kept in slots 28 and 29; update adds them to the hero
			// position for bullets whose slot 14 is -2.
			this.attrTable.put(i * 30 + 28,  (int) tileSet[index][i][9]);
			this.attrTable.put(i * 30 + 29,  (int) tileSet[index][i][10]);
			//0种类1帧2帧3安全4旋转5速度6帧7X速度8Y速度9X坐标10Y坐标	11状态12有效13变形14目标15所有人16锁定Id
			//状态0安全帧17X速度18Y速度19帧20计时器21是否结束
			//辅助23帧延迟访问24xCollide25yCollide26wCollide27hCollide28x相对主角29y相对主角
			//用于记录角度30突进方向0,1,2,3随后修改

			if (tileSet[index][i][9] == -1) {
				// A raw x of -1 places the bullet at cameraX+480, -2 at a random x in that 480
				// width, and any other value is an offset from x. y follows the same rule with 800
				// and cameraY.
				this.attrTable.put(i * 30 + 9,  GameState.cameraX + 480);
			} else if (tileSet[index][i][9] == -2) {
				this.attrTable.put(i * 30 + 9,  
						GameState.cameraX + GameUtils.randomInt(480));
			} else {
				this.attrTable.put(i * 30 + 9,  tileSet[index][i][9] + x);
			}
			if (tileSet[index][i][10] == -1) {
				this.attrTable.put(i * 30 + 10,  GameState.cameraY + 800);
			} else if (tileSet[index][i][10] == -2) {
				this.attrTable.put(i * 30 + 10,  
						GameState.cameraY + GameUtils.randomInt(800));
			} else {
				this.attrTable.put(i * 30 + 10,  tileSet[index][i][10] + y);
			}

			this.attrTable.put(i * 30 + 11,  (int) tileSet[index][i][11]);
			this.attrTable.put(i * 30 + 12,  (int) tileSet[index][i][12]);

			this.attrTable.put(i * 30 + 13,  (int) tileSet[index][i][13]);

			// Only entries with bit 0x4 in flag slot 11 follow targetID; the others get -1, which
			// update treats as unattached.
			if ((tileSet[index][i][11] & 0x4) != 0) {
				this.attrTable.put(i * 30 + 14,  targetID);
			} else {
				this.attrTable.put(i * 30 + 14,  -1);
			}

			this.attrTable.put(i * 30 + 15,  ownerType);

			// Runtime slots start cleared: no lock, zero velocity, zero animation state, not
			// finished.
			this.attrTable.put(i * 30 + 16,  -1);
			this.attrTable.put(i * 30 + 17,  0);
			this.attrTable.put(i * 30 + 18,  0);
			this.attrTable.put(i * 30 + 19,  0);
			this.attrTable.put(i * 30 + 20,  0);
			this.attrTable.put(i * 30 + 21,  0);

			this.attrTable.put(i * 30 + 23,  0);

			// The animation's box at the origin is stored in slots 24..27.
			short[] frame = Actor.loadFrame(tileSet[index][i][1], 0, 0);
			this.attrTable.put(i * 30 + 24,  (int) frame[0]);
			this.attrTable.put(i * 30 + 25,  (int) frame[1]);
			this.attrTable.put(i * 30 + 26,  (int) frame[2]);
			this.attrTable.put(i * 30 + 27,  (int) frame[3]);

			lastValue = 0;

			// Kind sets the initial heading. Kind 0 uses the tile heading and turns speed into
			// velocity. Kind 1 aims at the hero and rotates both speed and acceleration by that
			// angle. Kind 2 keeps the tile heading and leaves velocity at 0, because steer
			// computes its own steps.
			switch (tileSet[index][i][0])
			{
			case 0: 
				short[] myFrame = null;
				if (tileSet[index][i][13] == 16) {
					myFrame = pickFrame(tileSet[index][i][13], 
							Actor.angleToSector(tileSet[index][i][4]));
				} else {
					myFrame = pickFrame(tileSet[index][i][13], 
							Actor.angleToDirection(tileSet[index][i][4]));
				}
				// Slot 22 takes the rotation index; slot 2 is overwritten only when the rotation
				// type yields a frame.
				this.attrTable.put(i * 30 + 22,  (int) myFrame[0]);
				if (myFrame[1] != -1) {
					this.attrTable.put(i * 30 + 2,  (int) myFrame[1]);
				}
				deltaBuf = toDelta( 
						tileSet[index][i][5], 
						tileSet[index][i][4]);
				 
				this.attrTable.put(i * 30 + 17,  deltaBuf[0]);
				this.attrTable.put(i * 30 + 18,  deltaBuf[1]);
				break;
			case 1: 
				// Aiming is staged only for ownerType 1; other owners get only a trace message
				// when tracing is on.
				if (ownerType == 1)
				{
					int angle = GameUtils.angleOf( 
							GameState.hero.attrs[8] - ((Integer)this.attrTable.get(i * 30 + 9 )).intValue(), 
							GameState.hero.attrs[9] - ((Integer)this.attrTable.get(i * 30 + 10 )).intValue());
					if (tileSet[index][i][13] == 16) {
						myFrame = pickFrame(tileSet[index][i][13], 
								Actor.angleToSector(angle));
					} else {
						myFrame = pickFrame(tileSet[index][i][13], 
								Actor.angleToDirection(angle));
					}
					this.attrTable.put(i * 30 + 22,  (int) myFrame[0]);
					if (myFrame[1] != -1) {
						this.attrTable.put(i * 30 + 2,  (int) myFrame[1]);
					}
					this.attrTable.put(i * 30 + 4,  angle);
					deltaBuf = toDelta(tileSet[index][i][5], angle);
					this.attrTable.put(i * 30 + 17,  deltaBuf[0]);
					this.attrTable.put(i * 30 + 18,  deltaBuf[1]);
					// A nonzero raw value in slot 8 is treated as a magnitude and split along the
					// aim angle into slots 7 and 8; zero leaves both at 0.
					if (((Integer)this.attrTable.get(i * 30 + 8)).intValue() != 0)
					{
						animFrameBuf = toDelta(
								((Integer)this.attrTable.get(i * 30 + 8)).intValue(), angle);
						this.attrTable.put(i * 30 + 7,  animFrameBuf[0]);
						this.attrTable.put(i * 30 + 8,  animFrameBuf[1]);
					}
					else
					{
						this.attrTable.put(i * 30 + 7,  0);
						this.attrTable.put(i * 30 + 8,  0);
					}
				}
				else if (DebugFlags.traceEnabled) {
					System.out.println(">>WARNING: 目前主角还没有这种开始锁定类型的子弹, CObject.BULLET_TYPE_LOCKED");
				}
				break;
			case 2: 
				// The tile heading seeds slot 30, so steer's first turn limit is measured from it.
				lastValue = tileSet[index][i][4];
				myFrame = null;
				if (tileSet[index][i][13] == 16) {
					myFrame = pickFrame(tileSet[index][i][13], 
							Actor.angleToSector(tileSet[index][i][4]));
				} else {
					myFrame = pickFrame(tileSet[index][i][13], 
							Actor.angleToDirection(tileSet[index][i][4]));
				}
				this.attrTable.put(i * 30 + 22,  (int) myFrame[0]);
				if (myFrame[1] != -1) {
					this.attrTable.put(i * 30 + 2,  (int) myFrame[1]);
				}
				break;
			}
		}
		// Walks pool slots and entries together and fills only null slots, so entries keep their
		// order but may land in scattered slots.
		int slot = 0;
		int entry = 0;
		while ((slot < this.bullets.length) && (entry < tileCount))
		{
			if (this.bullets[slot] == null)
			{
				this.bullets[slot] = new int[35];
				for (int attr = 0; attr < 30; attr++)
				{
					try
					{
						// A key missing from attrTable makes the cast yield null, and intValue
						// then throws. The catch prints the trace, and that slot stays 0.
						this.bullets[slot][attr] = ((Integer)this.attrTable.get(entry * 30 + attr)).intValue();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println("哪个对象出了错误呢");
					}
				}
				// Slots 30..34 are not staged: slot 30 takes lastValue, turn code 31 starts at 0,
				// and slot 34 is 1.
				this.bullets[slot][30] = lastValue;
				this.bullets[slot][31] = 0;
				this.bullets[slot][32] = 0;
				this.bullets[slot][33] = 0;
				this.bullets[slot][34] = 1;

				entry++;
			}
			slot++;
		}
	}

	/**
	 * Paints each live bullet whose slot 12 is not negative, since negative values mean a spawn
	 * delay. Slot 1 indexes GameData.levelObjects, slots 2 and 19 give the animation state, and
	 * the position is shifted by the camera. Bad animation ids are skipped, and a painting
	 * exception is printed without stopping the loop.
	 */
	public final void draw(Graphics g)
	{
		for (int idx = 0; idx < this.bullets.length; idx++)
		{
			 if ((this.bullets[idx] != null) && (this.bullets[idx][12] >= 0))
			{
				 // Ids outside the loaded object table are skipped; the message prints only when
				 // DebugFlags.invertedFlag is set.
				 if(this.bullets[idx][1]<0||this.bullets[idx][1]>=GameData.levelObjects.length)
				 {
					 if(DebugFlags.invertedFlag){
						 System.out.println(">>drawBullet(): bulletList["+idx+"][1] animation wasn't loaded!");
					 }
					 continue;
				 }
				 Animation thisAnim = GameData.levelObjects[this.bullets[idx][1]];
				 AnimationPainter paints = new AnimationPainter(thisAnim);
				if (thisAnim == null)
					System.out.println(">>drawBullet(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation");
					else {
					 	try{
								paints.drawLayer(g, 
								this.bullets[idx][2], 
								this.bullets[idx][19], 
								this.bullets[idx][9] - GameState.cameraX, 
								this.bullets[idx][10] - GameState.cameraY, false);
					 	}catch(Exception e){
					 		e.printStackTrace();
					 		System.out.println("报错了");
					 	}
						if (DebugFlags.traceEnabled)
						{
							// With tracing on, the collision box is outlined at screen
							// coordinates.
							short[] hitbox = BulletManager.getHitBox(this.bullets[idx]);
							g.setColor(16711680);
							g.drawRect(hitbox[0] - GameState.cameraX, hitbox[1] - GameState.cameraY, 
									hitbox[2] - hitbox[0], hitbox[3] - hitbox[1]);
						}
			}
			}
		}
	}
	/**
	 * Drops the pool and staging table; reset must run before the manager is used again.
	 */
	public final void clear()
	{
		this.bullets = null;
		this.attrTable = null;
	}

	/**
	 * Per-frame step for every slot, in this order: advance animation, apply scroll, cull, follow
	 * attachment, move by kind, then count slot 12. Culling runs before movement, so a bullet that
	 * leaves the area this frame is removed on the next call.
	 */
	public final void update()
	{
		for (int idx = 0; idx < this.bullets.length; idx++)
		{
			Animation currentAnim;
			if (this.bullets[idx] != null)
			{
				// An animation id of -1 only skips the frame advance; the bullet still scrolls,
				// moves and can be culled.
				if (this.bullets[idx][1] != -1)
				{
					currentAnim = GameData.levelObjects[this.bullets[idx][1]];
					if (currentAnim != null)
					{
						// Slots 19 and 20 pass through animRect because advanceFrame works on a
						// short pair.
						this.animRect[0] = (short)this.bullets[idx][19];
						this.animRect[1] = (short)this.bullets[idx][20];
						currentAnim.advanceFrame((short)this.bullets[idx][2], this.animRect);
						this.bullets[idx][19] = this.animRect[0];
						this.bullets[idx][20] = this.animRect[1];
					} else if (DebugFlags.traceEnabled) {
						System.out.println(">>子弹动画为空! animationID=" + this.bullets[idx][1] + "， 动画载入可能出问题了！！");
					}
				} else if (DebugFlags.traceEnabled) {
					System.out.println(">>子弹动画ID为-1! animationID=" + this.bullets[idx][1] + "， ‘动画打包？’可能设置为了No");
				}
				// While cameraY is positive, every scrollPeriod-th frame shifts bullets by
				// scrollSpeed toward smaller y.
				if ((GameState.cameraY > 0) && (GameState.scrollPeriod > 0) && (GameState.frameCounter % GameState.scrollPeriod == 0)) {
					this.bullets[idx][10] -= GameState.scrollSpeed;
				}
				// Hero-attached bullets (slot 14 at -2) are never culled by position; any other
				// bullet outside the camera area is removed.
				if ((this.bullets[idx][14] == -2) || (inRange(this.bullets[idx][9], this.bullets[idx][10], 0, 0)))
				{
					// Inside the area, removal happens in three cases. A finished bullet goes once
					// its animation state is back at 0,0. A bullet goes when its counter slot 12
					// has reached 1. A bullet without flag 0x10 in slot 11 goes whenever its
					// animation state reads 0,0.
					if ((this.bullets[idx][21] == 1) && (this.bullets[idx][19] == 0) && (this.bullets[idx][20] == 0)) {
						this.bullets[idx] = null;
					} else if (this.bullets[idx][12] == 1) {
						this.bullets[idx] = null;
					} else if (((this.bullets[idx][11] & 0x10) == 0 ? 0 : 1) == 0) {
						if ((this.bullets[idx][19] == 0) && (this.bullets[idx][20] == 0)) {
							this.bullets[idx] = null;
						}
					}
				}
				else {
					this.bullets[idx] = null;
				}
			}
			// Rechecked because culling above may have freed the slot.
			if (this.bullets[idx] != null)
			{
				// Slot 14 attaches the position: -2 follows the hero plus offsets 28 and 29, and
				// an actor index copies that actor's position while the actor exists.
				if (this.bullets[idx][14] != -1)
				{
					if (this.bullets[idx][14] == -2) {
						this.bullets[idx][9] = (GameState.hero.attrs[8] + this.bullets[idx][28]);
						this.bullets[idx][10] = (GameState.hero.attrs[9] + this.bullets[idx][29]);
					} else if (GameState.actors[this.bullets[idx][14]] != null) {
						this.bullets[idx][9] = GameState.actors[this.bullets[idx][14]].attrs[8];
						this.bullets[idx][10] = GameState.actors[this.bullets[idx][14]].attrs[9];
					}
				}
				// Delayed (negative slot 12) and finished bullets are not moved or tested.
				if ((this.bullets[idx][12] >= 0) && 
						(this.bullets[idx][21] != 1)) {
					switch (this.bullets[idx][0])
					{
					case 0: 
						moveBullet(idx);
						break;
					case 2: 
						steer(idx);
						break;
					// Kind 1 integrates velocity and acceleration, then tests the hero against the
					// area between the previous and new boxes.
					case 1: 
						this.bullets[idx][17] += this.bullets[idx][7];
						this.bullets[idx][18] += this.bullets[idx][8];
						this.bullets[idx][9] += this.bullets[idx][17];
						this.bullets[idx][10] += this.bullets[idx][18];
						// hitBox becomes the previous position's box by shifting the new box back
						// by this frame's velocity.
						short[] frame = getHitBox(this.bullets[idx]);
						System.arraycopy(frame, 0, this.hitBox, 0, frame.length);
						GameUtils.shiftRect(this.hitBox, -this.bullets[idx][17], -this.bullets[idx][18]);
						// Only positive-damage owner 1 bullets are tested, and only while the hero
						// is in state 2, 3 or 6.
						if ((this.bullets[idx][3] > 0) && 
								(this.bullets[idx][21] != 1) && 
								(this.bullets[idx][15] != 0) && 
								(this.bullets[idx][15] != 2) && 
								(this.bullets[idx][15] == 1) && 
								((GameState.hero.attrs[3] == 2) || (GameState.hero.attrs[3] == 3) || (GameState.hero.attrs[3] == 6)))
						{
							short[] frame2 = BulletManager.getHitBox(this.bullets[idx]);
							System.arraycopy(frame2, 0, this.nextBox, 0, frame2.length);
							// Direct overlap with the new box. A positive hit stops the bullet and
							// sets its y to the hero box's bottom (index 3).
							if (GameUtils.rectsOverlap(GameState.hero.getFrameCopy(), this.nextBox))
							{
								GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
								if (this.bullets[idx][3] > 0)
								{
									deactivate(this.bullets[idx]);
									this.bullets[idx][10] = GameState.hero.getFrameCopy()[3];
								}
							}
							else if (this.bullets[idx][17] == 0)
							{
								// Purely vertical motion: prevBox runs from the upper box's
								// top-left to the lower box's bottom-right. For example, old
								// (10,20,30,40) moving down to (10,60,30,80) gives (10,20,30,80).
								if (this.bullets[idx][18] > 0)
								{
									this.prevBox[0] = this.hitBox[0];
									this.prevBox[1] = this.hitBox[1];
									this.prevBox[2] = this.nextBox[2];
									this.prevBox[3] = this.nextBox[3];
								}
								else
								{
									this.prevBox[0] = this.nextBox[0];
									this.prevBox[1] = this.nextBox[1];
									this.prevBox[2] = this.hitBox[2];
									this.prevBox[3] = this.hitBox[3];
								}
								if (GameUtils.rectsOverlap(GameState.hero.getFrameCopy(), this.prevBox))
								{
									GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
									if (this.bullets[idx][3] > 0)
									{
										deactivate(this.bullets[idx]);
										this.bullets[idx][10] = GameState.hero.getFrameCopy()[3];
									}
								}
							}
							else if (this.bullets[idx][18] == 0)
							{
								// Purely horizontal motion builds the same kind of swept box along
								// x, and a hit sets x to the hero box's left edge.
								if (this.bullets[idx][17] > 0)
								{
									this.prevBox[0] = this.hitBox[0];
									this.prevBox[1] = this.hitBox[1];
									this.prevBox[2] = this.nextBox[2];
									this.prevBox[3] = this.nextBox[3];
								}
								else
								{
									this.prevBox[0] = this.nextBox[0];
									this.prevBox[1] = this.nextBox[1];
									this.prevBox[2] = this.hitBox[2];
									this.prevBox[3] = this.hitBox[3];
								}
								if (GameUtils.rectsOverlap(GameState.hero.getFrameCopy(), this.prevBox))
								{
									GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
									if (this.bullets[idx][3] > 0)
									{
										deactivate(this.bullets[idx]);
										this.bullets[idx][9] = GameState.hero.getFrameCopy()[0];
									}
								}
							}
							else
							{
								//沿弹道用斜率检测与主角的碰撞
								short[] player = GameState.hero.getFrameCopy().clone();
								// Diagonal motion first requires the hero's left, right and top
								// edges to lie in the gap between the old and new boxes for the
								// travel direction. It then compares the path slope between the
								// boxes' top-left corners with slopes from a reference corner to
								// the hero's corners. A path slope between the two gives a hit,
								// and the bullet moves to the hero box centre.
								short[] nextBox = BulletManager.getHitBox(this.bullets[idx]);
								System.arraycopy(nextBox, 0, this.nextBox, 0, nextBox.length);
								float slopeA = 0.0F;
								float slopeB = 0.0F;
								float slopeC = 0.0F;
								float slopeD = 0.0F;
								float slopeE = 0.0F;
								if (this.bullets[idx][17] > 0)
								{
									if (this.bullets[idx][18] < 0)
									{
										// Moving right and to smaller y: the hero must sit between
										// the old right and new left edges, with its top between
										// the new bottom and old top; slopes are measured from the
										// old box's corners.
										if ((player[0] >= this.hitBox[2]) && 
												(player[2] <= this.nextBox[0]) && 
												(player[1] >= this.nextBox[3]) && 
												(player[1] <= this.hitBox[1]))
										{
											// Float division by a zero difference yields infinity
											// or NaN instead of throwing, and a NaN slope makes
											// both range tests false.
											slopeA = (float) Math.abs(this.nextBox[1] - this.hitBox[1]) / Math.abs(this.nextBox[0] - this.hitBox[0]);
											slopeB = (float) Math.abs(player[1] - this.hitBox[1]) / Math.abs(player[0] - this.hitBox[0]);
											slopeC = (float) Math.abs(player[3] - this.hitBox[1]) / Math.abs(player[2] - this.hitBox[0]);
											slopeD = (float) Math.abs(player[1] - this.hitBox[3]) / Math.abs(player[0] - this.hitBox[2]);
											slopeE = (float) Math.abs(player[3] - this.hitBox[3]) / Math.abs(player[2] - this.hitBox[2]);
											// Example: path slope 1.0, slope to the hero's
											// top-left 1.5 and to its bottom-right 0.5 gives 0.5 <
											// 1.0 < 1.5, so this counts as a hit.
											if ((slopeA > slopeC) && (slopeA < slopeB))
											{
												GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
												if (this.bullets[idx][3] > 0)
												{
													deactivate(this.bullets[idx]);
													this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
													this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
												}
												// The break leaves the kind switch, skipping the
												// second slope test once the hero has been hit.
												break;
											}
											if ((slopeA > slopeE) && (slopeA < slopeD))
											{
												GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
												if (this.bullets[idx][3] > 0)
												{
													deactivate(this.bullets[idx]);
													this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
													this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
												}
											}
											break;
										}
									}
									else
									{
										// Moving right and to larger y: the gap test uses the old
										// bottom and new top, and slopes are measured from the new
										// box's corners.
										if ((player[0] >= this.hitBox[2]) && 
												(player[2] <= this.nextBox[0]) && 
												(player[1] >= this.hitBox[3]) && 
												(player[1] <= this.nextBox[1]))
										{
											slopeA = (float) Math.abs(this.nextBox[1] - this.hitBox[1]) / Math.abs(this.nextBox[0] - this.hitBox[0]);
											slopeB = (float) Math.abs(player[1] - this.nextBox[1]) / Math.abs(player[0] - this.nextBox[0]);
											slopeC = (float) Math.abs(player[3] - this.nextBox[1]) / Math.abs(player[2] - this.nextBox[0]);
											slopeD = (float) Math.abs(player[1] - this.nextBox[3]) / Math.abs(player[0] - this.nextBox[2]);
											slopeE = (float) Math.abs(player[3] - this.nextBox[3]) / Math.abs(player[2] - this.nextBox[2]);
											if ((slopeA > slopeC) && (slopeA < slopeB))
											{
												GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
												if (this.bullets[idx][3] > 0)
												{
													deactivate(this.bullets[idx]);
													this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
													this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
												}
												break;
											}
											if ((slopeA > slopeE) && (slopeA < slopeD))
											{
												GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
												if (this.bullets[idx][3] > 0)
												{
													deactivate(this.bullets[idx]);
													this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
													this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
												}
											}
											break;
										}
									}
								}
								else if (this.bullets[idx][18] > 0)
								{
									// Moving left and to larger y: slopes are measured from the
									// old box's corners.
									if ((player[0] >= this.nextBox[2]) && 
											(player[2] <= this.hitBox[0]) && 
											(player[1] >= this.hitBox[3]) && 
											(player[1] <= this.nextBox[1]))
									{
										slopeA = (float) Math.abs(this.nextBox[1] - this.hitBox[1]) / Math.abs(this.nextBox[0] - this.hitBox[0]);
										slopeB = (float) Math.abs(player[1] - this.hitBox[1]) / Math.abs(player[0] - this.hitBox[0]);
										slopeC = (float) Math.abs(player[3] - this.hitBox[1]) / Math.abs(player[2] - this.hitBox[0]);
										slopeD = (float) Math.abs(player[1] - this.hitBox[3]) / Math.abs(player[0] - this.hitBox[2]);
										slopeE = (float) Math.abs(player[3] - this.hitBox[3]) / Math.abs(player[2] - this.hitBox[2]);
										if ((slopeA > slopeC) && (slopeA < slopeB))
										{
											GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
											if (this.bullets[idx][3] > 0)
											{
												deactivate(this.bullets[idx]);
												this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
												this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
											}
											break;
										}
										if ((slopeA > slopeE) && (slopeA < slopeD))
										{
											GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
											if (this.bullets[idx][3] > 0)
											{
												deactivate(this.bullets[idx]);
												this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
												this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
											}
										}
										break;
									}
								}
								else
								{
									// Moving left and to smaller y: slopes are measured from the
									// new box's corners.
									if ((player[0] >= this.nextBox[2]) && 
											(player[2] <= this.hitBox[0]) && 
											(player[1] >= this.nextBox[3]) && 
											(player[1] <= this.hitBox[1]))
									{
										slopeA = (float) Math.abs(this.nextBox[1] - this.hitBox[1]) / Math.abs(this.nextBox[0] - this.hitBox[0]);
										slopeB = (float) Math.abs(player[1] - this.nextBox[1]) / Math.abs(player[0] - this.nextBox[0]);
										slopeC = (float) Math.abs(player[3] - this.nextBox[1]) / Math.abs(player[2] - this.nextBox[0]);
										slopeD = (float) Math.abs(player[1] - this.nextBox[3]) / Math.abs(player[0] - this.nextBox[2]);
										slopeE = (float) Math.abs(player[3] - this.nextBox[3]) / Math.abs(player[2] - this.nextBox[2]);
										if ((slopeA > slopeC) && (slopeA < slopeB))
										{
											GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
											if (this.bullets[idx][3] > 0)
											{
												deactivate(this.bullets[idx]);
												this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
												this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
											}
											break;
										}
										if ((slopeA > slopeE) && (slopeA < slopeD))
										{
											GameState.hero.onEvent(Math.abs(this.bullets[idx][3]));
											if (this.bullets[idx][3] > 0)
											{
												deactivate(this.bullets[idx]);
												this.bullets[idx][10] = ((GameState.hero.getFrameCopy()[1] + GameState.hero.getFrameCopy()[3]) / 2);
												this.bullets[idx][9] = ((GameState.hero.getFrameCopy()[0] + GameState.hero.getFrameCopy()[2]) / 2);
											}
										}
									}
								}
							}
						}
						break;
					}
				}
				// Slot 12 counts toward a resting value. Negative delays count up to 0, and 0
				// keeps the bullet with no limit. Values above 1 count down to 1, and the next
				// update then removes the bullet. Example: -3 idles for three updates; 5 moves on
				// four updates and is removed on the fifth.
				if (this.bullets[idx][12] < 0) {
					this.bullets[idx][12]++;
				} else if (this.bullets[idx][12] > 1) {
					this.bullets[idx][12]--;
				}
			}
		}
	}
}

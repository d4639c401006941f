/*
 * Runs one enemy per instance. init2 reads a level data block into attrs, copies the enemy's
 * bullet patterns from TileData.layer0Tiles and up to three movement routes from
 * TileData.layer3Tiles, and sets a starting action. After that, update runs every tick and
 * dispatches on the action in attrs[3]. Most actions call updateMovement, which walks the active
 * route, hands over from primary to secondary to tertiary route as each one runs out of passes,
 * and checks contact with the hero. Death releases bullets, effects and the attrs[22] payout once.
 * update returns the blocked flag; for routed enemies, paint2's atRest/showHud handshake holds
 * that flag back until the death frames have been shown.
 */
package com.game.actor;

import com.android.b.Graphics;
import com.game.tiledata.TileData;
import com.task.Actor;
import com.task.Hero;
import com.jalvivio.BulletManager;
import com.jalvivio.GameState;
import com.b.fade.VolumeFader;
import com.game.graphics.GameUtils;
import com.raldeza.SoundManager;

import java.util.Random;

/**
 * attrs slots read here: [0] type, [3] action, [8],[9] world position, [15] the facing column of
 * animationTable, [18],[19] health and max health, [22] contact mode and payout code, [33] current
 * route segment or -1.
 */
public final class Enemy  extends Actor
{
	/**
	 * updateMovement tests the entries in order 0, 1, 2, so the first entry that is not -1 picks
	 * the route. When both [0] and [1] are -1, the tertiary route runs.
	 */
	public short[] routeIndex; // 流程索引: 主流程，备用流程1，备用流程2

	/**
	 * A route is allocated only when its attr (27, 29 or 30) is not -1. updateMovement changes
	 * columns 2 and 3 in place as it walks the segments, and the loops that reset them only touch
	 * those two columns.
	 */
	private short[][] primaryRoute; // 主流程
	private short[][] secondaryRoute; // 备用流程1
	private short[][] tertiaryRoute; // 备用流程2

	/**
	 * There are three slots, built in init2 from the attrs named by effectSlots. A slot is null
	 * when its attr is -1. Each slot is a new array filled from the shared table, so the per-enemy
	 * counters in tickEffectLayer never write back to TileData.
	 */
	private short[][][] effectLayers; // 流程附带的特效，发射方式与子弹特效一致

	/**
	 * Set by paint2 once the death frames have been shown; paint2 copies it into showHud.
	 */
	boolean atRest = false; // 置为true后不再重置
	/**
	 * This is the value update returns. It is cleared at the start of each update and raised by
	 * the death case or by updateMovement.
	 */
	private boolean blocked;

	int leftCycles = 0; // 备用流程1 已重播次数
	int rightCycles = 0; // 备用流程2 已重播次数
	int frontCycles = 0; // 主流程 已重播次数


	// 效果存储列表，每个元素对应不同的发射或附带效果
	private static final byte effectSlots[] = { 28, 31, 26 };

	// effectSlots 元素的索引
	private static final byte hitEffectSlot = (byte) (effectSlots.length - 2);

	// effectSlots 元素的索引
	private static final byte trailEffectSlot = (byte) (effectSlots.length - 1);

	// 每次更新递增，未被读取
	private int tickCount3;

	short[] probeBox; // 怪物当前图元框

	/**
	 * Static, so it holds the value from whichever enemy last walked a route segment, not one
	 * value per enemy.
	 */
	public static short attackPower = -1; // 攻击力

	/**
	 * The horizontal limits [0] and [2] come from the camera when the enemy is constructed.
	 * updateMovement rewrites only the vertical [1] and [3] before each visibility test.
	 */
	short[] bounds = {-100, (short) GameState.cameraY, (short) (GameState.cameraX + 480 + 200), (short) (GameState.cameraY + 800)}; // 视图范围

	/**
	 * Set when the hero touches an enemy whose contact mode is -1 or -2. While it is true, update
	 * only homes in on the hero and paint2 fades the enemy.
	 */
	public boolean flying = false;

	/**
	 * Counts the ticks of the current flight and doubles as the index into fadeSteps. It is reset
	 * to 0 when a flight starts and when it ends.
	 */
	public int flightStep = 0;

	/**
	 * Reset to 1 when a flight starts and raised by acceleration before each flight step. The
	 * values passed to BulletManager.toDelta are therefore 5, 9, 13 and so on up to 37.
	 */
	int speed = 1;
	
	int acceleration = 4;

	/**
	 * Indexed as [kind][action attrs[3]][facing attrs[15]] to give the id passed to setActionId.
	 * Most kinds list five actions, kind 11 lists eleven, and a new short[8] row means id 0 for
	 * every facing.
	 */
	public static final short[][][] animationTable = {
		// 每种怪物: [动作][朝向 0~7]
		{new short[]{0, 1, 2, 3, 4, 5, 6, 7}, new short[]{0, 1, 2, 3, 4, 5, 6, 7},
				new short[]{0, 1, 2, 3, 4, 5, 6, 7}, new short[]{0, 1, 2, 3, 4, 5, 6, 7}, new short[]{0, 1, 2, 3, 4, 5, 6, 7}},
		{new short[]{2, 2, 0, 1, 1, 0, 0, 0}, new short[]{2, 2, 0, 1, 1, 0, 0, 0},
				new short[]{2, 2, 0, 1, 1, 0, 0, 0}, new short[8], new short[]{2, 2, 0, 1, 1, 0, 0, 0}},
		{new short[8], new short[8], new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[8], new short[8]},
		{new short[]{0, 1, 2, 3, 4, 5, 6, 7}, new short[]{8, 8, 8, 8, 8, 8, 8, 8},
				new short[]{0, 1, 2, 3, 4, 5, 6, 7}, new short[]{0, 1, 2, 3, 4, 5, 6, 7}, new short[]{0, 1, 2, 3, 4, 5, 6, 7}},
		{new short[8], new short[8], new short[8], new short[8], new short[8]},
		{new short[]{0, 2, 0, 2, 0, 2, 1, 2}, new short[]{0, 2, 0, 2, 0, 2, 1, 2},
				new short[]{0, 2, 0, 2, 0, 2, 1, 2}, new short[]{0, 2, 0, 2, 0, 2, 1, 2}, new short[]{0, 2, 0, 2, 0, 2, 1, 2}},
		{new short[8], new short[]{2, 2, 2, 2, 2, 2, 2, 2}, new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[8], new short[8]},
		{new short[8], new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[8], new short[8], new short[8]},
		{new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[8], new short[]{1, 1, 1, 1, 1, 1, 1, 1},
				new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[8]},
		{new short[]{3, 4, 1, 4, 2, 4, 0, 4}, new short[]{3, 4, 1, 4, 2, 4, 0, 4},
				new short[]{3, 4, 1, 4, 2, 4, 0, 4}, new short[]{3, 4, 1, 4, 2, 4, 0, 4}, new short[]{3, 4, 1, 4, 2, 4, 0, 4}},
		{new short[]{2, 2, 2, 2, 2, 2, 2, 2}, new short[]{3, 3, 3, 3, 3, 3, 3, 3}, new short[]{2, 2, 2, 2, 2, 2, 2, 2},
				new short[]{2, 2, 2, 2, 2, 2, 2, 2}, new short[]{1, 1, 1, 1, 1, 1, 1, 1}},
		{new short[8], new short[8], new short[8], new short[8], new short[8], new short[8],
				new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[]{2, 2, 2, 2, 2, 2, 2, 2}, new short[]{3, 3, 3, 3, 3, 3, 3, 3},
				new short[]{4, 4, 4, 4, 4, 4, 4, 4}, new short[]{5, 5, 5, 5, 5, 5, 5, 5}},
		{new short[8], new short[8], new short[]{2, 2, 2, 2, 2, 2, 2, 2}, new short[8], new short[8]},
		{new short[]{0, 0, 0, 0, 0, 0, 3, 0}, new short[]{2, 2, 2, 2, 2, 2, 3, 2},
				new short[]{1, 1, 1, 1, 1, 1, 3, 1}, new short[8], new short[8]},
		{new short[8], new short[]{1, 1, 1, 1, 1, 1, 1, 1}, new short[8], new short[8],
				new short[]{1, 1, 1, 1, 1, 1, 1, 1}},
	};

	// 怪物种类 -> animationTable 索引
	public static final short[] animationKinds = {
		// 0  1  2  3  4  5  6  7  8  9  10
			4, 4, 4,14,14, 0, 4, 0, 0,12, 5,
		//11 12 13 14 15 16 17 18 19 20 21
			0, 0, 4, 3, 3, 3, 3, 3, 3, 3, 3,
		//22 23 24 25 26 27 28 29 30 31 32
			3, 7,10, 6, 2, 2, 2, 2,13,13,13,
		//33 34 35 36 37 38 39 40 41 42 43
			13,13, 3, 3, 3, 3,11,11,11, 3, 7,
		//44 45 46 47 48 49 50 51 52 53 54
			10, 6, 2, 2, 2, 2, 6, 6, 6, 6, 6,
		//55 56 57 58 59 60 61 62 63 64 65
			6, 6, 6, 6, 4, 4, 4, 4, 4, 4, 4,
		//66 67 68 69 70 71 72 73 74 75 76
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
		//77 78 79 80 81 82 83 84 85 86 87
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
		//88 89 90 91 92 93 94 95 96 97 98 99 100
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
	};

	// 怪物攻击框
	public static short[] attackBox = new short[4];

	// 飞向主角时的透明度序列
	public static final int[] fadeSteps = {255, 255, 255, 255, 210, 170, 120, 80, 60, 10};

	/**
	 * One generator shared by all enemies for the death chance rolls.
	 */
	static Random random = new Random();

	/**
	 * Holds the last death chance roll, a value from 1 to 100.
	 */
	int roll;

	/**
	 * The flight's start and target points and its per-tick deltas are recorded when a flight
	 * begins. The flight in update instead steers by a fresh angle every tick.
	 */
	int startX;
	int startY;

	int targetX;
	int targetY;

	int stepX;
	int stepY;

	/**
	 * Together with waitTicks and idleTicks, this paces the death display in paint2 while
	 * waitTicks is 0. The first death frame clears warmup, the next six are drawn while idleTicks
	 * climbs to 6, and one frame is then skipped as atRest is set.
	 */
	boolean warmup = true;
	
	int waitTicks = 0;

	int idleTicks = 0;

	/**
	 * Starts true and is overwritten from atRest only on death frames with attrs[20] at 0.
	 * update's death case waits for it before raising blocked on routed enemies.
	 */
	boolean showHud = true;

	/**
	 * 绘制怪物
	 * @param g
	 * @param buffWidth
	 * @param buffHeight
	 */
	@Override
	public final void paint2(Graphics g, int buffWidth, int buffHeight)
	{

		if(flying)
		{

			// update has already advanced flightStep, so the alpha runs from 255 down to 10 as the
			// enemy flies toward the hero.
			if(flightStep < fadeSteps.length)
			{
				g.setAlpha(fadeSteps[flightStep]);
			}

		}

		// An enemy of type 40 is never drawn by this method.
		if (attrs[0] != 40)
		{
			if (attrs[3] == 1)
			{
				// Only death frames with attrs[20] at 0 go through the paced display; every other
				// case draws on every call.
				if (attrs[20] == 0)
				{
					// This copy is taken before the pacing below, so update sees atRest as it
					// stood after the previous frame.
					showHud = atRest;
					short[] heroAttrs = GameState.hero.attrs;
					int viewX = GameState.cameraX;
					int viewY = GameState.cameraY;

					if (warmup)
					{
						if (waitTicks == 0)
							warmup = false;
					}
					// 计数达到 6 后，未置位时不再绘制
					else if (idleTicks >= 6)
					{
						// Reached after six frames have been drawn past warmup. The first time,
						// atRest is set if waitTicks is 0 and this frame is skipped; from then on
						// drawing resumes below. If waitTicks is not 0, every frame is skipped
						// here.
						if (!atRest)
						{
							if (waitTicks == 0)
								atRest = true;
							return;
						}
					}
					else
						idleTicks++;
					super.paint2(g, buffWidth, buffHeight);
				}
				else
					super.paint2(g, buffWidth, buffHeight);
			}
			else
				super.paint2(g, buffWidth, buffHeight);
			// Pairs with the setAlpha above so the fade does not carry over to later drawing.
			if(flying)
			{
				g.resetAlpha();
			}
		}
	}

	@Override
	public final void init2(short[] dataBlock)
	{
		// Base fields are read with a block length of 43, then the enemy-specific fields are
		// copied. From block index 32 onward, attrs sit two slots higher, because attrs[32] and
		// attrs[33] are runtime counters.
		super.initWithLength(dataBlock, 43);
		attrs[20] = dataBlock[20];
		attrs[21] = dataBlock[21];
		attrs[22] = dataBlock[22];
		attrs[23] = dataBlock[23];
		attrs[24] = dataBlock[24];
		attrs[25] = dataBlock[25];
		attrs[26] = dataBlock[26];
		attrs[27] = dataBlock[27];
		attrs[28] = dataBlock[28];
		attrs[29] = dataBlock[29];
		attrs[30] = dataBlock[30];
		attrs[31] = dataBlock[31];
		// This is the effect slot that update passes to tickEffectLayer. 0 selects the pattern
		// named by attrs[28].
		attrs[32] = 0;
		// [27]流程号, -1 表示无流程
		attrs[33] = dataBlock[27] == -1 ? (short)-1 : 0;
		attrs[34] = dataBlock[32];
		attrs[35] = dataBlock[33];
		attrs[36] = dataBlock[34];
		attrs[37] = dataBlock[35];
		attrs[38] = dataBlock[36];
		attrs[39] = dataBlock[37];
		attrs[40] = dataBlock[38];
		// 备用流程2 开始时附带的效果
		attrs[41] = dataBlock[39];
		attrs[42] = dataBlock[40];

		effectLayers = new short[3][][];

		short[][][] effectSets = TileData.layer0Tiles; // 读取效果集

		// Slot 0 uses attrs[28] for periodic fire, slot 1 uses attrs[31] for random bullets on
		// death, and slot 2 uses attrs[26] for bullets on death.
		for (int i = 0; i < effectLayers.length; i++)
		{
			short effectTag = attrs[effectSlots[i]]; // 获取发射或附带效果名索引
			if (effectTag == -1) // 不存在
				continue;

			// Every row gets four shorts. Columns the source row does not supply stay 0.
			effectLayers[i] = new short[effectSets[effectTag].length][4]; // 创建发射或附带效果

			for (int j = 0; j < effectSets[effectTag].length; j++)
				for (int k = 0; k < effectSets[effectTag][j].length; k++)
					effectLayers[i][j][k] = effectSets[effectTag][j][k];
		}
		
		// updateMovement skips route walking while attrs[33] is -1, and init2 sets that exactly
		// when there is no primary route. In that case the secondary and tertiary routes are built
		// but never walked from here.
		routeIndex = new short[3];

		short primaryIndex = attrs[27];
		short secondaryIndex = attrs[29];
		short tertiaryIndex = attrs[30];

		if(primaryIndex != -1)
		{
			routeIndex[0] = 0;

			primaryRoute = new short[TileData.layer3Tiles[primaryIndex].length][5]; // 每段: 偏移表, 重复次数, 已播次数, 帧偏移, 攻击力

			for (int i = 0; i < primaryRoute.length; i++)
			{
				primaryRoute[i][0] = TileData.layer3Tiles[primaryIndex][i][0]; // 偏移表索引

				primaryRoute[i][1] = TileData.layer3Tiles[primaryIndex][i][1]; // 重复次数

				primaryRoute[i][2] = 0;
				primaryRoute[i][3] = 1; // 帧偏移

				primaryRoute[i][4] = TileData.layer3Tiles[primaryIndex][i][2]; // 设置攻击力
			}

		}
		else
		{
			routeIndex[0] = -1;
		}

		routeIndex[1] = -1;

		if(secondaryIndex != -1)
		{
			secondaryRoute = new short[TileData.layer3Tiles[secondaryIndex].length][5]; // 每段: 偏移表, 重复次数, 已播次数, 帧偏移, 攻击力

			for (int i = 0; i < secondaryRoute.length; i++)
			{
				secondaryRoute[i][0] = TileData.layer3Tiles[secondaryIndex][i][0]; // 偏移表索引

				secondaryRoute[i][1] = TileData.layer3Tiles[secondaryIndex][i][1]; // 重复次数

				secondaryRoute[i][2] = 0;
				secondaryRoute[i][3] = 1; // 帧偏移

				secondaryRoute[i][4] = TileData.layer3Tiles[secondaryIndex][i][2]; // 设置攻击力
			}

		}

		routeIndex[2] = -1;

		if(tertiaryIndex != -1)
		{
			tertiaryRoute = new short[TileData.layer3Tiles[tertiaryIndex].length][5]; // 每段: 偏移表, 重复次数, 已播次数, 帧偏移, 攻击力

			for (int i = 0; i < tertiaryRoute.length; i++)
			{
				tertiaryRoute[i][0] = TileData.layer3Tiles[tertiaryIndex][i][0];    // 偏移表索引

				tertiaryRoute[i][1] = TileData.layer3Tiles[tertiaryIndex][i][1]; // 重复次数

				tertiaryRoute[i][2] = 0;
				tertiaryRoute[i][3] = 1; // 帧偏移

				tertiaryRoute[i][4] = TileData.layer3Tiles[tertiaryIndex][i][2]; // 设置攻击力
			}
		}

		// Types 39, 40 and 41 start directly in action attrs[7] + 5, written by hand along with
		// prevAction and actionTicks. Values 5 to 9 reach update's movement-only cases. All other
		// types start in action 4, which waits at least two ticks and until the animation is idle
		// before switching to action 0.
		if((attrs[0] == 40 ||attrs[0] == 41 ||attrs[0] == 39))
		{
			short nextState = (short) (attrs[7] + 5);
			prevAction = attrs[3];
			attrs[3] = nextState;
			actionTicks = 0;  //动作计数
		}
		else
			setAction((short)4);

	}

	/**
	 * 更新怪物数据
	 * @return blocked 标记
	 */
	@Override
	public final boolean update()
	{
		// Cleared every tick. The flight path always returns false.
		blocked = false;

		tickCount3++;

		// While flying, the enemy ignores its action and route and moves along a fresh angle
		// toward the hero each tick. It returns early while either axis is still 8 or more away.
		// Getting that close, or reaching the tenth tick, ends the flight in the death action,
		// which applies the attrs[22] payout.
		if(flying)
		{
			if(flying)
			{
				++flightStep;

				if(flightStep < fadeSteps.length)
				{
					speed += acceleration;

					int angle = GameUtils.angleOf(GameState.hero.attrs[8] - attrs[8], GameState.hero.attrs[9] - attrs[9]);
					int[] shifts = BulletManager.toDelta(speed,angle);
					attrs[8] += shifts[0];
					attrs[9] += shifts[1];
					if(Math.abs(GameState.hero.attrs[8] - attrs[8]) >= 8 || Math.abs(GameState.hero.attrs[9] - attrs[9]) >= 8)
						return false;
				}

				// 飞行结束或已接近主角
				flying = false;
				flightStep = 0;
				setAction((short)1);
			}
			return false;
		}
		// With attrs[23] at 1, drift() runs on every tick the enemy is not dying.
		if (attrs[23] == 1)
		{
			if (attrs[3] != 1)
			{

				drift();

			}
		}

		switch (attrs[3])
		{
			case 0:
				updateMovement();

				// Straight types 30 to 35 hold fire while their primary route is active; every
				// other enemy fires in action 0.
				if (this.routeIndex[0] == -1)
				{
					tickEffectLayer((int)attrs[8], (int)attrs[9], attrs[32]);
				}
				else if(attrs[0] >= 30 && attrs[0] <= 35)// 直线
				{
					// 主流程中的直线怪不发射
				}
				else
				{
					tickEffectLayer((int)attrs[8], (int)attrs[9], attrs[32]);
				}
				break;

			case 1:  // 死亡
			{
				// For types 30 to 34, the screen position is refreshed as world position minus
				// camera. While Actor.pendingReload is set, the whole death tick is skipped and
				// actionTicks does not advance.
				if (attrs[0] == 30 || attrs[0] == 31 || attrs[0] == 32 || attrs[0] == 33 || attrs[0] == 34)
				{
					if (Actor.pendingReload)
					{
						break;
					}
					else
					{
						paintX = attrs[8] - GameState.cameraX;
						paintY = attrs[9] - GameState.cameraY;
					}
				}

				actionTicks++;

				// Everything up to and including the payout switch runs once, on the tick when
				// actionTicks reaches 1.
				if (actionTicks == 1)
				{
					// Types 50 to 54 skip the slot-2 bullets. For everyone else, each row of that
					// pattern spawns its bullet id at the death point.
					if (attrs[0] != 50 && attrs[0] != 51 && attrs[0] != 52 && attrs[0] != 53 && attrs[0] != 54)
					{
						short[] temp = { attrs[8], attrs[9] };

						if (effectLayers[trailEffectSlot] != null)
						{
							for (int i = 0; i < effectLayers[trailEffectSlot].length; i++)
							{
								GameState.bulletManager.spawn(temp[0], temp[1], effectLayers[trailEffectSlot][i][0], 1, counter);
							}
						}
					}

					//[24]死亡效果
					//[35][36]按概率生成的效果
					short[] temp = { attrs[24], attrs[35], attrs[36] };

					if (temp[0] != -1)
						GameState.getEffectAt(GameState.sceneAnimIds[temp[0]]).playAt(attrs[8], attrs[9]);

					// Each chance effect plays when the roll is below its percentage in attrs[37]
					// or attrs[40]. For example, a percentage of 30 passes on rolls 1 to 29. The
					// two effects appear 30 units right and left of the body.
					if (temp[1] != -1)
					{
						roll = random.nextInt(100) + 1;

						if (roll < attrs[37])
							GameState.getEffectAt(GameState.sceneAnimIds[temp[1]]).playAt((short)(attrs[8] + 30), attrs[9]);
					}

					if (temp[2] != -1)
					{
						roll = random.nextInt(100) + 1;

						if (roll < attrs[40])
							GameState.getEffectAt(GameState.sceneAnimIds[temp[2]]).playAt((short)(attrs[8] - 30), attrs[9]);
					}


					// effectLayers[1] is built from attrs[31], so it is non-null whenever this
					// test passes. Each row spawns its bullet only when GameUtils.randomBool()
					// returns true.
					if (attrs[31] != -1)
					{
						// 随机在死亡位置生成子弹
						for (int i = 0; i < effectLayers[hitEffectSlot].length; i++)
						{
							if (GameUtils.randomBool())
							{
								System.out.println(attrs[1]);
								GameState.bulletManager.spawn(attrs[8], attrs[9], effectLayers[hitEffectSlot][i][0], 1, counter);
							}
						}
					}

					// 掉落物或击杀统计
					switch (attrs[22])
					{
						// The same attrs[22] value also sets contact behaviour in updateMovement.
						// Negative codes pay out here; 0 and positive values go to default, which
						// counts a kill per type through GameState.killIndex.
						case -7:
						case -6:
							break;
						case -5:
							GameState.itemCounts[0]++;
							GameState.stageStats[4]++;
							SoundManager.getInstance().play(29);
							GameState.displayIcon(1);
							break;
						case -4:
							Hero.secondaryEffectActive = true;
							Hero.startShield();
							GameState.stageStats[3]++;
							// The gain is capped at the hero's maximum in attrs[19]. For example,
							// 90 + 20 with a maximum of 100 ends at 100.
							GameState.hero.attrs[18] += 20;
							if (GameState.hero.attrs[18] >= GameState.hero.attrs[19])
							{
								GameState.hero.attrs[18] = GameState.hero.attrs[19];
							}
							SoundManager.getInstance().play(29);
							GameState.displayIcon(4);
							break;
						case -3:
							// The power-up timer is raised to at least 100 and never shortened.
							if (GameState.powerUpActive)
							{
								if (GameState.powerUpTimer < 100)
								{
									GameState.powerUpTimer = 100;
								}
							}
							else
							{
								GameState.powerUpActive = true;
								GameState.powerUpTimer = 100;
							}
							GameState.stageStats[2]++;
							SoundManager.getInstance().play(29);
							GameState.displayIcon(3);
							break;
						case -2:
							GameState.hero.addLives(1);
							GameState.stageStats[1]++;
							SoundManager.getInstance().play(29);
							GameState.displayIcon(2);
							break;
						case -1:
							GameState.score++;
							GameState.stageStats[0]++;
							SoundManager.getInstance().play(30);
							break;
						default:
							GameState.killCount++;
							GameState.killCounts[((Integer) GameState.killIndex.get((int) attrs[0])).intValue()]++;
							SoundManager.getInstance().play(16);
							break;
					}
				}

				short[] frame = getFrame();
				short[] view = {(short) GameState.cameraX, (short) GameState.cameraY, (short) (GameState.cameraX + 480), (short) (GameState.cameraY + 800)};

				// The view is {left, top, right, bottom} over a 480 by 800 screen, widened by 30
				// units vertically with the top clamped at 0. cameraY 20 gives top 0 and bottom
				// 850; cameraY 100 gives 70 and 930.
				if (GameState.cameraY < 30)
				{
					view[1] = 0;
					view[3] = (short) (GameState.cameraY + 800 + 30);
				}
				else
				{
					view[1] = (short) (GameState.cameraY - 30);
					view[3] = (short) (GameState.cameraY + 800 + 30);
				}

				// Routed enemies with a nonzero attrs[4] raise blocked only once the animation is
				// idle and paint2 has set atRest. Types 26, 27, 28, 47 and 49 also call
				// VolumeFader.configure(6, 300) at that point.
				if (attrs[33] != -1 && attrs[4] != 0)
				{
					if (isIdle() && showHud)
					{
						blocked = true;

						if (attrs[0] == 26 || attrs[0] == 27 || attrs[0] == 28 || attrs[0] == 47 || attrs[0] == 49)
						{
							VolumeFader.configure(6, 300);
						}
					}
					break;
				}

				// Other enemies raise blocked at once. The exceptions are types 18, 20 and 24,
				// which wait until their frame leaves the view.
				if (attrs[0] != 18 && attrs[0] != 20 && attrs[0] != 24)
				{
					blocked = true;
					break;
				}

				// 离开视野后移除
				if (!GameUtils.rectsOverlap(frame, view))
				{
					blocked = true;
				}
				break;
			}

			// Firing from here calls setAction(3), so a hit can be cut short by the firing action.
			case 2:  // 受击
				updateMovement();

				tickEffectLayer((int)attrs[8], (int)attrs[9], attrs[32]);

				actionTicks++;

				if (actionTicks > 1)
				{
					if (isIdle())
						setAction((short)0);
				}
				break;

			case 3:  // 发射
				updateMovement();

				if (isIdle())
					setAction((short)0);
				break;

			case 4:
				actionTicks++;

				if (actionTicks > 1)
				{
					if (isIdle())
						setAction((short)0);
				}
				break;

			// Actions 5 to 9 are the entry actions that init2 sets for types 39 to 41; they only
			// move.
			case 5:
				updateMovement();
				break;

			case 6:
				updateMovement();
				break;

			case 7:
				updateMovement();
				break;

			case 8:
				updateMovement();
				break;

			case 9:
				updateMovement();
				break;

			default:
				break;
		}

		return blocked;
	}

	/**
	 * 设置怪物动画帧
	 */
	@Override
	public final void onStateChanged()
	{
		// Type 24 maps to kind 10, whose action 1 row is all 3, so any facing gives id 3. Type 9
		// maps to kind 12, where only action 2 is nonzero.
		super.setActionId(animationTable[animationKinds[attrs[0]]][attrs[3]][attrs[15]]);
	}


	/**
	 * 更新怪物移动方向
	 */
	private void updateMovement()
	{
		// Without a route the enemy stays in place, turning toward the hero only when attrs[21] is
		// 1.
		if (attrs[33] == -1)
		{
			if (attrs[21] == 1)   // 朝向主角
			{
				short direction = directionTo(GameState.hero.attrs[8], GameState.hero.attrs[9]); // 人物所在的方位

				setStatus(direction);
			}
		}
		else if (attrs[33] != -1)
		{
			short moveDirection;
			short[] temp = { attrs[8], attrs[9] };

			short[][] attrsSet = TileData.tileAttributes;

			short rdx = 0;
			short rdy = 0;

			// Reads the current segment's offset table, frame offset and attack power from the
			// route that routeIndex marks, checking primary first.
			if (routeIndex[0] != -1)   // 当前流程为主流程
			{
				rdx = primaryRoute[attrs[33]][0];
				rdy = primaryRoute[attrs[33]][3];
				attackPower = primaryRoute[attrs[33]][4];
			}
			else if(routeIndex[1] != -1) // 备用流程1
			{
				rdx = secondaryRoute[attrs[33]][0];
				rdy = secondaryRoute[attrs[33]][3];
				attackPower = secondaryRoute[attrs[33]][4];
			}
			else // 备用流程2
			{
				rdx = tertiaryRoute[attrs[33]][0];
				rdy = tertiaryRoute[attrs[33]][3];
				attackPower = tertiaryRoute[attrs[33]][4];
			}

			// rdx 为 TileData.tileAttributes 中的偏移表
			// rdy 为帧偏移, rdy*2 为对应的 x 偏移位置, rdy*2+1 为 y 偏移位置
			setPosition((short)(attrs[8] + attrsSet[rdx][rdy << 1])
					, (short)(attrs[9] + attrsSet[rdx][(rdy << 1) + 1]));

			if (attrs[21] == 1)  // 重置怪物朝向为主角方向
			{
				moveDirection = directionTo(GameState.hero.attrs[8], GameState.hero.attrs[9]);
				setStatus(moveDirection);
			}
			else if ((attrs[8] - temp[0]) != 0 || (attrs[9] - temp[1]) != 0)   // 怪物进行位移
			{
				// Facing follows this tick's displacement and is left alone when the offset pair
				// is zero.
				moveDirection = directionOf(attrs[8] - temp[0], attrs[9] - temp[1]);

				if (attrs[0] < 30 || attrs[0] > 35)
				{
					setStatus(moveDirection);  // 怪物朝向
				}
				else  // 直线
				{
					if (routeIndex[0] != -1)
					{
						setStatus(moveDirection);
					}
					else  // 直线怪备用流程中忽略方向 6
					{
						if (moveDirection != 6)
							setStatus(moveDirection);
					}
				}

			}

			// Frame offsets start at 1 and end when they reach half the table length, so pair 0 is
			// skipped. A 10-short table gives pairs 1 to 4, which is four moves per pass. With a
			// repeat count of 2, the segment lasts 8 ticks before attrs[33] moves on.
			if (routeIndex[0] != -1)   // 主流程
			{
				primaryRoute[attrs[33]][3]++;

				if (primaryRoute[attrs[33]][3] >= attrsSet[primaryRoute[attrs[33]][0]].length / 2)   // 偏移播放帧超出帧数
				{
					primaryRoute[attrs[33]][2]++;   //当前流程播放次数

					if (primaryRoute[attrs[33]][2] < primaryRoute[attrs[33]][1]) //总播放次数
					{
						primaryRoute[attrs[33]][3] = 1; // 重新初始化帧播放偏移
					}
					else
					{
						attrs[33]++; //进入当前流程的下一阶段

						if (attrs[33] < primaryRoute.length) //流程未播完
						{
							primaryRoute[attrs[33]][2] = 0; // 初始化播放次数
						}
						else   // 当前流程播放结束
						{
							// -1 表示在视野内时循环播放主流程
							if (attrs[34] == -1)
							{
								// 获取怪物所在图元保存至 probeBox中
								probeBox = getFrame();

								// 设置视图范围
								bounds[1] = (short)(GameState.cameraY - 200);
								bounds[3] = (short)(GameState.cameraY + 800);

								// The vertical band runs from 200 units above the camera, clamped
								// at 0, to 100 units below the screen. For example, cameraY 500
								// gives 300 to 1400.
								if (GameState.cameraY < 200)
								{
									bounds[1] = 0;
									bounds[3] = (short)(GameState.cameraY + 800 + 100);
								}
								else
								{
									bounds[1] = (short)(GameState.cameraY - 200);
									bounds[3] = (short)(GameState.cameraY + 800 + 100);
								}

								// 怪物所在的图元超出视图
								if (!GameUtils.rectsOverlap(probeBox, bounds))
								{
									// 非直线怪结束更新
									if (attrs[0] < 30 || attrs[0] > 35)
									{
										// Non-straight types raise blocked and return, which also
										// skips the contact check this tick. Straight types
										// restart the primary route even when out of view.
										blocked = true;
										return;
									}
									else
									{
										attrs[33] = 0; //流程从主流程开始

										for (int i = 0; i < primaryRoute.length; i++)
										{
											for (int j = 0; j < primaryRoute[0].length; j++)
											{
												primaryRoute[i][2] = 0; // 当前流程次数
												primaryRoute[i][3] = 1; // 帧偏移
											}
										}
									}
								}
								else  // 怪物在视图内，重播主流程
								{
									attrs[33] = 0;  // 流程从主流程首段开始执行

									for (int i = 0; i < primaryRoute.length; i++)
									{
										for (int j = 0; j < primaryRoute[0].length; j++)
										{
											primaryRoute[i][2] = 0;
											primaryRoute[i][3] = 1;
										}
									}
								}
							}
							else if (attrs[34] > frontCycles + 1)   // 重播主流程
							{
								// attrs[34] is the total number of primary passes. With 3, the
								// first end restarts (3 > 1), the second restarts (3 > 2) and the
								// third falls through, so the route plays three times. A value of
								// 0 or 1 plays it once.
								attrs[33] = 0;   // 流程从主流程首段开始执行

								for (int i = 0; i < primaryRoute.length; i++)
								{
									for (int j = 0; j < primaryRoute[0].length; j++)
									{
										primaryRoute[i][2] = 0; // 置当前流程偏移次数
										primaryRoute[i][3] = 1; // 重置当前帧播放偏移为第一帧
									}
								}

								// 累计播放主流程总次数
								this.frontCycles++;
							}
							else  // 主流程为最后一次播放
							{
								// At this point the enemy either finishes or hands over to segment
								// 0 of the secondary route, whose counters init2 already zeroed.
								if (attrs[29] == -1)  // 无备用流程1
								{
									blocked = true;
								}
								else  // 播放备用流程1
								{
									//流程从备用流程开始执行
									routeIndex[0] = -1;
									routeIndex[1] = 0;
									attrs[33] = 0;
								}

							}
						}
					}
				}
			}
			else if(routeIndex[1] != -1) // 备用流程1
			{
				secondaryRoute[attrs[33]][3]++;

				if (secondaryRoute[attrs[33]][3] >= attrsSet[secondaryRoute[attrs[33]][0]].length / 2)   //偏移播放帧超出帧数
				{
					secondaryRoute[attrs[33]][2]++; // 当前流程播放次数

					if (secondaryRoute[attrs[33]][2] < secondaryRoute[attrs[33]][1]) // 当前流程未播放结束
					{
						secondaryRoute[attrs[33]][3] = 1;    // 重新初始化帧播放偏移
					}
					else
					{
						attrs[33]++;  // 进入当前流程播放下一阶段

						if (attrs[33] < secondaryRoute.length)
						{
							secondaryRoute[attrs[33]][2] = 0; // 初始化播放次数
						}
						else   // 该流程播放结束
						{
							// Same scheme as the primary route, with attrs[38] as the pass count
							// and leftCycles as the counter. The band here is 50 units above and
							// below the screen, and an enemy out of view always finishes.
							if (attrs[38] == -1)   // 在视野内时循环播放
							{
								probeBox = getFrame();
								bounds[1] = (short) GameState.cameraY;
								bounds[3] = (short) (GameState.cameraY + 800);

								if (GameState.cameraY < 50)
								{
									bounds[1] = 0;
									bounds[3] = (short) (GameState.cameraY + 800 + 50);
								}
								else
								{
									bounds[1] = (short) (GameState.cameraY - 50);
									bounds[3] = (short) (GameState.cameraY + 800 + 50);
								}

								if (!GameUtils.rectsOverlap(probeBox, bounds))
								{
									blocked = true;
									return;
								}
								else
								{
									attrs[33] = 0;

									// 重置备用流程1
									for (int i = 0; i < secondaryRoute.length; i++)
									{
										for (int j = 0; j < secondaryRoute[0].length; j++)
										{
											secondaryRoute[i][2] = 0;
											secondaryRoute[i][3] = 1;
										}
									}
								}
							}
							else if (attrs[38] > leftCycles + 1)   // 再次执行备用流程1
							{
								attrs[33] = 0;

								for (int i = 0; i < secondaryRoute.length; i++)
								{
									for (int j = 0; j < secondaryRoute[0].length; j++)
									{
										secondaryRoute[i][2] = 0;
										secondaryRoute[i][3] = 1;
									}
								}

								leftCycles++;
							}
							else   // 备用流程1播放完毕
							{
								// 播放备用流程2
								if (attrs[30] == -1)
								{
									blocked = true;
								}
								else
								{
									// Switching to the tertiary route plays the effects in
									// attrs[41] and attrs[42] at the enemy, once.
									routeIndex[0] = -1;
									routeIndex[1] = -1;
									routeIndex[2] = 0;
									attrs[33] = 0;

									// 播放备用流程2时的即时特效
									short[] effects = { attrs[41], attrs[42] };

									if(effects[0] != -1)
										GameState.getEffectAt(GameState.sceneAnimIds[effects[0]]).playAt(attrs[8], attrs[9]);

									if (effects[1] != -1)
										GameState.getEffectAt(GameState.sceneAnimIds[effects[1]]).playAt(attrs[8], attrs[9]);
								}
							}
						}
					}
				}
			}
			else   // 备用流程2
			{
				tertiaryRoute[attrs[33]][3]++;

				if (tertiaryRoute[attrs[33]][3] >= attrsSet[tertiaryRoute[attrs[33]][0]].length / 2)   //偏移播放帧超出帧数
				{
					tertiaryRoute[attrs[33]][2]++; // 当前流程偏移次数

					if (tertiaryRoute[attrs[33]][2] < tertiaryRoute[attrs[33]][1]) // 当前流程播放未完毕
					{
						tertiaryRoute[attrs[33]][3] = 1;  // 重新初始化帧偏移
					}
					else
					{
						attrs[33]++; // 进入到当前流程播放的下一段

						if (attrs[33] < tertiaryRoute.length)
						{
							tertiaryRoute[attrs[33]][2] = 0;  // 初始化流程播放计数器
						}
						else
						{
							// The tertiary route mirrors the secondary, using attrs[39] and
							// rightCycles. When its passes run out, the enemy finishes and all
							// three routes are marked inactive.
							if (attrs[39] == -1)  // 在视野内时循环播放
							{
								// 构造该怪物所在图元
								probeBox = getFrame();

								// 构造视图
								bounds[1] = (short) GameState.cameraY;
								bounds[3] = (short) (GameState.cameraY + 800); // 游戏屏幕尺寸

								if (GameState.cameraY < 50)
								{
									bounds[1] = 0;
									bounds[3] = (short) (GameState.cameraY + 800 + 50);
								}
								else
								{
									bounds[1] = (short) (GameState.cameraY - 50);
									bounds[3] = (short) (GameState.cameraY + 800 + 50);
								}

								// 怪物未在可视范围内，结束更新
								if (!GameUtils.rectsOverlap(probeBox, bounds))
								{
									blocked = true;
									return;
								}
								else   // 怪物在可视范围内，重播备用流程2
								{
									attrs[33] = 0;

									// 重置备用流程
									for (int i = 0; i < tertiaryRoute.length; i++)
									{
										for (int j = 0; j < tertiaryRoute[0].length; j++)
										{
											tertiaryRoute[i][2] = 0;
											tertiaryRoute[i][3] = 1;
										}
									}
								}
							}
							else if (attrs[39] > rightCycles + 1) // 重新播放备用流程
							{
								attrs[33] = 0;

								for (int i = 0; i < tertiaryRoute.length; i++)
								{
									for (int j = 0; j < tertiaryRoute[0].length; j++)
									{
										tertiaryRoute[i][2] = 0;
										tertiaryRoute[i][3] = 1;
									}
								}

								rightCycles++;
							}
							else
							{
								blocked = true;  // 备用流程2执行完毕

								routeIndex[0] = -1;
								routeIndex[1] = -1;
								routeIndex[2] = -1;
							}
						}
					}
				}
			}
		}

		// 接触攻击
		if (attrs[22] != 0)   // 怪物攻击方式
		{
			// attackBox is a static buffer shared by all enemies and overwritten here from the
			// frame copy on each call.
			short[] temp = getFrameCopy();

			System.arraycopy(temp, 0, attackBox, 0, temp.length);   // 生成怪物攻击框

			// 范围性攻击需要调整攻击框大小
			if (attrs[22] == -1)
			{
				// Mode -1 grows the box by 100 units on every side, so {100, 200, 140, 240}
				// becomes {0, 100, 240, 340}.
				attackBox[0] -= 100;
				attackBox[1] -= 100;
				attackBox[2] += 100;
				attackBox[3] += 100;
			}

			// 当主角处于怪物攻击图元中
			if (GameUtils.rectsOverlap(attackBox, GameState.hero.getFrameCopy()))
			{
				// Positive modes are damage amounts. The hero takes the damage only in actions 2,
				// 3 or 6, but the enemy always applies the same amount to itself through onEvent.
				if (attrs[22] > 0)
				{
					short heroAttr = GameState.hero.attrs[3];

					// 主角处于动作 2、3、6 时受到伤害
					if (heroAttr == 2 || heroAttr == 3 || heroAttr == 6)
						GameState.hero.onEvent((int) attrs[22]);

					onEvent((int) attrs[22]);
				}
				else if (attrs[22] == -5 || attrs[22] == -6);
				else if (attrs[22] == -1 || attrs[22] == -2)
				{
					// Modes -1 and -2 start the homing flight, and -5 and -6 do nothing on
					// contact. Any other negative value dies at once, so its payout is applied in
					// the death case.
					flying = true;
					flightStep = 0;
					startX = attrs[8];
					startY = attrs[9];
					targetX = GameState.hero.attrs[8];
					targetY = GameState.hero.attrs[9];
					int length = fadeSteps.length;
					int dx = targetX - startX;
					int dy = targetY - startY;
					stepX = dx / length;
					stepY = dy / length;
					speed = 1;
					acceleration = 4;

				}
				else
					// 其他攻击类型
					setAction((short)1);
			}
		}
	}

	/**
	 * 扣除生命值
	 * @param health
	 */
	@Override
	public final void onEvent(int health)
	{
		// Straight types 30 to 35 ignore damage while their primary route is active. With
		// attrs[19] at 9999 health never drops, but the hit action still plays. Health at or below
		// 0 switches to death, and an enemy already in the hit action is not restarted.
		if (routeIndex[0] == -1 || attrs[0] < 30 || attrs[0] > 35)   // 主流程中的直线怪不受伤害
		{
			if(attrs[19] != 9999)
				attrs[18] -= health;

			if (attrs[18] <= 0)
				setAction((short)1);
			else
			{
				if(attrs[3] != 2)
					setAction((short)2);
			}

		}
	}
	
	/**
	 * 周期性生成子弹
	 * @param actorX 怪物所在图元x坐标
	 * @param actorY 怪物所在图元y坐标
	 * @param index
	 */
	private void tickEffectLayer(int actorX, int actorY, int index)
	{
		int i;

		if ((actorY > GameState.cameraY + 800 - 20)) // 该怪物尚未出现地图中，不生成子弹
			return;

		if (effectLayers[index] == null) // 无攻击动作
			return;

		for (i = 0; i < effectLayers[index].length; i++)
		{
			// Every row counts frames. A row with shots left fires when its counter is a multiple
			// of interval / GameState.speedScale: an interval of 30 fires on frame 30 at
			// speedScale 1 and on frame 15 at speedScale 2. Firing spends a shot, resets the
			// counter and enters action 3.
			effectLayers[index][i][3]++; // {子弹, 间隔, 剩余次数, 帧计数}

			// 剩余次数不为 0
			if (effectLayers[index][i][2] != 0)
			{
				// 帧计数达到发射间隔时发射
				if (effectLayers[index][i][3] != 0 &&
						effectLayers[index][i][3] % (effectLayers[index][i][1] / GameState.speedScale)
								== 0)
				{
					GameState.bulletManager.spawn(actorX, actorY, effectLayers[index][i][0], 1, counter);
					effectLayers[index][i][2]--;
					effectLayers[index][i][3] = 0;

					setAction((short)3); // 发射动作
				}
			}
		}
	}
}

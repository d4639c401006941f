/*
 * Runs a selection screen where arrows step through three entries (currentLevel), one of four
 * level items and one of three stage items can be toggled, and two buttons confirm or leave.
 * enter() must run first: it builds every sprite and copies particle-emitter rows from
 * TileData.layer0Tiles into tileFrames and stageFrames. update() then advances those emitter
 * counters each tick and feeds spawns into effects, while paint() draws a clipped panel with the
 * effects and then the HUD. The static currentLevel and selectedStage keep their values between
 * visits, so enter() restores sprite actions from them. On release the screen writes the chosen
 * hero and companion into GameState and switches screens; exit() drops effects and numberImage.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;
import com.app.sprite.SpriteData;
import com.game.tiledata.TileData;
import com.jalvivio.BulletManager;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.raldeza.SoundManager;
import com.task.Actor;

public final class LevelSelectScreen implements Screen
{	
	//=======================fields===========================//
	public static int currentLevel;
	/**
	 * Index of the chosen stage toggle (0..2), or -1 for none; as a static it survives exit() and
	 * is reapplied in enter().
	 */
	public static int selectedStage;
	/**
	 * One pair per currentLevel, drawn by paint() as two centred numbers, e.g. currentLevel 1
	 * shows "2435" and "1744".
	 */
	public static final int[][] levelPositions =
	{
		{1285, 1045},
		{2435, 1744},
		{1862, 2825},
	};
	com.android.b.Image numberImage;
	
	boolean movingRight;
	boolean menuOpen;
	
	PlayerSprite levelLabel; 
	PlayerSprite levelNumber;
	PlayerSprite levelName;
	
	PlayerSprite timerBar;
	PlayerSprite progressBar;

	/**
	 * Clip rectangle as x, y, width, height, read by enter() from frame 46 and applied in paint()
	 * around the panel sprites and effects.
	 */
	short[] panelRect;
	
	/**
	 * Origin for the particles emitted in update(), taken from timerBar's hitbox once in enter().
	 */
	int hudLeft;
	int hudTop;
	/**
	 * Emitter origins 55 pixels left and right of progressBar and 10 pixels above it, fixed at
	 * enter() time.
	 */
	int leftSlotX;
	int rightSlotX;
	int leftSlotY;
	int rightSlotY;
	
	short[] xDigitsRect;
	short[] yDigitsRect;
	
	//game environment
	
	PlayerSprite backdrop;
	BulletManager effects;
	/**
	 * Emitter rows per level, copied from layer0Tiles; each row holds the value passed to spawn,
	 * the interval, the emissions left and a tick counter.
	 */
	short[][][][] tileFrames;
	/**
	 * Six single-row emitter groups: spawnSparks uses groups 0..2 for one side and 3..5 for the
	 * other, so the two sides count separately.
	 */
	short[][][][] stageFrames;
	
	PlayerSprite frame;
	
	PlayerSprite rightArrow;
	PlayerSprite leftArrow;
	
	PlayerSprite header;
	PlayerSprite footer;
	PlayerSprite hintBar;
	PlayerSprite titleBar;
	
	PlayerSprite backButton;
	PlayerSprite playButton;

	PlayerSprite selectButton;
	PlayerSprite[] levelToggles;
	PlayerSprite[] levelBadges;
	PlayerSprite[] levelStars;
	
	PlayerSprite[] stageToggles;
	PlayerSprite[] stageBadges;
	PlayerSprite[] stageStars;

	PlayerSprite prevArrow;
	PlayerSprite nextArrow;
	/**
	 * Index of the open level item (0..3), or -1 when none is open; enter() resets it to -1.
	 */
	int selectedLevel = 0;
	PlayerSprite[] levelLocks;
	short[][] levelCoords;
	
	boolean loaded = false;  
	
	PlayerSprite unlockBanner;

	PlayerSprite[] unlockIcons;
	
	/**
	 * Passed with offsetY to timerBar.changeSprite; only offsetY[level][12] is read, so
	 * currentLevel 2 passes (2, 12).
	 */
	public static final int[] offsetX = 
	{
		0,
		1,
		2
	};
	public static final int[][] offsetY = 
	{
		{0,1,2,3,4,5,6,7,8,9,10,11,12},
		{0,1,2,3,4,5,6,7,8,9,10,11,12},
		{0,1,2,3,4,5,6,7,8,9,10,11,12}
	};
	
	/**
	 * Passed with slotY[stage][0] to progressBar.changeSprite when a stage is chosen, e.g. stage 1
	 * passes (82, 0).
	 */
	public static final int[] slotX = 
	{
		81,
		82,
		84
	};
	public static final int[][] slotY = 
	{
		{0,1,2,3,4,5},
		{0,1,2,3,4,5},
		{0,1,2,3,4,5},
		{0,1,2,3,4,5}
	};
	public short[] rectTitle =
	{
		10 + 168, 5 + 514,  124,  61, 
	};
	public short[] rectHint =
	{
		10 + 96, 5 +  205, 45, 45,
	};
	public short[] rectBack =
	{
		15 + 165, 451 + 15,  120,  45, 
	};
	public short[] rectPlay =
	{
		5 + 45, 284 + 5, 45, 45, 
	};
	
	public float[] scaleSteps =
	{
		0.2f,
		0.4f,
		0.6f,
		0.8f,
		1.0f
	};
	public int anim=0;
	boolean dirty = false;
	
	/**
	 * Advances the emitter group of the chosen stage and spawns at (px, py); selectedStage must be
	 * 0..2, which update() checks before calling.
	 */
	private void spawnSparks(int px, int py, boolean bright)
	{
		int group;
		if(bright)
		{
			// Groups 3..5 in tileTypesB repeat the types of groups 0..2, giving the bright side
			// its own counters.
			group = selectedStage + 3;
		}
		else
		{
			group = selectedStage;
		}
		// emit once the counter reaches the interval while emissions remain
		 for (int j = 0; j < stageFrames[group][0].length; j++) 
		 {
			 // The counter grows every call; with an interval of 5 the fifth call gives 5 % 5 ==
			 // 0, spawns once, lowers the emissions left and resets the counter to 0.
			 stageFrames[group][0][j][3] += 1;
			 // A row with no emissions left still counts ticks but never spawns again until
			 // enter() copies the rows afresh.
			 if (stageFrames[group][0][j][2] != 0) 
			 {
				 if (stageFrames[group][0][j][3] != 0 && stageFrames[group][0][j][3] % stageFrames[group][0][j][1] == 0) 
				 {
					 effects.spawn(px, py, stageFrames[group][0][j][0], 0, -2);
					 stageFrames[group][0][j][2] -= 1;
					 stageFrames[group][0][j][3] = 0;
				 }
			 }
		}
	}
	/**
	 * Row per level group, each naming four layer0Tiles entries; enter() copies them into
	 * tileFrames.
	 */
	final static byte[][] tileTypesA =
	{
		{
			4,
			5,
			6,
			7,
		},
		{
			0,
			1,
			2,
			3,
		},
		{
			8,
			9,
			10,
			11,
		},
	};
	/**
	 * Six single-entry groups for stageFrames; rows 3..5 repeat rows 0..2.
	 */
	final static byte[][] tileTypesB =
	{
		{
			16,
		},
		{
			17,
		},
		{
			18,
		},
		{
			16,
		},
		{
			17,
		},
		{
			18,
		},
		
	};
	//=======================methods==========================//
	@Override public final void paint(com.android.b.Graphics g) 
	{
		GameState.clearScreen(g, 0);
		GameState.clearScreen(g, 0);
		frame.paint(g);
		backdrop.paint(g);
		menuOpen = true;
		//если меню открыто, рисуем
		if (menuOpen)
		{
		 	// The timer bar, effects and progress bar are drawn inside panelRect only; the clip is
		 	// then widened back to 0, 0, 480, 800 for the HUD.
		 	g.setClip(panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
			timerBar.paint(g);
			if (effects != null)effects.draw(g);
            if (selectedStage >= 0)
            {
    			progressBar.paint(g);
            }
			g.setClip(0, 0, 480, 800);
			levelLabel.paint(g);
			levelNumber.paint(g);
			levelName.paint(g);
			
			// The banner appears only while the entry at currentLevel is still closed in
			// GameState.heroOpen.
			if(!GameState.heroOpen[currentLevel])
			{
				unlockBanner.paint(g);
			}
		}

		//рисуем кнопочки
		if(currentLevel > 0)prevArrow.paint(g);
		if(currentLevel < 2)nextArrow.paint(g);

		
		GameUtils.drawScoreCentered(g, numberImage, "" + levelPositions[currentLevel][0], xDigitsRect, 9, 17);
		GameUtils.drawScoreCentered(g, numberImage, "" + levelPositions[currentLevel][1], yDigitsRect, 9, 17);
		header.paint(g);
		 for (int i = 0; i < stageToggles.length; i++) 
		 {
			 stageToggles[i].paint(g);
			 stageBadges[i].paint(g);
			 stageStars[i].paint(g);
			 // A stage not yet open in GameState.extraOpen gets its unlock icon drawn over it.
			 if(!GameState.extraOpen[i])unlockIcons[i].paint(g);	 
		 }

		 hintBar.paint(g);
		 titleBar.paint(g);
		 footer.paint(g);
		 
		 //draw locks for awards
		 if (selectedLevel >= 0) 
		 {
			 levelBadges[selectedLevel].paint(g);
			 levelStars[selectedLevel].paint(g);
			 selectButton.paint(g);
			 
			 levelLocks[selectedLevel].paint(g);

			 // The count is drawn only once the lock animation reaches its last frame;
			 // pointerPressed rewinds it to frame 0 on each selection, so the number appears after
			 // the animation replays.
			 boolean	isLock = levelLocks[selectedLevel].animation != null && levelLocks[selectedLevel].animation.isLastFrame();

			 if(isLock)
			 {
				 // Level items map to itemCounts out of order: 0 shows index 2, 1 shows 1, 2 shows
				 // 0 and 3 shows 3.
				 switch (selectedLevel) 
				 {
				 case 0:
				 	GameUtils.drawScore(g, numberImage, "" + GameState.itemCounts[2], levelCoords[selectedLevel]);
				 break;
				 case 1:
				 	GameUtils.drawScore(g, numberImage, "" + GameState.itemCounts[1], levelCoords[selectedLevel]);
				 break;
				 case 2:
				 	GameUtils.drawScore(g, numberImage, "" + GameState.itemCounts[0], levelCoords[selectedLevel]);
					 break;
				 case 3:
					 GameUtils.drawScore(g, numberImage, "" + GameState.itemCounts[3], levelCoords[selectedLevel]);
				   break;
				 
				 }
			 }
		 }
		 for (int i = 0; i < levelToggles.length; i++) 
		 {
			levelToggles[i].paint(g);
		 }
		 //рисуем кнопы
		 backButton.paint(g);
		 playButton.paint(g);
	}
	
	//Method processing the pressure on the display
	//Метод обработки нажатий на дисплей
	@Override public final void pointerPressed(int x, int y)
	{
		 // Tapping the open level item closes it (-1); tapping another opens it, rewinds its star,
		 // badge and lock animations and plays sound 11.
		 for (int i = 0; i < levelToggles.length; i++) 
		 {
			 if(levelToggles[i].hitbox.contains(x, y))
			 {
				if(selectedLevel == i)
				{
					selectedLevel = -1;
				}
				else
				{
					selectedLevel = i;
					levelStars[i].setFrameIndex(0);
					levelBadges[i].setFrameIndex(0);
					levelLocks[i].setFrameIndex(0);
					SoundManager.getInstance().play(11);
				}
			 }
		 }
		 // Syncs every toggle with selectedLevel so at most one shows action 1, including after a
		 // deselect.
		 for (int i = 0; i < levelToggles.length; i++) 
		 {
			if(selectedLevel == i)
			{
				levelToggles[i].setAction(1);
			}
			else
			{
				levelToggles[i].setAction(0);
			}
		 }

		 for (int i = 0; i < stageToggles.length; i++) 
		 {
			 if(stageToggles[i].hitbox.contains(x, y))
			 {
				if(selectedStage == i)
				{
					selectedStage = -1;
				}
				else
				{
					selectedStage = i;
					progressBar.changeSprite(slotX[selectedStage], slotY[selectedStage][0]);
					SoundManager.getInstance().play(11);
				}
				// Tapping a closed stage asks GameState.requestPurchase with -4 whether the tap
				// selected or deselected it.
				if(!GameState.extraOpen[i])GameState.requestPurchase((byte) -4);
			 }
		 }
		 for (int i = 0; i < stageToggles.length; i++) 
		 {
			 if(selectedStage == i)
			 {
				 stageToggles[i].setAction(1);
			 }
			 else
			 {
				 stageToggles[i].setAction(0);
			 }
		 }
		 if(backButton.hitbox.contains(x, y))
		 {
			 backButton.setAction(1);
		 }
		 if(playButton.hitbox.contains(x, y))
		 {
			 playButton.setAction(1);
		 }
		 if(selectButton.hitbox.contains(x, y))
		 {
			 // Does nothing when selectedLevel is -1; each open item passes its own purchase code.
			 switch (selectedLevel) 
			 {
				case 0:
		
				 GameState.requestPurchase((byte) 5);
				break;
				case 1:
					 GameState.requestPurchase((byte) 6);
				break;
				case 2:
					 GameState.requestPurchase((byte) 4);
				break;
				case 3:

					 GameState.requestPurchase((byte) 3);
				break;
				
			 }
		 }
		 //obabotka butoni izmenenija urovnevoj
		 if(menuOpen)
		 {	
	    	 // Each arrow moves currentLevel one step within 0..2 and switches the label, number,
	    	 // name and timer bar to match.
	    	 if (prevArrow.hitbox.contains(x,y) && currentLevel > 0)
	    	 {
	    		 currentLevel--;
	    		 movingRight = false;
	    		 menuOpen = true;
	    		 leftArrow.setFrameIndex(0);
	    		 levelLabel.setAction(currentLevel);
	    		 levelNumber.setAction(currentLevel);
	    		 levelName.setAction(currentLevel);
	    		 timerBar.changeSprite(offsetX[currentLevel], offsetY[currentLevel][12]);
	    		 SoundManager.getInstance().play(37);
	    	 }
	    	 if (nextArrow.hitbox.contains(x,y) && currentLevel < 2)
	    	 {
	    		 currentLevel++;
	    		 movingRight = true;
	    		 menuOpen = true;
	    		 rightArrow.setFrameIndex(0);
	    		 levelLabel.setAction(currentLevel);
	    		 levelNumber.setAction(currentLevel);
	    		 levelName.setAction(currentLevel);
	    		 timerBar.changeSprite(offsetX[currentLevel], offsetY[currentLevel][12]);
	    		 SoundManager.getInstance().play(37);
	    	 }
		 }
	}
	//Method processing the release of the display
     // Метод обработки отпускания дисплея
	@Override public final void pointerReleased(int x, int y) 
	{
		// Clears the pressed look first, so a release anywhere ends it.
		backButton.setAction(0);
    	playButton.setAction(0);
    	if(backButton.hitbox.contains(x,y))
    	{
    		// A closed entry requests purchase code -(currentLevel + 1), e.g. currentLevel 2 gives
    		// -3, and the screen stays.
    		if(!GameState.heroOpen[currentLevel]){GameState.requestPurchase((byte)(-currentLevel - 1));}
    		else{
    			GameState.selectedHero = currentLevel;
    			// The companion is -1 when the chosen stage is still closed; otherwise it is
    			// selectedStage, which is itself -1 when no stage is chosen.
    			if(selectedStage >= 0 && !GameState.extraOpen[selectedStage])
    			{
    				GameState.companionId = -1;
        		}else{
        			GameState.companionId = selectedStage;
        		}
    			GameState.setScreen(4);
    			SoundManager.getInstance().play(37);
    		}
    	}
    	if(playButton.hitbox.contains(x,y))
    	{
    		GameState.setScreen(3);
    		SoundManager.getInstance().play(37);
    	}
	}

	//Method processing a display response
    // Метод обработки отклика дисплея
	@Override public final void pointerDragged(int x, int y)
	{
		// Keeps each button's pressed look on only while the pointer is inside its hitbox.
		backButton.setAction(0);
    	playButton.setAction(0);
    	if(backButton.hitbox.contains(x,y))
    	{
    		backButton.setAction(1);
    	}
    	if(playButton.hitbox.contains(x,y))
    	{
    		playButton.setAction(1);
    	}
	}

	@Override public final void enter() 
	{
		
		// Loaded only when null; exit() releases it and nulls it, so each new visit reloads it.
		if(numberImage == null)numberImage = GameUtils.loadImage("awf/num_tools", false);
		xDigitsRect = SpriteData.getFrameRect(7, 53);
		yDigitsRect = SpriteData.getFrameRect(7, 54);
		backdrop = new PlayerSprite(7, 8);
		frame = new PlayerSprite(7, 7);
		
		rightArrow = new PlayerSprite(7, 9);
		rightArrow.stopAnimation();
		leftArrow = new PlayerSprite(7, 10);
		leftArrow.stopAnimation();
		nextArrow = new PlayerSprite(7, 33);
		prevArrow = new PlayerSprite(7, 34);

		header = new PlayerSprite(7, 1);
		footer = new PlayerSprite(7, 3);
		
		hintBar = new PlayerSprite(7, 4);
		titleBar = new PlayerSprite(7, 5);
		
		backButton = new PlayerSprite(7, 11);

		backButton.setAction(0);
		playButton = new PlayerSprite(7, 12);
		playButton.setAction(0);
		
		selectButton = new PlayerSprite(7, 17);
		levelToggles = new PlayerSprite[4];
		levelBadges = new PlayerSprite[4];
		levelStars = new PlayerSprite[4];
		
		levelToggles[0] = new PlayerSprite(7, 13);
		levelToggles[1] = new PlayerSprite(7, 14);
		levelToggles[2] = new PlayerSprite(7, 15);
		levelToggles[3] = new PlayerSprite(7, 16);
		
		levelBadges[0] = new PlayerSprite(7, 18);
		levelBadges[1] = new PlayerSprite(7, 19);
		levelBadges[2] = new PlayerSprite(7, 20);
		levelBadges[3] = new PlayerSprite(7, 21);
		
		levelStars[0] = new PlayerSprite(7, 22);
		levelStars[1] = new PlayerSprite(7, 23);
		levelStars[2] = new PlayerSprite(7, 24);
		levelStars[3] = new PlayerSprite(7, 25);
		
		//for locks
		levelLocks = new PlayerSprite[4];
		levelCoords = new short[4][];
		
		levelLocks[0] = new PlayerSprite(7, 35);
		levelLocks[1] = new PlayerSprite(7, 38);
		levelLocks[2] = new PlayerSprite(7, 37);
		levelLocks[3] = new PlayerSprite(7, 36);
		
		
		levelCoords[0] = SpriteData.getFrameRect(7, 39);
		levelCoords[1] = SpriteData.getFrameRect(7, 42);
		levelCoords[2] = SpriteData.getFrameRect(7, 41);
		levelCoords[3] = SpriteData.getFrameRect(7, 40);
		 for (int i = 0; i < levelToggles.length; i++) 
		 {
			levelToggles[i].setAction(0);
			levelBadges[i].stopAnimation();
			levelStars[i].stopAnimation();
			levelLocks[i].stopAnimation();
			// Moves the x of each count rectangle 12 pixels right before paint() draws into it.
			levelCoords[i][0] += 12;
		 }
		stageToggles = new PlayerSprite[3];
		stageBadges = new PlayerSprite[3];
		stageStars = new PlayerSprite[3];
        stageToggles[0] = new PlayerSprite(7, 26);
		stageToggles[1] = new PlayerSprite(7, 2);
		stageToggles[2] = new PlayerSprite(7, 27);
		stageBadges[0] = new PlayerSprite(7, 28);
		stageBadges[1] = new PlayerSprite(7, 30);
		stageBadges[2] = new PlayerSprite(7, 29);
		stageStars[0] = new PlayerSprite(7, 31);
		stageStars[1] = new PlayerSprite(7, 6);
		stageStars[2] = new PlayerSprite(7, 32);
		
		 for (int i = 0; i < stageToggles.length; i++) 
		 {
			 stageToggles[i].setAction(0);
			 stageBadges[i].setAction(i);
			 stageStars[i].setAction(i);
			
		 }
		selectedLevel = -1;
		movingRight = false;

		
		// movingRight was just set to false, so only leftArrow gets its frame set here.
		if(movingRight)
		{
			rightArrow.setFrameIndex(rightArrow.getAnimFrame());
		}
		else
		{
			leftArrow.setFrameIndex(leftArrow.getAnimFrame());
		}
		 
		menuOpen = true;

		levelLabel = new PlayerSprite(7,43);
		levelLabel.setAction(currentLevel);
		
		levelNumber = new PlayerSprite(7,44);
		levelNumber.setAction(currentLevel);
		
		levelName = new PlayerSprite(7,45);
		levelName.setAction(currentLevel);
		

		timerBar = new PlayerSprite(7,48);
		progressBar = new PlayerSprite(7,47);
		panelRect = SpriteData.getFrameRect(7,46);


		
		// The sprites must be switched before the hitbox reads below, since hudLeft, hudTop and
		// the slot origins come from their positions.
		timerBar.changeSprite(offsetX[currentLevel], offsetY[currentLevel][12]);
		if(selectedStage >= 0)progressBar.changeSprite(slotX[selectedStage], slotY[selectedStage][0]);
		
		hudLeft = timerBar.hitbox.getX();
		hudTop = timerBar.hitbox.getY() - 20;
		
		leftSlotX = progressBar.hitbox.getX() - 55;
		leftSlotY = progressBar.hitbox.getY() - 10;
		rightSlotX = progressBar.hitbox.getX() + 55;
		rightSlotY = progressBar.hitbox.getY() - 10;
		// Brings back the highlight of a stage chosen on an earlier visit.
		if(selectedStage >= 0)stageToggles[selectedStage].setAction(1);
		// effects is created once per visit after exit() nulled it, then reset before new emitter
		// data is built.
		if (effects == null) effects = new BulletManager();
		
		effects.reset();
		GameState.actors = new Actor[0];


        int x,y;
		short[][][] tempSet;
		byte type;


		
		tempSet = TileData.layer0Tiles;
		// Three groups of four rows each; every row is copied into a new four-column array, so the
		// counting in update() and spawnSparks leaves TileData.layer0Tiles unchanged.
		tileFrames = new short[6/2][4][][];
		for (int i = 0; i < 3; i++) 
		{
			for (int j = 0; j < tileFrames[i].length; j++) 
			{
				type = tileTypesA[i][j];
				// A type of -1 would leave that slot null; the shown tables hold no -1.
				if (type != -1) 
				{
					tileFrames[i][j] = new short[tempSet[type].length][4];
					for (x = 0; x < tempSet[type].length; x++) 
					{
						for (y = 0; y < tempSet[type][x].length; y++) 
						{
							tileFrames[i][j][x][y] = tempSet[type][x][y];
						}
					}
				}
			}
		}
		// Same copy as above, one row set per group, rebuilt on each enter() so emission counts
		// start again.
		stageFrames = new short[6][1][][];
		for (int i = 0; i < 6; i++) 
		{
			for (int j = 0; j < stageFrames[i].length; j++) {
				type = tileTypesB[i][j];
				if (type != -1) {
					stageFrames[i][j] = new short[tempSet[type].length][4];
					for (x = 0; x < tempSet[type].length; x++) 
					{
						for (y = 0; y < tempSet[type][x].length; y++)
						{
							stageFrames[i][j][x][y] = tempSet[type][x][y];
						}
					}
				}
			}
		}
		
		unlockBanner = new PlayerSprite(7,49);
		unlockIcons = new PlayerSprite[3];
		unlockIcons[0] = new PlayerSprite(7,50);
		unlockIcons[1] = new PlayerSprite(7,51);
		unlockIcons[2] = new PlayerSprite(7,52);
	}
	
	@Override public final void exit() 
	{
		
		// Nulling effects stops update() and the effects drawing in paint() until enter() runs
		// again.
		if(effects != null)
		{
			effects.clear();
			effects = null;
		}
		if(numberImage != null) 
		{
			numberImage.release();
			numberImage = null;
		}
		levelCoords = null;

	}
	
	//Method permanent refresh
     // Метод постоянного обновления
	@Override public final void update() 
	{
		// Only emitter set 3 of the current level fires, from hudLeft and hudTop, using the same
		// counter rule as spawnSparks.
		if (effects != null)
		{
			int posX = hudLeft;
			int posY = hudTop;

			for (int j = 0; j < tileFrames[currentLevel][3].length; j++)
			{
				tileFrames[currentLevel][3][j][3] += 1;
				if (tileFrames[currentLevel][3][j][2] != 0)
				{
					if (tileFrames[currentLevel][3][j][3] != 0 &&
							 tileFrames[currentLevel][3][j][3] % tileFrames[currentLevel][3][j][1] == 0) 
					{
						effects.spawn(posX, posY, tileFrames[currentLevel][3][j][0], 0, -2);
						tileFrames[currentLevel][3][j][2] -= 1;
						tileFrames[currentLevel][3][j][3] = 0;
					}

				}
			}
            // Both sides spawn only while a stage is chosen; effects.update() then runs every tick
            // either way.
            if (selectedStage >= 0)
            {
                spawnSparks(leftSlotX, leftSlotY, true);
                spawnSparks(rightSlotX, rightSlotY, false);
            }
    		effects.update();
		}
	}
}

/*
 * Shows the end-of-level tally over the game scene. enter builds sprites from sheet 8, seeds the
 * score from the bonus base and fills nine slots from the kill table. It also saves progress,
 * unlocks the next level on difficulty 0 and plays the result sound. paint grows the panel through
 * scaleSteps and clears ready on the fifth paint. update then counts each slot's kills up by one
 * per call, adding that kind's points to score. Once all nine slots are done, the bonus grade is
 * shown and the start button takes input.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;
import com.app.save.SaveSlots;
import com.app.sprite.SpriteData;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;
import com.raldeza.SoundManager;

import java.util.Enumeration;

/**
 * 关卡结算界面
 */
public final class LevelScreen implements Screen {

    /** 为0时开启下一关 */
    public static byte difficulty = 0;


    PlayerSprite titleSprite, backSprite, levelSprite, levelIcon, startSprite, lockSprite, stageSprite, bonusSprite;
    /** 数字图片1 */
    com.android.b.Image numberImage1;
    /** 数字图片2 */
    com.android.b.Image numberImage2;
    /** 最终分数 */
    int score;
    /**
     * Bonus base shown in the star box; score starts at ten times this value.
     */
    int stars;
    /** 各插槽当前计数 */
    int[] slotScores;
    /** 奖励动作 */
    int bonusAction;
    /** 插槽索引 */
    int slotIndex;
    /** 插槽ID列表 */
    int[] slotIds;
    /** 插槽精灵 */
    PlayerSprite[] slotSprites;
    /**
     * Each badge is drawn with the slot sprite of the same index.
     */
    PlayerSprite[] slotBadges;

    // 矩形数据
    short[][] slotRects;
    short[] starRects;
    short[] scoreRects;

    /** 缩放动画比例，0～1间变化 */
    public float[] scaleSteps = new float[]{0.0f, 0.2f, 0.5f, 0.8f, 1.0f};
    /**
     * Index into scaleSteps for the next paint; paint advances it after drawing.
     */
    public int scaleIndex = 0;
    /**
     * When true, paint steps scaleIndex down toward 0 instead of up.
     */
    boolean reversed = false;
    /**
     * True while the opening scale runs; input and counting wait until paint clears it at the last
     * step.
     */
    boolean ready = false;

    @Override
    public final void paint(com.android.b.Graphics graphics) {
        GameState.paintScene(graphics);
        GameState.paintHud(graphics);
        GameUtils.applyPaint(graphics, 0xCC000000);
        // The panel is scaled about the screen centre (240, 400), so at step 0.0 nothing of it is
        // visible.
        graphics.scale(scaleSteps[scaleIndex], scaleSteps[scaleIndex], 240, 400);
        titleSprite.paint(graphics);
        backSprite.paint(graphics);
        levelSprite.paint(graphics);
        startSprite.paint(graphics);
        levelIcon.paint(graphics);
        lockSprite.paint(graphics);
        for (int i = 0; i < slotSprites.length; i++) {
            slotSprites[i].paint(graphics);
            slotBadges[i].paint(graphics);
        }
        stageSprite.paint(graphics);
        for (int i = 0; i < slotRects.length; i++) {
            GameUtils.drawScoreCentered(graphics, numberImage1, slotScores[i] + "", slotRects[i], 19, 24);
        }
        GameUtils.drawScoreCentered(graphics, numberImage2, stars + "", starRects, 24, 27);
        GameUtils.drawScoreCentered(graphics, numberImage2, score + "", scoreRects, 24, 27);
        // slotIndex reaches 9 only after update has finished every slot.
        if (slotIndex >= 9) {
            bonusSprite.paint(graphics);
        }
        graphics.restoreScale();

        // With steps 0, 0.2, 0.5, 0.8 and 1.0, paints one to four draw a step and advance; the
        // fifth draws full size and clears ready.
        if (!reversed) {
            if (scaleIndex >= scaleSteps.length - 1) {
                scaleIndex = scaleSteps.length - 1;
                ready = false;
            } else {
                scaleIndex += 1;
            }
        } else {
            if (scaleIndex <= 0) {
                scaleIndex = 0;
                ready = false;
            } else {
                scaleIndex -= 1;
            }
        }
    }

    @Override
    public final void pointerPressed(int x, int y) {
        // Shows the pressed state only while the pointer stays on the start button.
        if (!ready && slotIndex >= 9) {
            startSprite.setAction(0);
            if (startSprite.hitbox.contains(x, y)) {
                startSprite.setAction(1);
            }
        }
    }

    @Override
    public final void pointerReleased(int x, int y) {
        if (!ready && slotIndex >= 9) {
            startSprite.setAction(0);
            if (startSprite.hitbox.contains(x, y)) {
                // Difficulty 0 goes to screen 31 and moves levelId on, stopping at 6; otherwise it
                // sets LoadingScreen.abortFlag to 21 and shows screen 32.
                if (difficulty == 0) {
                    GameState.setScreen(31);
                    if (GameState.levelId + 1 < 7) {
                        GameState.levelId++;
                    }
                } else {
                    LoadingScreen.abortFlag = 21;
                    GameState.setScreen(32);
                }
            }
        }
    }

    @Override
    public final void pointerDragged(int x, int y) {
        if (!ready && slotIndex >= 9) {
            startSprite.setAction(0);
            if (startSprite.hitbox.contains(x, y)) {
                startSprite.setAction(1);
            }
        }
    }

    @Override
    public final void enter() {
        // 加载数字图片
        if (numberImage1 == null) {
            numberImage1 = GameUtils.loadImage("awf/num_js1", false);
        }
        if (numberImage2 == null) {
            numberImage2 = GameUtils.loadImage("awf/num_js2", false);
        }

        titleSprite = new PlayerSprite(8, 1);
        backSprite = new PlayerSprite(8, 3);
        levelSprite = new PlayerSprite(8, 2);
        startSprite = new PlayerSprite(8, 5);
        startSprite.setAction(0);
        levelIcon = new PlayerSprite(8, 4);
        levelIcon.setAction(difficulty == 0 ? 0 : 1);
        lockSprite = new PlayerSprite(8, 6);
        lockSprite.setAction(1);
        stageSprite = new PlayerSprite(8, 16);
        bonusSprite = new PlayerSprite(8, 17);
        slotSprites = new PlayerSprite[9];
        slotBadges = new PlayerSprite[9];
        slotRects = new short[9][];

        slotSprites[0] = new PlayerSprite(8, 7);
        slotSprites[1] = new PlayerSprite(8, 15);
        slotSprites[2] = new PlayerSprite(8, 14);
        slotSprites[3] = new PlayerSprite(8, 13);
        slotSprites[4] = new PlayerSprite(8, 12);
        slotSprites[5] = new PlayerSprite(8, 11);
        slotSprites[6] = new PlayerSprite(8, 10);
        slotSprites[7] = new PlayerSprite(8, 9);
        slotSprites[8] = new PlayerSprite(8, 8);

        slotBadges[0] = new PlayerSprite(8, 18);
        slotBadges[1] = new PlayerSprite(8, 26);
        slotBadges[2] = new PlayerSprite(8, 25);
        slotBadges[3] = new PlayerSprite(8, 24);
        slotBadges[4] = new PlayerSprite(8, 23);
        slotBadges[5] = new PlayerSprite(8, 22);
        slotBadges[6] = new PlayerSprite(8, 21);
        slotBadges[7] = new PlayerSprite(8, 20);
        slotBadges[8] = new PlayerSprite(8, 19);

        slotRects[0] = SpriteData.getFrameRect(8, 27);
        slotRects[1] = SpriteData.getFrameRect(8, 35);
        slotRects[2] = SpriteData.getFrameRect(8, 34);
        slotRects[3] = SpriteData.getFrameRect(8, 33);
        slotRects[4] = SpriteData.getFrameRect(8, 32);
        slotRects[5] = SpriteData.getFrameRect(8, 31);
        slotRects[6] = SpriteData.getFrameRect(8, 30);
        slotRects[7] = SpriteData.getFrameRect(8, 29);
        slotRects[8] = SpriteData.getFrameRect(8, 28);

        starRects = SpriteData.getFrameRect(8, 36);
        scoreRects = SpriteData.getFrameRect(8, 37);
        slotScores = new int[9];
        slotIndex = 0;

        // 计算奖励
        stars = GameState.bonusBase;
        // Example: a bonus base of 7 starts score at 70 before the slot tally adds to it.
        score = 10 * stars;
        bonusAction = GameState.gradeForScore(GameState.finalScore);
        bonusSprite.setAction(bonusAction);
        slotIds = new int[9];

        int i = 0;
        // Takes the first nine keys in the table's enumeration order and ignores the rest. The
        // code expects at least nine keys, each at least 3, since indexIds is read at key minus 3.
        for (Enumeration keys = GameState.killIndex.keys(); keys.hasMoreElements(); ) {
            int key = (Integer)keys.nextElement();
            if (i != 9) {
                slotIds[i] = key;
                i++;
            }
        }

        for (int j = 0; j < slotScores.length; j++) {
            slotSprites[j].setAction(GameState.indexIds[slotIds[j] - 3]);
            // A kill index of 9 marks a slot that the tally in update skips.
            if (((Integer)GameState.killIndex.get(Integer.valueOf(slotIds[j]))).intValue() != 9) {
                slotScores[j] = 0;
            }
        }

        SaveSlots.saveTools();
        // Levels are indexed 0 to 6, so the last level unlocks nothing; the open flag is saved
        // only when it changes.
        if (difficulty == 0 && GameState.levelId + 1 < 7) {
            if (!GameState.levelOpen[GameState.levelId + 1]) {
                GameState.levelOpen[GameState.levelId + 1] = true;
                SaveSlots.saveOpenLevels();
                GameState.showToast("下一关已开启");
            }
            StageSelectScreen.stageIndex = GameState.levelId + 1;
        }

        SoundManager.getInstance().pauseMusic();

        if (difficulty == 0) {
            SoundManager.getInstance().play(27);
        } else {
            SoundManager.getInstance().play(28);
        }
        scaleIndex = 0;
        reversed = false;
        ready = true;
    }

    @Override
    public final void exit() {
        if (numberImage1 != null) {
            numberImage1.release();
            numberImage1 = null;
        }
        if (numberImage2 != null) {
            numberImage2.release();
            numberImage2 = null;
        }

        // Sprites are rebuilt on each enter, so only the images and rect data are dropped here.
        slotRects = null;
        starRects = null;
        scoreRects = null;
        slotIds = null;
    }

    @Override
    public final void update() {
        KeyInput.isEnabled();
        if (!ready) {
            if (slotIndex < 9) {
                // Counts the current slot up by one per call until it equals killCounts at its
                // kill index, then moves to the next slot. Example: three kills worth 50 each take
                // three calls that add 150, and the fourth call advances.
                if (((Integer)GameState.killIndex.get(Integer.valueOf(slotIds[slotIndex]))).intValue() != 9) {
                    if (slotScores[slotIndex] < GameState.killCounts[((Integer)GameState.killIndex.get(slotIds[slotIndex])).intValue()]) {
                        slotScores[slotIndex]++;
                        score += ((Integer)GameState.scoreByKey.get(slotIds[slotIndex])).intValue();
                        SoundManager.getInstance().play(39);
                    } else {
                        slotIndex++;
                    }
                } else {
                    slotIndex++;
                }
            }

            // Runs once scaleIndex is back at 0, which paint does only while reversed is true.
            if (scaleIndex <= 0) {
                GameState.setScreen(31);
                if (GameState.levelId + 1 < 7) {
                    GameState.levelId++;
                }
            }
        }
    }
}

/*
 * Shows the same progress bar as the level loader while reloading sprite animations, then switches
 * to the screen held in abortFlag. abortFlag must be set before this screen is entered; in this
 * code SelectScreen sets 3 and LevelScreen sets 21 before switching to screen 32. Progress jumps
 * through 0, 8, 13, 22, 32, 39, 42 and 80, one step per update, with loading done only in the
 * steps at 0, 8 and 39. It then counts by one to 100.
 */
package com.b.stageselect;

import com.app.sprite.SpriteData;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.raldeza.SoundManager;

/**
 * 加载界面
 * 负责加载数据
 */
public final class LoadingScreen implements Screen {

    int progress;

    /** 加载图片 */
    com.android.b.Image image1;
    /** 背景图 */
    com.android.b.Image image2;
    /** 进度条 */
    com.android.b.Image image3;

    /** 加载完成后切换到的状态 */
    public static byte abortFlag;

    @Override
    public final void paint(com.android.b.Graphics graphics) {
        graphics.setClip(0, 0, 480, 800);

        graphics.drawImage(image1, 240, 400, 3);
        graphics.drawImage(image2, 240, 400, 3);
        graphics.setClip(240 - image3.getWidth() / 2, 0, progress * image3.getWidth() / 100, 800);
        graphics.drawImage(image3, 240 - image3.getWidth() / 2 - 1, 420, 6);

        graphics.setClip(0, 0, 480, 800);
    }

    @Override
    public final void pointerPressed(int x, int y) {
    }

    @Override
    public final void pointerReleased(int x, int y) {
    }

    @Override
    public final void pointerDragged(int x, int y) {
    }

    /** 进入时调用 */
    @Override
    public final void enter() {
        if (image1 == null) {
            image1 = GameUtils.loadImage("awf/load1", false);
        }
        if (image2 == null) {
            image2 = GameUtils.loadImage("awf/load2", false);
        }
        if (image3 == null) {
            image3 = GameUtils.loadImage("awf/load3", false);
        }
        progress = 0;
    }

    @Override
    public final void exit() {
        progress = 0;
        if (image1 != null) {
            image1.release();
            image1 = null;
        }
        if (image2 != null) {
            image2.release();
            image2 = null;
        }
        if (image3 != null) {
            image3.release();
            image3 = null;
        }
    }

    /** 状态更新 */
    @Override
    public final void update() {
        if (progress >= 100) {
            GameState.setScreen(abortFlag);
            // Screen 21 also starts sound 0 on arrival.
            if (abortFlag == 21) {
                SoundManager.getInstance().play(0);
            }
        } else {
            // Runs on every update before the step, so the HUD is released at each step.
            GameState.releaseHud();
            if (progress <= 0) {
                GameState.releaseHud();
                // Resets the game's tick and frame counters before anything is loaded.
                GameState.tickCount = 0;
                GameState.frameCounter = 0;
                System.gc();
                progress = 8;
            } else if (progress < 10) {
                SpriteData.loadAnimationsDebug(SpriteData.typeIds);
                System.gc();
                progress = 13;
            } else if (progress < 15) {
                // These steps load nothing and only move the bar forward.
                progress = 22;
            } else if (progress < 25) {
                progress = 32;
            } else if (progress < 35) {
                progress = 39;
            } else if (progress < 40) {
                // Animations for animIds load after typeIds, the reverse of the level loader's
                // order.
                SpriteData.loadAnimations(SpriteData.animIds);
                progress = 42;
            } else if (progress < 45) {
                progress = 80;
            } else if (progress < 100) {
                progress++;
            }
        }
    }
}

/*
 * Loads a level one step per update while drawing a clipped progress bar. Each update runs the
 * step picked by the current progress range and jumps progress to the next range (0, 8, 13, 22,
 * 32, 39, 42, 80). It then counts up by one until 100, where GameState.startGame is called. The
 * steps must keep this order, because the animation codes collected in one step feed
 * Animation.load in the next. enter loads the bar images and zeroes progress; exit releases the
 * images.
 */
package com.b.stageselect;

import com.a.animation.Animation;
import com.app.data.GameData;
import com.game.map.TileMap;
import com.app.sprite.SpriteData;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;

/**
 * 游戏数据加载界面
 * 负责加载地图、动画等。
 */
public final class DataLoadScreen implements Screen {

    /**
     * Percentage from 0 to 100; it picks the next loading step in update and sets the visible bar
     * width in paint.
     */
    int progress;

    /** 加载图片 */
    com.android.b.Image image1;
    /** 背景图 */
    com.android.b.Image image2;
    /** 进度条 */
    com.android.b.Image image3;


    @Override
    public final void paint(com.android.b.Graphics graphics) {
        graphics.setClip(0, 0, 480, 800);

        graphics.drawImage(image1, 240, 400, 3);
        graphics.drawImage(image2, 240, 400, 3);
        // The clip width is progress percent of the bar image, computed as (progress * width) /
        // 100, so a 300-pixel bar at progress 42 shows 126 pixels.
        graphics.setClip(240 - image3.getWidth() / 2, 0, progress * image3.getWidth() / 100, 800);
        graphics.drawImage(image3, 240 - image3.getWidth() / 2 - 1, 420, 6);

        // Restores the full 480 by 800 clip so later painting is not cut to the bar.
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
        // Images are loaded only when null, so entering again before exit reuses them; paint needs
        // all three set.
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
            GameState.startGame();
        } else {
            // The first step frees the HUD, the shared map image and the scene before any level
            // data is loaded.
            if (progress <= 0) {
                GameState.releaseHud();
                if (GameState.mapImage != null) {
                    GameState.mapImage.release();
                    GameState.mapImage = null;
                }
                GameState.releaseScene();
                System.gc();
                progress = 8;
            } else if (progress < 10) {
                SpriteData.loadAnimationsDebug(SpriteData.animIds);
                System.gc();
                progress = 13;
            } else if (progress < 15) {
                TileMap.loadMap(GameState.levelId, "data/m.bin");
                progress = 22;
            } else if (progress < 25) {
                int[] stages = Animation.collectIds(GameState.levelId);
                // The array is sized for exactly three skipped entries, so the collected ids must
                // hold exactly three values equal to 0, 1 or 2; otherwise j runs past the end or
                // trailing slots stay 0.
                GameState.animCodes = new int[stages.length - 3];
                // 跳过编号 0、1、2
                for (int i = 0, j = 0; i < stages.length; i++) {
                    if (stages[i] == 0 || stages[i] == 1 || stages[i] == 2) {
                        continue;
                    }

                    GameState.animCodes[j] = stages[i];
                    j++;
                }
                progress = 32;
            } else if (progress < 35) {
                // Uses the animCodes filled in the previous step.
                Animation.load("data/a.bin", GameState.animCodes, GameData.levelObjects, GameData.spriteSheets);
                Animation.setSprites(GameData.spriteSheets);
                progress = 39;
            } else if (progress < 40) {
                SpriteData.loadAnimations(SpriteData.typeIds);
                progress = 42;
            } else if (progress < 45) {
                GameData.loadStage(GameState.levelId);
                // Flags are checked in the order 1, 2, 4, 8, and the first one present maps to
                // flagLevel 1 to 4; with none present, flagLevel keeps its earlier value.
                if (GameState.hasSceneFlag((byte) 1)) {
                    GameState.flagLevel = 1;
                } else if (GameState.hasSceneFlag((byte) 2)) {
                    GameState.flagLevel = 2;
                } else if (GameState.hasSceneFlag((byte) 4)) {
                    GameState.flagLevel = 3;
                } else if (GameState.hasSceneFlag((byte) 8)) {
                    GameState.flagLevel = 4;
                }
                int am = GameState.flagLevel;
                GameState.setupStage();
                GameState.loadMap();
                // After this jump the bar fills by one per update, so twenty more updates reach
                // 100.
                progress = 80;
            } else if (progress < 100) {
                progress++;
            }
        }
    }
}

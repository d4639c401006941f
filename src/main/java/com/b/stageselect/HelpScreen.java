/*
 * Shows a full-screen help image while the current screen id is 16 and closes on a press inside
 * the close sprite. When helpMode is 1, the game is painted underneath and the overlay is
 * reapplied each frame; otherwise the overlay is applied once. Closing goes to screen 3 for mode 0
 * and to screen 6 for any other mode.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;

public final class HelpScreen implements Screen {

    /** 帮助图片 */
    public static com.android.b.Image helpImage;
    /** 为1时在帮助图下方绘制游戏画面 */
    public static byte helpMode;

    /** 关闭精灵 */
    PlayerSprite closeSprite;
    boolean shown = false;

    @Override
    public final void paint(com.android.b.Graphics graphics) {
        if (GameState.currentScreenId == 16) {
            if (helpMode == 1) {
                GameState.paintGame(graphics);
            }
            // shown is set only here and enter does not clear it, so in mode 0 the overlay is
            // drawn on the first paint of the instance only.
            if (!shown || helpMode == 1) {
                GameUtils.applyPaint(graphics, 0xCC000000);
                shown = true;
            }
            graphics.drawImage(helpImage, 0, 0, 20);
        }
    }

    @Override
    public final void pointerPressed(int x, int y) {
        if (GameState.currentScreenId == 16 && closeSprite.hitbox.contains(x, y)) {
            if (helpMode == 0) {
                GameState.setScreen(3);
            } else {
                GameState.setScreen(6);
            }
        }
    }

    @Override
    public final void pointerReleased(int x, int y) {
    }

    @Override
    public final void pointerDragged(int x, int y) {
    }

    @Override
    public final void enter() {
        // The image is loaded on every enter and released by exit.
        helpImage = GameUtils.loadImage("awf/help", false);
        closeSprite = new PlayerSprite();
        closeSprite.resetBox();
        KeyInput.reset();
    }

    @Override
    public final void exit() {
        if (helpImage != null) {
            helpImage.release();
        }
        helpImage = null;
    }

    @Override
    public final void update() {
        KeyInput.isEnabled();
    }
}

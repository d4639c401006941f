/*
 * Draws the title menu over the shared background image and handles touch for the help button
 * only; the other buttons are drawn but react to nothing here. Press and drag show the help button
 * pressed while the pointer is inside it, and a release over it switches to screen 3. enter loads
 * the background into GameState.mapImage when it is absent and builds all sprites from sheet 2,
 * and exit keeps everything.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;
import com.app.sprite.TextLabel;
import com.jalvivio.GameState;
import com.b.palette.FontPalette;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;

/**
 * 主菜单界面
 * 包含背景、标题、游戏名称和版本号。
 */
public final class MainMenuScreen implements Screen {

    /** 背景精灵 */
    PlayerSprite backgroundSprite;
    PlayerSprite titleSprite;
    PlayerSprite playSprite;
    /** 点击后切换到状态3的按钮 */
    PlayerSprite helpSprite;
    PlayerSprite optionSprite;
    PlayerSprite exitSprite;
    /** 游戏名称和版本号文字 */
    TextLabel logoSprite;

    @Override
    public final void paint(com.android.b.Graphics graphics) {
        // mapImage is shared with the level loader, which releases it, so enter reloads it when
        // null.
        graphics.drawImage(GameState.mapImage, 240, 400, 3);
        backgroundSprite.paint(graphics);
        titleSprite.paint(graphics);
        playSprite.paint(graphics);
        helpSprite.paint(graphics);
        optionSprite.paint(graphics);
        exitSprite.paint(graphics);
        logoSprite.paint(graphics);
    }

    @Override
    public final void pointerPressed(int x, int y) {
        if (helpSprite.hitbox.contains(x, y)) {
            helpSprite.setAction(1);
        } else {
            helpSprite.setAction(0);
        }
    }

    @Override
    public final void pointerReleased(int x, int y) {
        // Reset first so the button does not stay pressed after a release outside it.
        helpSprite.setAction(0);

        // 检查点击坐标是否在按钮内
        if (helpSprite.hitbox.contains(x, y)) {
            GameState.setScreen(3);
        }
    }

    @Override
    public final void pointerDragged(int x, int y) {
        // 检查按钮状态
        if (helpSprite.hitbox.contains(x, y)) {
            helpSprite.setAction(1);
        } else {
            helpSprite.setAction(0);
        }
    }

    @Override
    public final void enter() {
        if (GameState.mapImage == null) {
            GameState.mapImage = GameUtils.loadImage("bg", false);
        }

        backgroundSprite = new PlayerSprite(2, 1);
        titleSprite = new PlayerSprite(2, 3);
        playSprite = new PlayerSprite(2, 2);
        helpSprite = new PlayerSprite(2, 5);
        helpSprite.setAction(0);
        optionSprite = new PlayerSprite(2, 4);
        optionSprite.setAction(0);
        exitSprite = new PlayerSprite(2, 6);
        exitSprite.setAction(1);
        logoSprite = new TextLabel(2, 7);
        // The layout fields and the medium font are set before the text is assigned.
        logoSprite.anchorMode = 17;
        logoSprite.offsetX = 0xFFFFFF;
        TextLabel label = logoSprite;
        com.android.b.Font font = FontPalette.fontMedium;
        label.style = 0;
        label.renderer = font;
        logoSprite.setText("|游戏名称：爆走雷电||版本号：1.0.0");
        KeyInput.reset();
    }

    @Override
    public final void exit() {
    }

    @Override
    public final void update() {
        KeyInput.isEnabled();
    }
}

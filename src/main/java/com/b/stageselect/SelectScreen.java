/*
 * Runs the in-game menu in three modes chosen by two static flags. showingHelp hands painting and
 * touch to MainMenu, showingLevels shows the OptionsMenu panel with a grow animation, and with
 * neither set the four menu buttons are shown. The scene and HUD are always painted underneath. A
 * release on a menu button plays sound 11 and either switches screens or sets one of the flags.
 * enter clears both flags and rebuilds the sprites and the OptionsMenu buttons, so each visit
 * starts at the button list.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;
import com.raldeza.SoundManager;

/**
 * 选择界面
 * 包括菜单精灵及其子面板。
 */
public final class SelectScreen implements Screen {

    /** 标题精灵 */
    PlayerSprite titleSprite;
    PlayerSprite startSprite;
    /** 菜单精灵 */
    PlayerSprite[] menuSprites;
    /** 菜单精灵图标部分 */
    PlayerSprite[] menuIcons;

    /** 是否显示选项面板 */
    public static boolean showingLevels;
    /** 是否显示子菜单面板 */
    public static boolean showingHelp;
    boolean pressed = false;

    @Override
    public final void paint(com.android.b.Graphics graphics) {
        GameState.paintScene(graphics);
        GameState.paintHud(graphics);

        if (showingHelp) {
            MainMenu.getInstance().render(graphics);
        } else {
            // The same value as 0xCC000000, the overlay used by the other screens.
            GameUtils.applyPaint(graphics, -872415232);
            if (showingLevels) {
                OptionsMenu options = OptionsMenu.getInstance();
                // The panel is scaled about the screen centre by the entry at options.selected.
                graphics.scale(options.scales[options.selected], options.scales[options.selected], 240, 400);
                options.startButton.paint(graphics);
                options.soundButton.paint(graphics);
                options.musicButton.paint(graphics);
                options.backButton.paint(graphics);
                graphics.restoreScale();

                // Without dirty, selected climbs by one per paint to the last scale and stays
                // there; with dirty, it falls back to 0. The back button resets both, so the panel
                // grows again on the next opening.
                if (!options.dirty) {
                    if (options.selected >= options.scales.length - 1) {
                        options.selected = options.scales.length - 1;
                    } else {
                        options.selected++;
                    }
                } else {
                    if (options.selected <= 0) {
                        options.selected = 0;
                    } else {
                        options.selected--;
                    }
                }
            } else {
                startSprite.paint(graphics);
                titleSprite.paint(graphics);
                for (int i = 0; i < menuSprites.length; i++) {
                    menuSprites[i].paint(graphics);
                    menuIcons[i].paint(graphics);
                }
            }
        }
    }

    @Override
    public final void pointerPressed(int x, int y) {
        // Only the back and music buttons show a pressed state; the start and sound buttons are
        // only drawn.
        if (showingLevels) {
            OptionsMenu options = OptionsMenu.getInstance();
            // 设置按钮按下状态
            if (options.backButton.hitbox.contains(x, y)) {
                options.backButton.setAction(1);
            } else if (options.musicButton.hitbox.contains(x, y)) {
                options.musicButton.setAction(1);
            } else {
                options.musicButton.setAction(0);
                options.backButton.setAction(0);
            }
        } else if (showingHelp) {
            MainMenu.getInstance().handlePress(x, y);
        } else {
            for (int i = 0; i < menuSprites.length; i++) {
                // 检查选择菜单是否按下
                if (menuSprites[i].hitbox.contains(x, y)) {
                    menuSprites[i].setAction(1);
                } else {
                    menuSprites[i].setAction(0);
                }
            }
        }
    }

    @Override
    public final void pointerReleased(int x, int y) {
        if (showingHelp) {
            MainMenu.getInstance().handleRelease(x, y);
        } else if (showingLevels) {
            OptionsMenu options = OptionsMenu.getInstance();
            // 松开时处理选项面板按钮
            options.backButton.setAction(0);
            options.musicButton.setAction(0);
            if (options.backButton.hitbox.contains(x, y)) {
                options.selected = 0;
                options.dirty = false;
                showingLevels = false;
            } else if(options.musicButton.hitbox.contains(x, y)){
                // Makes LoadingScreen switch to screen 3 when it finishes, reached through screen
                // 32.
                LoadingScreen.abortFlag = 3;
                GameState.setScreen(32);
            }
        } else {
            // Only the first button in this chain whose hitbox contains the point acts.
            if (menuSprites[0].hitbox.contains(x, y)) {
                SoundManager.getInstance().play(11);
                GameState.setScreen(5);
            } else if (menuSprites[1].hitbox.contains(x, y)) {
                SoundManager.getInstance().play(11);
                // The help mode is drawn by MainMenu with sceneMode 1.
                MainMenu.sceneMode = 1;
                showingHelp = true;
                menuSprites[1].setAction(0);
            } else if (menuSprites[2].hitbox.contains(x, y)) {
                SoundManager.getInstance().play(11);
                // Mode 1 makes HelpScreen paint the game under the help image and return to screen
                // 6 on close.
                HelpScreen.helpMode = 1;
                GameState.setScreen(16);
                menuSprites[2].setAction(0);
            } else if (menuSprites[3].hitbox.contains(x, y)) {
                SoundManager.getInstance().play(11);
                showingLevels = true;
                // Resetting the action keeps the button from showing pressed when the list is
                // shown again.
                menuSprites[3].setAction(0);
            }
        }
    }

    @Override
    public final void pointerDragged(int x, int y) {
        if (showingHelp) {
            MainMenu.getInstance().handleDrag(x, y);
        } else if (showingLevels) {
            OptionsMenu options = OptionsMenu.getInstance();
            // 设置按钮按下状态
            if (options.backButton.hitbox.contains(x, y)) {
                options.backButton.setAction(1);
            } else if (options.musicButton.hitbox.contains(x, y)) {
                options.musicButton.setAction(1);
            } else {
                options.musicButton.setAction(0);
                options.backButton.setAction(0);
            }
        } else {
            for (int i = 0; i < menuSprites.length; i++) {
                if (menuSprites[i].hitbox.contains(x, y)) {
                    menuSprites[i].setAction(1);
                } else {
                    menuSprites[i].setAction(0);
                }
            }
        }
    }

    @Override
    public final void enter() {
        titleSprite = new PlayerSprite(4, 1);
        startSprite = new PlayerSprite(4, 2);
        menuSprites = new PlayerSprite[4];
        menuIcons = new PlayerSprite[4];
        // The array order differs from the sheet frame order; indexes 0 to 3 are what
        // pointerReleased acts on.
        menuSprites[0] = new PlayerSprite(4, 3);
        menuSprites[1] = new PlayerSprite(4, 6);
        menuSprites[2] = new PlayerSprite(4, 5);
        menuSprites[3] = new PlayerSprite(4, 4);
        menuIcons[0] = new PlayerSprite(4, 7);
        menuIcons[1] = new PlayerSprite(4, 10);
        menuIcons[2] = new PlayerSprite(4, 9);
        menuIcons[3] = new PlayerSprite(4, 8);
        for (int i = 0; i < menuSprites.length; i++) {
            menuSprites[i].setAction(0);
            // Each icon shows the frame matching its slot index.
            menuIcons[i].setAction(i);
        }

        showingLevels = false;
        showingHelp = false;
        OptionsMenu options = OptionsMenu.getInstance();
        // OptionsMenu is a shared instance, so its buttons are replaced on each enter.
        options.startButton = new PlayerSprite(3, 1);
        options.soundButton = new PlayerSprite(3, 4);
        options.soundButton.setAction(0);
        options.musicButton = new PlayerSprite(3, 2);
        options.musicButton.setAction(0);
        options.backButton = new PlayerSprite(3, 3);
        options.backButton.setAction(0);
        // Prepares what MainMenu draws before showingHelp can be set.
        MainMenu.getInstance().init();
    }

    @Override
    public final void exit() {
        OptionsMenu options = OptionsMenu.getInstance();
        // Leaving while the panel is open lets GameState close it.
        if (showingLevels) {
            GameState.closeOptionsPanel();
        }
    }

    @Override
    public final void update() {
        KeyInput.isEnabled();
    }
}

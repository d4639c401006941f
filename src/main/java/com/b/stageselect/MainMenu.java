/*
 * Provides a singleton settings panel that MenuScreen draws on top of itself when its state is 2.
 * init builds the button sprites. render draws them, showing one sprite from each on/off pair
 * according to the current music, sound and vibration flags. The press handler flips those flags,
 * and the press, drag and release handlers track the back button. MenuScreen routes paint and
 * pointer events here and calls init from its own enter, so init must run before any other method
 * reads the sprite fields.
 */
package com.b.stageselect;

import com.android.b.Graphics;
import com.app.save.SaveSlots;
import com.app.sprite.PlayerSprite;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;
import com.raldeza.Settings;
import com.raldeza.SoundManager;

final public class MainMenu {
    PlayerSprite exitButton;
    PlayerSprite resetButton;
    /**
     * At 0 the full bg image is drawn behind the panel; any other value darkens whatever is
     * already on screen instead.
     */
    public static byte sceneMode = 0;
    private static MainMenu instance;

    PlayerSprite startButton;
    PlayerSprite titleButton;
    PlayerSprite aboutButton;
    PlayerSprite backButton;
    PlayerSprite creditsButton;
    PlayerSprite helpButton;
    /**
     * In each pair, index 0 is painted while the matching flag is true and index 1 while it is
     * false.
     */
    PlayerSprite[] soundToggles;
    PlayerSprite[] musicToggles;
    PlayerSprite[] effectToggles;

    private MainMenu() {
    }

    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    public static void refresh() {
        KeyInput.isEnabled();
    }

    public final void handlePress(int x, int y) {
        // Index 0 of this pair turns music on and restarts the current track, and index 1 turns it
        // off and stops playback. Effect 11 plays only when the flag actually changes.
        if (soundToggles[0].hitbox.contains(x, y)) {
            if (!SoundManager.getInstance().musicEnabled) {SoundManager.getInstance().play(11);
                SoundManager.getInstance().musicEnabled = true;
                SoundManager.getInstance().musicEnabled = true;
                SoundManager.getInstance().play(SoundManager.getInstance().currentMusicId);
            }
        }
        if (soundToggles[1].hitbox.contains(x, y)) {if (SoundManager.getInstance().musicEnabled) {
            SoundManager.getInstance().play(11);
            SoundManager.getInstance().musicEnabled = false;
            SoundManager.getInstance().stopMusic();
        }
        }
        if (musicToggles[0].hitbox.contains(x, y)) {
            if (!SoundManager.getInstance().soundEnabled) {
                SoundManager.getInstance().soundEnabled = true;
                SoundManager.getInstance().play(11);
            }
        }
        // Turning sound effects off plays no effect, unlike the other off buttons.
        if (musicToggles[1].hitbox.contains(x, y)) {
            if (SoundManager.getInstance().soundEnabled) {
                SoundManager.getInstance().soundEnabled = false;
            }
        }
        if (effectToggles[0].hitbox.contains(x, y)) {
            if (!Settings.getInstance().vibrationEnabled) {
                SoundManager.getInstance().play(11);
                Settings.getInstance().vibrationEnabled = true;
            }
        }
        if (effectToggles[1].hitbox.contains(x, y)) {
            if (Settings.getInstance().vibrationEnabled) {
                SoundManager.getInstance().play(11);
                Settings.getInstance().vibrationEnabled = false;
            }
        }
        if (backButton.hitbox.contains(x, y)) {
            backButton.setAction(1);
        } else {
            backButton.setAction(0);
        }
        // Runs on every press, whether or not a toggle was hit.
        SaveSlots.saveMusicOpen();
    }

    public void render(Graphics g) {
        if (sceneMode == 0) {
            
            g.drawImage(GameState.mapImage, 240, 400, 3);
        } else {
            GameUtils.applyPaint(g,  0xCC000000);
        }
        
        
        startButton.paint(g);
        
        titleButton.paint(g);
        aboutButton.paint(g);
        startButton.paint(g);
        creditsButton.paint(g);
        resetButton.paint(g);
        backButton.paint(g);
        exitButton.paint(g);
        helpButton.paint(g);
        soundToggles[SoundManager.getInstance().musicEnabled?0:1].paint(g);
        musicToggles[SoundManager.getInstance().soundEnabled?0:1].paint(g);
        effectToggles[Settings.getInstance().vibrationEnabled?0:1].paint(g);
    }

    public final void init() {
        this.startButton = new PlayerSprite(1, 2);
        this.titleButton = new PlayerSprite(1, 1);
        this.aboutButton = new PlayerSprite(1, 3);
        this.backButton = new PlayerSprite(1, 5);
        this.backButton.setAction(0);
        this.helpButton = new PlayerSprite(1, 6);
        this.helpButton.setAction(1);
        this.exitButton = new PlayerSprite(1, 4);
        this.exitButton.setAction(0);
        this.creditsButton = new PlayerSprite(1, 7);
        this.resetButton = new PlayerSprite(1, 8);
        this.soundToggles = new PlayerSprite[2];
        this.musicToggles = new PlayerSprite[2];
        this.effectToggles = new PlayerSprite[2];
        this.soundToggles[0] = new PlayerSprite(1, 9);
        this.soundToggles[1] = new PlayerSprite(1, 14);
        this.musicToggles[0] = new PlayerSprite(1, 11);
        this.musicToggles[1] = new PlayerSprite(1, 10);
        this.effectToggles[0] = new PlayerSprite(1, 13);
        this.effectToggles[1] = new PlayerSprite(1, 12);
        
        if (sceneMode == 0) {
            // The bg image is loaded only once and kept in GameState.mapImage across later init
            // calls.
            if (GameState.mapImage == null) {
                    GameState.mapImage = GameUtils.loadImage("bg", false);
            }
        }
    }

    public final void handleRelease(int x, int y) {
        // The highlight is cleared wherever the release lands. Releasing on back returns
        // MenuScreen to its main state and clears SelectScreen.showingHelp.
        this.backButton.setAction(0);

        if (this.backButton.hitbox.contains(x, y)) {
            MenuScreen.state = 0;
            SelectScreen.showingHelp = false;
        }
    }

    public final void handleDrag(int x, int y) {
        if (this.backButton.hitbox.contains(x, y)) {
            this.backButton.setAction(1);
        } else {
            this.backButton.setAction(0);
        }

    }
}

/*
 * Lazily created shared instance holding four button sprites, a five-step scale table, a step
 * index and a direction flag.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;

public final class MenuState {
    private static MenuState instance;

    PlayerSprite menuMask;
    PlayerSprite resumeButton;
    PlayerSprite exitButton;
    PlayerSprite continueButton;

    public float[] scale = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
    public int step = 0;
    boolean direction = false;

    private MenuState() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static MenuState getInstance() {
        if (instance == null) {
            instance = new MenuState();
        }
        return instance;
    }
}

package com.b.stageselect;

import com.app.sprite.PlayerSprite;

public final class MenuState {
    private static MenuState instance;

    PlayerSprite sprite1;
    PlayerSprite sprite2;
    PlayerSprite sprite3;
    PlayerSprite sprite4;

    public float[] scaleSteps = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
    public int stepIndex = 0;
    boolean reversed = false;

    private MenuState() {
    }

    public static MenuState getInstance() {
        if (instance == null) {
            instance = new MenuState();
        }
        return instance;
    }
}

/*
 * Holds a singleton with button sprites, a selected index, a dirty flag and a scale table; it has
 * no behavior beyond lazy creation in getInstance.
 */
package com.b.stageselect;

import com.app.sprite.PlayerSprite;

final public class OptionsMenu {

    PlayerSprite startButton;
    PlayerSprite soundButton;
    PlayerSprite musicButton;
    PlayerSprite backButton;
    /**
     * Five factors rising from 0.2 to 1 in steps of 0.2.
     */
    public float[] scales = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1f};
    public int selected = 0;
    boolean dirty = false;
    private static OptionsMenu instance;

    private OptionsMenu() {
    }

    public static OptionsMenu getInstance() {
        if (instance == null) {
            instance = new OptionsMenu();
        }
        return instance;
    }

}

/*
 * Shows the startup screen while a LoadingThread started in enter fills in game data, and moves to
 * screen 3 once the thread's shared progress count reaches 100. paint draws either a logo on white
 * or a line of text whose characters rise one after another using a height table. update advances
 * that text, runs an offset slide animation when exiting or entering is set, and checks progress
 * on each tick.
 */
package com.b.stageselect;

import com.android.b.Graphics;
import com.android.b.Image;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.b.palette.FontPalette;

public final class LogoScreen implements Screen {
    Image background;
    Image logo;
    boolean exiting;
    boolean entering;
    boolean ready;
    Image fadeImage;
    Image titleImage;
    Image footerImage;
    int offsetX;
    int offsetY;
    /**
     * Written by LoadingThread and read by update; the value 100 means loading is finished.
     */
    int progress;

    int tick;
    int frameIndex;
    boolean showLogo = false;
    int scrollSpeed = 10;
    int acceleration = 1;
    int velocity = 45;
    private int textScroll = 0;
    String scrollText = "首长请稍后...";
    @Override
    public final void paint(Graphics g1) {
        int i = 0;
        GameState.clearScreen(g1, 0);
        if (showLogo) {
            GameState.clearScreen(g1, 0xFFFFFF);
            g1.drawImage(logo, 240, 400, 3);
        } else {
            frameIndex += 1;
            if (frameIndex > 15) {
                frameIndex = 0;
            }
            GameState.clearScreen(g1, 0);
            g1.setColor(0xFFFFFF);
            g1.setFont(FontPalette.fontLarge);
            // Character i is drawn only once textScroll reaches i, and its height comes from
            // FontPalette.levels[textScroll - i], so each character trails the one before it by
            // one tick. For example, at textScroll 2 the first three characters use levels[2],
            // levels[1] and levels[0].
            while (i < scrollText.length()) {
                if (textScroll - i >= 0) {
                    g1.drawString(scrollText.substring(i, i + 1),(FontPalette.fontLargeText*i + 5), 795 - FontPalette.levels[textScroll - i], 36);
                }
                ++i;
            }
        }
    }

    @Override
    public final void pointerPressed(int x, int y) {}

    @Override
    public final void pointerReleased(int x, int y) {}

    @Override
    public final void pointerDragged(int x, int y) {}

    @Override
    public final void enter() {
        // Progress is reset before the thread starts so the new run begins at step 1.
        progress = 0;
        tick = 0;
        if (showLogo) {
            this.logo = GameUtils.loadImage("logo", false);
        }
        frameIndex = 0;
        new LoadingThread(this).start();
    }

    @Override
    public final void exit() {
        if (this.background != null) {
            this.background.release();
            this.background = null;
        }
        if (this.logo != null) {
            this.logo.release();
            this.logo = null;
        }
        if (this.fadeImage != null) {
            this.fadeImage.release();
            this.fadeImage = null;
        }
        if (this.titleImage != null) {
            this.titleImage.release();
            this.titleImage = null;
        }
        if (this.footerImage != null) {
            this.footerImage.release();
            this.footerImage = null;
        }
    }

    @Override
    public final void update() {
        tick += 1;
        if (exiting) {
            velocity += acceleration;
            offsetX -= scrollSpeed;
            offsetY += velocity;
            // The slide-out ends once offsetY passes 800 and offsetX has moved left past the image
            // height plus 10. It then starts the menu fade and requests screen 3.
            if (offsetY > 800 && offsetX < -(fadeImage.getHeight() + 10)) {
                exiting = false;
                MenuScreen.fadingOut = true;
                GameState.setScreen(3);
            }
        } else if (entering) {
            offsetX += scrollSpeed;
            velocity += acceleration;
            offsetY -= velocity;
            if (offsetX >= 0) {
                offsetX = 0;
            }
            if (offsetY <= fadeImage.getHeight()) {
                offsetY = fadeImage.getHeight();
                entering = false;
                ready = true;
            }
        }

        if (showLogo) {
            // With the logo shown, the screen stays for at least 41 ticks even if loading finishes
            // sooner.
            if (tick > 40 && progress >= 100) {
                GameState.setScreen(3);
            }
        } else if (progress >= 100) {
            GameState.setScreen(3);
        }
        textScroll++;
        // Once textScroll passes the last index of levels, it is set back to the text length
        // rather than 0.
        if (textScroll > FontPalette.levels.length - 1) {
            textScroll = scrollText.length();
        }
    }
}

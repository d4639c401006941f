package com.b.stageselect;

import com.android.b.g;
import com.android.b.h;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.b.palette.FontPalette;

public final class LogoScreen implements Screen {
    h background;
    h logo;
    boolean exiting;
    boolean entering;
    boolean ready;
    h fadeImage;
    h titleImage;
    h footerImage;
    int offsetX;
    int offsetY;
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
    public final void paint(g g1) {
        int i = 0;
        GameState.clearScreen(g1, 0);
        if (showLogo) {
            GameState.clearScreen(g1, 0xFFFFFF);
            g1.a(logo, 240, 400, 3);
        } else {
            frameIndex += 1;
            if (frameIndex > 15) {
                frameIndex = 0;
            }
            GameState.clearScreen(g1, 0);
            g1.a(0xFFFFFF);
            g1.a(FontPalette.fontLarge);
            while (i < scrollText.length()) {
                if (textScroll - i >= 0) {
                    g1.a(scrollText.substring(i, i + 1),(FontPalette.fontLargeText*i + 5), 795 - FontPalette.levels[textScroll - i], 36);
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
            this.background.f();
            this.background = null;
        }
        if (this.logo != null) {
            this.logo.f();
            this.logo = null;
        }
        if (this.fadeImage != null) {
            this.fadeImage.f();
            this.fadeImage = null;
        }
        if (this.titleImage != null) {
            this.titleImage.f();
            this.titleImage = null;
        }
        if (this.footerImage != null) {
            this.footerImage.f();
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
            if (offsetY > 800 && offsetX < -(fadeImage.d() + 10)) {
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
            if (offsetY <= fadeImage.d()) {
                offsetY = fadeImage.d();
                entering = false;
                ready = true;
            }
        }

        if (showLogo) {
            if (tick > 40 && progress >= 100) {
                GameState.setScreen(3);
            }
        } else if (progress >= 100) {
            GameState.setScreen(3);
        }
        textScroll++;
        if (textScroll > FontPalette.levels.length - 1) {
            textScroll = scrollText.length();
        }
    }
}

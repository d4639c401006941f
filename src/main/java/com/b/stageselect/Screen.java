/*
 * Lifecycle every screen implements: enter and exit, per-frame update and paint, and touch
 * callbacks.
 */
package com.b.stageselect;

public interface Screen {

    void paint(com.android.b.Graphics graphics);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);

    void enter();

    void exit();

    void update();
}

/*
 * Holds an actor back until cameraY is less than its y position, then adds it to the scene with
 * GameState.addActor and returns true on that call.
 */
package com.task;

import com.jalvivio.GameState;

public final class DelayedActor extends Actor {
    @Override
    public final void init2(final short[] array) {
        this.initWithLength(array, 39);
        this.attrs[20] = array[15];
        this.attrs[21] = array[16];
        this.attrs[22] = array[17];
    }

    @Override
    public final boolean update() {
        boolean b = false;
        if (GameState.cameraY < this.attrs[9]) {
            GameState.addActor(this);
            b = true;
        }
        return b;
    }

    @Override
    public final void onStateChanged() {
    }
}

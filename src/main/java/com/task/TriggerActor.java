/*
 * Copies source slots 15 and 16 into slots 20 and 21; when slot 20 is 0 and GameState.isNearHero
 * holds, update sets GameState.targetStage to slot 21 and returns true.
 */
package com.task;

import com.jalvivio.GameState;

public final class TriggerActor extends Actor {
    @Override
    public final void init2(final short[] array) {
        this.initWithLength(array, 22);
        this.attrs[20] = array[15];
        this.attrs[21] = array[16];
    }

    @Override
    public final boolean update() {
        boolean b = false;
        if (this.attrs[20] == 0 && GameState.isNearHero(this)) {
            GameState.targetStage = this.attrs[21];
            b = true;
        }
        return b;
    }

    @Override
    public final void onStateChanged() {
    }
}

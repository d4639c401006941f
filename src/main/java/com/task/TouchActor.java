/*
 * Takes input focus when the Hero's position is inside this actor's rectangle, or whenever
 * forceSelect is set: it resets the previous focus actor's slot to -1, records its group and id in
 * GameState, clears focusIndex and resets key input. The focused actor is skipped, and update
 * always returns true.
 */
package com.task;

import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;

public final class TouchActor extends Actor {
    public boolean forceSelect = false;

    @Override
    public final boolean update() {
        if (GameState.focusActor != this) {
            final Hero player = GameState.hero;
            final short[] bounds = this.getBounds();
            if (this.forceSelect || GameUtils.insideBounds(player.attrs[8], player.attrs[9], bounds[0], bounds[1], bounds[2], bounds[3])) {
                if (GameState.focusActor != null && GameState.focusActor != this) {
                    GameState.focusActor.slot = -1;
                }
                GameState.touchValue = GameState.findGroup(this.attrs[1]);
                GameState.touchActorId = this.attrs[1];
                GameState.focusActor = this;
                GameState.focusIndex = -1;
                KeyInput.reset();
            }
        }
        return true;
    }

    @Override
    public final void onStateChanged() {
    }
}

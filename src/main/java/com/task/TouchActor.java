package com.task;

import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;

public final class TouchActor extends Actor {
    public boolean forceSelect = false;

    @Override
    public final boolean update() {
        if (GameState.touchTarget != this) {
            final Hero player = GameState.player;
            final short[] bounds = this.getBounds();
            if (this.forceSelect || GameUtils.insideBounds(player.attrs[8], player.attrs[9], bounds[0], bounds[1], bounds[2], bounds[3])) {
                if (GameState.touchTarget != null && GameState.touchTarget != this) {
                    GameState.touchTarget.slot = -1;
                }
                GameState.touchValue = GameState.findTarget(this.attrs[1]);
                GameState.touchActorId = this.attrs[1];
                GameState.touchTarget = this;
                GameState.touchIndex = -1;
                KeyInput.reset();
            }
        }
        return true;
    }

    @Override
    public final void onStateChanged() {
    }
}

/*
 * Runs a scripted step that waits until GameState.cameraY drops below attrs[9]. It then publishes
 * four pending values and either enqueues itself at once or waits for up to three referenced slots
 * in GameState.slotMap to reach -2. Once all awaited slots are done, update sets the final pending
 * event from attrs[22], enqueues the actor and returns true.
 */
package com.task;

import com.android.b.Graphics;
import com.jalvivio.GameState;
import com.quatetia.DebugFlags;

public final class TaskSequence extends Actor {

    public boolean started = false;
    public int expectedCount = 0;
    public int completedCount = 0;

    @Override
    public final void paint2(Graphics g, int i, int j) {
        // The actor is drawn only while DebugFlags.traceEnabled is true, and that flag starts
        // false.
        if (DebugFlags.traceEnabled)
        super.paint2(g, i, j);
    }

    @Override
    public final void init2(short[] attrs) {
        super.initWithLength(attrs, 25);
        this.attrs[15] = attrs[15];
        this.attrs[16] = attrs[16];
        this.attrs[17] = attrs[17];
        this.attrs[18] = attrs[18];
        this.attrs[19] = attrs[19];
        this.attrs[20] = attrs[20];
        this.attrs[21] = attrs[21];
        this.attrs[22] = attrs[22];
        // Each of slots 19 to 21 that holds a non-negative index adds one awaited slot; for
        // example, values 4, -1 and 7 give an expectedCount of 2.
        if (this.attrs[19] >= 0) expectedCount++;
        if (this.attrs[20] >= 0) expectedCount++;
        if (this.attrs[21] >= 0) expectedCount++;
    }

    @Override
    public final boolean update() {
        if (started) {
            // each referenced slot counts as done once its state reaches -2
            if (attrs[19] >= 0 && GameState.slotMap[attrs[19]] == -2) {
                completedCount++;
                // Setting the index to -1 stops this slot from being counted again on later ticks.
                attrs[19] = -1;
            }
            if (attrs[20] >= 0 && GameState.slotMap[attrs[20]] == -2) {
                completedCount++;
                attrs[20] = -1;
            }
            if (attrs[21] >= 0 && GameState.slotMap[attrs[21]] == -2) {
                completedCount++;
                attrs[21] = -1;
            }

            if (completedCount >= expectedCount) {
                GameState.pendingEvent = attrs[22];
                GameState.enqueue(this);
                return true;
            }
        } else if (!started && GameState.cameraY < attrs[9]) {
            GameState.pendingEvent = attrs[15];
            GameState.pendingEventArg = attrs[16];
            GameState.pendingOption = attrs[17];
            GameState.pendingExtra = attrs[18];
            // With no awaited slots, the actor is enqueued right away and attrs[22] is never
            // published. Otherwise started flips to true, so later ticks only poll the slots.
            if (expectedCount > 0) {
                started = true;
            } else {
                GameState.enqueue(this);
            }
        }
        // False means the step is still pending, including the tick on which waiting begins.
        return false;
    }

    @Override
    public final void onStateChanged() {

    }
}

/*
 * Checks stage win and loss conditions on each update and publishes the outcome in the static
 * conditionResult: 1 when every enabled success check holds, -1 when any enabled failure check
 * holds, 0 otherwise. The checks cover the frame counter and counts of own key units, enemy key
 * units and enemies whose slotMap entry is not -2. A Hero carrying flag 1024 blocks success and
 * forces failure. Either outcome sets flag 1024 on this actor.
 */
package com.task;

import com.jalvivio.GameState;

public final class ConditionTrigger extends Actor {
    public static byte conditionResult = 0;

    @Override
    public final void init2(final short[] array) {
        // Copies source slots 15 to 36 into slots 20 to 41 as pairs; the first value of each pair
        // disables its check when -1, and both are handed to GameState.compare.
        this.initWithLength(array, 44);
        this.attrs[20] = array[15];
        this.attrs[21] = array[16];
        this.attrs[22] = array[17];
        this.attrs[23] = array[18];
        this.attrs[24] = array[19];
        this.attrs[25] = array[20];
        this.attrs[26] = array[21];
        // Converts minutes to frames: 2 minutes with 50 ms frames is 120000 / 50 = 2400. The
        // result is cast to short, so it must stay at most 32767.
        this.attrs[27] = (short)(array[22] * 60000 / GameState.frameMillis);
        this.attrs[28] = array[23];
        this.attrs[29] = array[24];
        // Fixed at 2 instead of the source value, so the enemy key-unit success check always runs.
        this.attrs[30] = 2;
        this.attrs[31] = array[26];
        this.attrs[32] = array[27];
        this.attrs[33] = array[28];
        this.attrs[34] = array[29];
        this.attrs[35] = (short)(array[30] * 60000 / GameState.frameMillis);
        this.attrs[36] = array[31];
        this.attrs[37] = array[32];
        this.attrs[38] = array[33];
        this.attrs[39] = array[34];
        this.attrs[40] = array[35];
        this.attrs[41] = array[36];
    }

    // Sets conditionResult to 1 when all success conditions hold, or to -1 when any failure condition holds
    @Override
    public final boolean update() {
        // The result is reset on every call, so it reflects only the latest evaluation.
        ConditionTrigger.conditionResult = 0;
        boolean met = !GameState.hero.hasFlag(1024);
        if (this.attrs[26] == -1 && this.attrs[28] == -1 && this.attrs[30] == -1 && this.attrs[32] == -1) {
            met = false;
        }
        if (met && this.attrs[26] != -1) {
            met &= GameState.compare(GameState.frameCounter, this.attrs[26], this.attrs[27]);
        }
        if (met && this.attrs[28] != -1) {
            int n = 0;
            for (int i = 0; i < GameState.myKeyCount; ++i) {
                if (GameState.slotMap[GameState.myKeyTeam[i]] != -2) {
                    ++n;
                }
            }
            met &= GameState.compare(n, this.attrs[28], this.attrs[29]);
        }
        if (met && this.attrs[30] != -1) {
            int n = 0;
            for (int i = 0; i < GameState.enemyKeyCount; ++i) {
                if (GameState.slotMap[GameState.enemyKeyTeam[i]] != -2) {
                    ++n;
                }
            }
            met &= GameState.compare(n, this.attrs[30], this.attrs[31]);
        }
        if (met && this.attrs[32] != -1) {
            int n = 0;
            for (int i = 0; i < GameState.enemyCount; ++i) {
                if (GameState.slotMap[GameState.enemyTeam[i]] != -2) {
                    ++n;
                }
            }
            met &= GameState.compare(n, this.attrs[32], this.attrs[33]);
        }
        if (met) {
            ConditionTrigger.conditionResult = 1;
            this.addFlags(1024);
        }
        // Failure checks run only when success was not reached, and they stop at the first one
        // that holds.
        if (ConditionTrigger.conditionResult != 1) {
            boolean condition = GameState.hero.hasFlag(1024);
            if (!condition && this.attrs[34] != -1) {
                condition |= GameState.compare(GameState.frameCounter, this.attrs[34], this.attrs[35]);
            }
            if (!condition && this.attrs[36] != -1) {
                int n = 0;
                for (int i = 0; i < GameState.myKeyCount; ++i) {
                    if (GameState.slotMap[GameState.myKeyTeam[i]] != -2) {
                        ++n;
                    }
                }
                condition |= GameState.compare(n, this.attrs[36], this.attrs[37]);
            }
            if (!condition && this.attrs[38] != -1) {
                int n = 0;
                for (int i = 0; i < GameState.enemyKeyCount; ++i) {
                    if (GameState.slotMap[GameState.enemyKeyTeam[i]] != -2) {
                        ++n;
                    }
                }
                condition |= GameState.compare(n, this.attrs[38], this.attrs[39]);
            }
            if (!condition && this.attrs[40] != -1) {
                int n = 0;
                for (int i = 0; i < GameState.enemyCount; ++i) {
                    if (GameState.slotMap[GameState.enemyTeam[i]] != -2) {
                        ++n;
                    }
                }
                condition |= GameState.compare(n, this.attrs[40], this.attrs[41]);
            }
            if (condition) {
                ConditionTrigger.conditionResult = -1;
                this.addFlags(1024);
            }
        }
        return true;
    }

    @Override
    public final void onStateChanged() {
    }
}

/*
 * A falling sprite from pack 40: reset picks one of three kinds at random and a start x, advance
 * moves it down by the kind's speed until it passes a bottom limit, and paint advances and draws
 * its frame until it is finished.
 */
package com.task;

import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.app.data.GameData;
import com.game.graphics.GameUtils;

public final class Projectile {
    static final short[] kinds;
    static final int[] speeds;
    int startX;
    int offsetY;
    int animPackId;
    short kind;
    int done;
    short[] animFrame;
    int speed;

    public final void reset() {
        this.animPackId = 40;
        final int randomRange = GameUtils.randomRange(0, 2);
        this.kind = Projectile.kinds[randomRange];
        this.done = 0;
        final int randomRange2 = GameUtils.randomRange(10, 460);
        // Kind 2 always starts centred at x 240; the others use the random x from 10 to 460.
        this.startX = (randomRange == 2) ? 240 : randomRange2;
        this.offsetY = -50;
        this.speed = Projectile.speeds[this.kind];
        this.animFrame = new short[2];
    }

    public final void paint(final com.android.b.Graphics g) {
        if (this.done != 1) {
            final Animation animation = GameData.levelObjects[this.animPackId];
            final AnimationPainter animationPainter = new AnimationPainter(animation);
            animationPainter.advanceFrame(this.kind, this.animFrame);
            animationPainter.drawLayer(g, this.kind, this.animFrame[0], this.startX, this.offsetY, false);
        }
    }

    public final void advance() {
        if (this.done != 1) {
            if (this.kind == 2) {
                // Kind 2 falls farther: at 10 per step from -50 it takes 131 steps to pass 1256,
                // then the next call marks it done.
                if (this.offsetY < 1256) {
                    this.offsetY += this.speed;
                }
                else {
                    this.done = 1;
                }
            }
            else if (this.offsetY < 850) {
                // Kinds 0 and 1 stop at 850; kind 0 at 20 per step reaches 850 after 45 steps and
                // is marked done on the 46th.
                this.offsetY += this.speed;
            }
            else {
                this.done = 1;
            }
        }
    }

    public final boolean isFinished() {
        return this.done == 1;
    }

    static {
        kinds = new short[] { 0, 1, 2 };
        speeds = new int[] { 20, 25, 10 };
    }
}

/*
 * Base for drawable objects: it holds a kind code, an animation with frame and palette indices, a
 * placement box and a collision box, plus an empty paint that subclasses replace.
 */
package com.app.sprite;

import android.graphics.Paint;

import com.android.b.Graphics;
import com.a.animation.AnimationPainter;

public class Sprite {
    public int kind;
    public AnimationPainter animation;
    public int frame;
    public int palette;
    public int secondaryPalette;
    public int shapeId;
    public int level;
    public Hitbox hitbox = new Hitbox();
    public Hitbox collider = new Hitbox();
    public Paint brush = new Paint();
    public int offsetX = 0;
    public int anchorMode = 3;

    public Sprite() {
        kind = 0;
    }

    public void paint(Graphics graphics) {
    }

    /**
     * Moves the box to the 70 by 70 corner ending at 480, 800, keeping right and bottom equal to x
     * + width and y + height.
     */
    public final void resetBox() {
        Hitbox hitbox = this.hitbox;
        hitbox.x = (short) 410;
        hitbox.y = (short) 730;
        hitbox.width = (short) 70;
        hitbox.height = (short) 70;
        hitbox.right = (short) 480;
        hitbox.bottom = (short) 800;
    }
}

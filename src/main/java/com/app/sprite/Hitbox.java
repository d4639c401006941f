/*
 * Holds an axis-aligned rectangle in shorts, used to place sprites and test hits, with right equal
 * to x + width and bottom equal to y + height. Within this class, only the constructors, setX and
 * setPosition change the rectangle, and each one recomputes the far edge it moves; width and
 * height stay as constructed.
 */
package com.app.sprite;

import com.b.palette.FontPalette;

public final class Hitbox {
    short x;
    short y;
    short right;
    short bottom;
    short width;
    short height;

    public Hitbox() {
        this.x = 0;
        this.y = 0;
        this.right = 0;
        this.bottom = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * rect holds x, y, width and height; sums beyond the short range wrap on the casts.
     */
    public Hitbox(short[] rect) {
        this.x = rect[0];
        this.y = rect[1];
        this.right = (short) (rect[0] + rect[2]);
        this.bottom = (short) (rect[1] + rect[3]);
        this.width = rect[2];
        this.height = rect[3];
    }

    public final short getX() {
        return this.x;
    }

    public final void setX(int newX) {
        this.x = (short) newX;
        this.right = (short) (this.x + this.width);
    }

    /**
     * Edges do not count: for x 10 and width 20, px 10 and 30 miss, while 11 to 29 hit.
     */
    public final boolean contains(int px, int py) {
        return px > this.x && py > this.y && px < this.right && py < this.bottom;
    }

    public final short getY() {
        return this.y;
    }

    /**
     * Returns a new point on the box chosen by anchor: 3 centre, 6 left middle, 10 right middle,
     * 17 top centre, 24 top right, 33 bottom centre, 36 bottom left, 40 bottom right, and 65
     * centre moved down by FontPalette.centerOffset. Any other code gives the top-left corner.
     * Halves use >> 1, so a width of 21 adds 10.
     */
    public final short[] anchorPoint(int anchor) {
        short[] point = {this.x, this.y};
        switch (anchor) {
            case 3:
                point[0] = (short) (point[0] + (this.width >> 1));
                point[1] = (short) (point[1] + (this.height >> 1));
                break;
            case 6:
                point[1] = (short) (point[1] + (this.height >> 1));
                break;
            case 10:
                point[0] = (short) (point[0] + this.width);
                point[1] = (short) (point[1] + (this.height >> 1));
                break;
            case 17:
                point[0] = (short) (point[0] + (this.width >> 1));
                break;
            case 24:
                point[0] = (short) (point[0] + this.width);
                break;
            case 33:
                point[0] = (short) (point[0] + (this.width >> 1));
                point[1] = (short) (point[1] + this.height);
                break;
            case 36:
                point[1] = (short) (point[1] + this.height);
                break;
            case 40:
                point[0] = (short) (point[0] + this.width);
                point[1] = (short) (point[1] + this.height);
                break;
            case 65:
                point[0] = (short) (point[0] + (this.width >> 1));
                point[1] = (short) (point[1] + (this.height >> 1) + FontPalette.centerOffset);
                break;
        }
        return point;
    }

    public final short getCenterX() {
        return (short) (this.x + (this.width / 2));
    }

    public final short getCenterY() {
        return (short) (this.y + (this.height / 2));
    }

    public final void setPosition(int newX, int newY) {
        this.x = (short) newX;
        this.y = (short) newY;
        this.right = (short) (this.width + newX);
        this.bottom = (short) (this.height + newY);
    }

    public final short getWidth() {
        return this.width;
    }
}

/*
 * Draws a sprite from the frame table through an AnimationPainter and moves it along one axis in a
 * simple jump. The table constructor takes its animation, actions and box from SpriteData's row
 * for the given type and level; changeSprite can later switch it to one of GameData's level
 * animations. paint advances any jump, places the box, then draws with Animation's shared sprite
 * set swapped for the matching set and restored afterwards.
 */
package com.app.sprite;

import com.android.b.Graphics;
import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.app.data.GameData;

public final class PlayerSprite extends Sprite {
    int velocity;
    boolean jumping;
    int airTime;
    int offsetY;
    int fallLimit;
    boolean onGround = true;
    boolean holdingJump = false;
    public boolean hidden;
    public int animState;

    public PlayerSprite() {
        this.kind = 1;
        hidden = false;
    }

    /**
     * Column 2 picks the animCache entry and column 3 the start action; when column 2 is negative
     * no painter is made, and paint draws nothing.
     */
    public PlayerSprite(int type, int level) {
        short[] rect = SpriteData.getFrameRect(type, level);
        hitbox = new Hitbox(rect);
        collider = new Hitbox(rect);
        frame = SpriteData.getOffsetY(type, level);
        animState = 0;
        if (frame >= 0) {
            palette = SpriteData.getFrameW(type, level);
            secondaryPalette = SpriteData.getFrameH(type, level);
            shapeId = SpriteData.getOffsetX(type, level);
            this.level = level;
            animation = new AnimationPainter(SpriteData.animCache[frame]);
        }
        if (frame >= 0 && palette >= 0) {
            animation.changeAction(palette);
            animation.update();
        }
        this.kind = 1;
        hidden = false;
    }

    public final void stopAnimation() {
        if (animation != null) {
            animation.addFlags(8);
        }
    }

    public final void setAction(int action) {
        if (animation != null) {
            if (!animation.hasFlag(1)) {
                animation.addFlags(1);
            }
            animation.setSequenceIndex(action);
        }
    }

    /**
     * Switches to a GameData.levelObjects animation and to drawing from GameData.spriteSheets;
     * index must be below the levelCount read by GameData.loadHeader.
     */
    public final void changeSprite(int index, int startFrame) {
        animation = new AnimationPainter(GameData.levelObjects[index]);
        animation.changeAction(startFrame);
        animState = 1;
    }

    @Override
    public final void paint(Graphics graphics) {
        if (jumping) {
            if (jumping) {
                // airTime grows every frame, so each step is larger than the last: velocity -3
                // from offsetY 100 gives 97, 91, 82, 70, 55.
                airTime++;
                offsetY += velocity * airTime;
                if (velocity < 0) {
                    // A rise stops at collider.x - fallLimit and a fall stops at collider.x, and
                    // either stop clears jumping and airTime. With collider.x 100 and fallLimit
                    // 40, the run above clamps to 60 on its fifth step.
                    if (offsetY <= collider.x - fallLimit) {
                        offsetY = collider.x - fallLimit;
                        onGround = true;
                        jumping = false;
                        airTime = 0;
                    }
                } else if (offsetY >= collider.x) {
                    offsetY = collider.x;
                    onGround = true;
                    jumping = false;
                    airTime = 0;
                }
                // The jump offset moves the box's x, which anchorPoint then uses to place the
                // drawing.
                hitbox.setX(offsetY);
            }
            // Holding jump applies a second step in the same frame, and a rise then stops at
            // collider.x.
            if (holdingJump && jumping) {
                airTime++;
                offsetY += velocity * airTime;
                if (velocity < 0 && offsetY <= collider.x) {
                    offsetY = collider.x;
                    onGround = true;
                    jumping = false;
                    airTime = 0;
                }
                hitbox.setX(offsetY);
            }
        }
        if (animation != null) {
            switch (animState) {
                case 0: {
                    short[] pos = hitbox.anchorPoint(anchorMode);
                    if (animation != null) {
                        animation.setOffset(pos[0], pos[1]);
                    }
                    animation.update();
                    // Every painter shares Animation's sprite set, so it is saved, swapped for
                    // SpriteData.imageCache during drawing, and put back.
                    com.game.sprite.Sprite[] savedSprites = Animation.getSprites();
                    animation.update();
                    Animation.setSprites(SpriteData.imageCache);
                    // A palette of 0 or more draws the current action; otherwise a non-negative
                    // secondaryPalette draws that action index, and if both are negative nothing
                    // is drawn.
                    if (palette >= 0) {
                        animation.update();
                        animation.draw(graphics);
                    } else if (secondaryPalette >= 0) {
                        animation.drawAction(graphics, secondaryPalette);
                    }
                    animation.update();
                    Animation.setSprites(savedSprites);
                    break;
                }
                case 1:
                    if (animation != null) {
                        animation.update();
                        com.game.sprite.Sprite[] savedSprites = Animation.getSprites();
                        animation.update();
                        // Sprites changed by changeSprite draw from GameData.spriteSheets; here
                        // the position is set after the swap, and the current frame is drawn.
                        Animation.setSprites(GameData.spriteSheets);
                        short[] pos = hitbox.anchorPoint(anchorMode);
                        animation.setOffset(pos[0], pos[1]);
                        if (palette >= 0) {
                            animation.update();
                            animation.drawAction(graphics, animation.getFrame());
                        } else if (secondaryPalette >= 0) {
                            animation.drawAction(graphics, secondaryPalette);
                        }
                        animation.update();
                        Animation.setSprites(savedSprites);
                        break;
                    }
                    break;
            }
        }
    }

    public final int getAnimFrame() {
        // -1 means no painter.
        return animation != null ? animation.getLastIndex() : -1;
    }

    public final void setFrameIndex(int index) {
        if (animation != null) {
            animation.setSequenceIndex(index);
        }
    }
}

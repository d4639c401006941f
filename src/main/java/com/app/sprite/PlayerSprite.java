package com.app.sprite;

import com.android.b.g;
import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.app.data.GameData;
import com.app.image.SpriteImage;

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
        Sprite.kind = 1;
        hidden = false;
    }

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
            animation.setAnimation(palette);
            animation.update();
        }
        Sprite.kind = 1;
        hidden = false;
    }

    public final void stopAnimation() {
        if (animation != null) {
            animation.addFlag(8);
        }
    }

    public final void setAction(int action) {
        if (!animation.hasFlag(1)) {
            animation.addFlag(1);
        }
        if (animation != null) {
            animation.setFrame(action);
        }
    }

    public final void changeSprite(int index, int startFrame) {
        animation = new AnimationPainter(GameData.levelObjects[index]);
        animation.setStartFrame(startFrame);
        animState = 1;
    }

    @Override
    public final void paint(g graphics) {
        if (jumping) {
            if (jumping) {
                airTime++;
                offsetY += velocity * airTime;
                if (velocity < 0) {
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
                hitbox.setX(offsetY);
            }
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
                        animation.setPosition(pos[0], pos[1]);
                    }
                    animation.update();
                    SpriteImage[] savedSprites = Animation.getImages();
                    animation.update();
                    Animation.setImages(SpriteData.imageCache);
                    if (palette >= 0) {
                        animation.nextFrame();
                        animation.paint(graphics);
                    } else if (secondaryPalette >= 0) {
                        animation.paintFrame(graphics, secondaryPalette);
                    }
                    animation.update();
                    Animation.setImages(savedSprites);
                    break;
                }
                case 1:
                    if (animation != null) {
                        animation.update();
                        SpriteImage[] savedSprites = Animation.getImages();
                        animation.update();
                        Animation.setImages(GameData.spriteSheets);
                        short[] pos = hitbox.anchorPoint(anchorMode);
                        animation.setPosition(pos[0], pos[1]);
                        if (palette >= 0) {
                            animation.nextFrame();
                            animation.paintFrame(graphics, animation.getFrame());
                        } else if (secondaryPalette >= 0) {
                            animation.paintFrame(graphics, secondaryPalette);
                        }
                        animation.update();
                        Animation.setImages(savedSprites);
                        break;
                    }
                    break;
            }
        }
    }

    public final int getAnimFrame() {
        return animation != null ? animation.getState() : -1;
    }

    public final void setFrameIndex(int index) {
        if (animation != null) {
            animation.setFrame(index);
        }
    }
}

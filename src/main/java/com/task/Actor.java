/*
 * Base for scene objects whose state lives in the short array attrs at fixed slots: class id at 0,
 * actor id at 1, a bit-flag word at 2, action at 3, animation pack at 6, animation action at 7,
 * position at 8 and 9, a rectangle at 10 to 13 and a status at 15. Subclasses fill attrs through
 * init2 and initWithLength and supply update and onStateChanged; updateAnimation2 steps animArgs
 * and paint2 draws the matching frame. Static fields hold one shared full-scene overlay animation
 * that loadAnimBuffer advances and paintScene draws; on its last frame paintScene settles a
 * pending stage clear or game over. Helpers snap a vector's angle, on a 256-step circle, to one of
 * eight directions.
 */
package com.task;

import com.a.animation.Animation;
import com.a.animation.AnimationEffect;
import com.a.animation.AnimationPainter;
import com.app.data.GameData;
import com.jalvivio.GameState;
import com.quatetia.DebugFlags;
import com.game.graphics.GameUtils;

import java.util.Vector;

public abstract class Actor {
    /**
     * While set, paintScene flashes a tint over the scene and, when the overlay reaches its last
     * frame, marks the scene done and calls GameState.onStageClear before clearing this flag.
     */
    public static boolean pendingReload = false;
    /**
     * While set, paint2 skips the Hero's own layer; when the overlay ends, paintScene calls
     * GameState.requestPurchase(7) and falls to GameState.onGameOver if that returns false.
     */
    public static boolean pendingUnload;
    public static int paintX;
    public static int paintY;
    public static boolean sceneReady;
    /**
     * Eight angles 32 apart; the index of the matching angle is the direction number used by
     * directionOf and directionTo.
     */
    public static final short[] DIRECTION_ANGLES;
    /**
     * Counts shielded Hero draws to make the shield blink; paint2 resets it to 0 when it reaches
     * 4.
     */
    public static int flipCounter;
    /**
     * Pack and action of the shared overlay animation, 92 and 3 by default from the static block.
     */
    public static short animPackId;
    public static short animActionId;
    /**
     * Frame state of the overlay; element 0 is the frame index paintScene draws and checks against
     * the last frame. It is set to null once the overlay finishes, and loadAnimBuffer allocates a
     * fresh zeroed one.
     */
    public static short[] animBuffer;
    /**
     * Cycles 1 to 9 inside paintScene; the tint is filled on values 5 to 9, so five of every nine
     * frames.
     */
    public static int blinkCounter;
    public static int tickCount;
    public short[] attrs;
    /**
     * Value of attrs[3] before the most recent setAction.
     */
    public short prevAction;
    public short actionTicks;
    /**
     * Per-actor frame state passed to AnimationPainter.advanceFrame; element 0 is the frame drawn,
     * and both zero is what isIdle reports.
     */
    public short[] animArgs = new short[2];
    /**
     * Reused by every getBounds call, so each call overwrites the array returned by the one
     * before.
     */
    public short[] boundsBuf = new short[4];
    public boolean visible;
    public int counter;
    public byte[][] frameData;
    public byte[][] frameTable;
    public short delay;
    public short scale = 0;
    public byte[] rawBytes;
    public Vector pendingEvents = new Vector<>();
    public boolean hasPending;
    public int savedIndex = 0;
    /**
     * Up to 20 effect slots; paintEffects frees a slot when its effect reports it is finished.
     */
    public AnimationEffect[] effects = new AnimationEffect[20];
    public int slot;

    /**
     * Draws the current frame of pack attrs[6], action attrs[7], at (x, y), then the Hero's shield
     * and effect overlays; exceptions are printed rather than propagated.
     */
    public void paint2(final com.android.b.Graphics g, final int x, final int y) {
        try {
            final short actionID = this.attrs[6];
            if (actionID < 0) {
                if (DebugFlags.traceEnabled) {
                    System.out.println(">>paint(): aminationID<0, Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0]);
                }
            }
            else {
                final Animation animation = GameData.levelObjects[actionID];
                final AnimationPainter animationPainter = new AnimationPainter(animation);
                if (animation == null) {
                    System.out.println(">>paint(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0]);
                }
                else {
                    // A negative action returns before anything is drawn, Hero overlays included.
                    if (this.attrs[7] < 0) {
                        if (DebugFlags.invertedFlag) {
                            System.out.println(">>ERROR! updateAnimation():animations[" + actionID + "] \n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0] + "\n\tactionID=" + this.attrs[7] + " illegal!!");
                        }
                        return;
                    }
                    // While pendingUnload is set the Hero's body is skipped, but its shield and
                    // effects below are still drawn.
                    if (!(this instanceof Hero) || !Actor.pendingUnload) {
                        animationPainter.drawLayer(g, this.attrs[7], this.animArgs[0], x, y, false);
                    }
                    if (this instanceof Hero && GameState.shieldOn) {
                        // Early in the stage the player is drawn only on some frames, making it blink
                        if (GameState.shieldFrames < 20) {
                            // From flipCounter 0 the counts run 1, 2, 3, 4: 1 and 2 draw, 3 is a
                            // multiple of 3 and skips, 4 resets to 0 and skips, so the shield
                            // shows on two frames of every four.
                            if (++Actor.flipCounter % 3 != 0) {
                                if (Actor.flipCounter % 4 == 0) {
                                    Actor.flipCounter = 0;
                                }
                                else {
                                    GameState.hero.sendHitFrame();
                                    GameState.hero.draw(g);
                                }
                            }
                        }
                        else {
                            // From the twentieth shield frame onward the shield is drawn on every
                            // call.
                            GameState.hero.sendHitFrame();
                            GameState.hero.draw(g);
                        }
                    }
                    if (this instanceof Hero && Hero.effectActive) {
                        Hero.renderPrimaryEffect(g);
                    }
                    if (this instanceof Hero && Hero.secondaryEffectActive) {
                        Hero.renderSecondaryEffect(g);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike setStatus, this notifies the subclass even when the new action equals the old one,
     * and always restarts actionTicks at 0.
     */
    public final void setAction(final short n) {
        this.prevAction = this.attrs[3];
        this.attrs[3] = n;
        this.actionTicks = 0;
        this.onStateChanged();
    }

    public final void setPosition(final short n, final short n2) {
        this.attrs[8] = n;
        this.attrs[9] = n2;
    }

    public void init2(final short[] array) {
        this.initWithLength(array, 20);
    }

    /**
     * Allocates n slots and copies at most the first 20 source values, leaving slots 20 and up at
     * zero. n must be at least the copied count or arraycopy throws; undersized lengths otherwise
     * only print trace warnings. GameState.preScanScript runs here, so it sees only the first 20
     * slots; subclass init2 methods write their extra slots after it returns.
     */
    public final void initWithLength(final short[] array, final int n) {
        if (DebugFlags.traceEnabled) {
            if (n < 20) {
                System.out.println(">>WARNING: init(): 对象初始化的baseInfo的长度length= " + n + " 不准确，因该 >= 20");
            }
            if (array.length < 20) {
                System.out.println(">>WARNING: init(): 对象初始化的源base的长度 " + array.length + " < 20 即XObject共同属性长度，对象" + array[1] + "的属性配置可能有问题！");
            }
        }
        this.attrs = new short[n];
        System.arraycopy(array, 0, this.attrs, 0, (array.length < 20) ? array.length : 20);
        GameState.preScanScript(this);
    }

    public abstract boolean update();

    public abstract void onStateChanged();

    public void onEvent(final int n) {
    }

    /**
     * Each non-null effect draws itself through update; a true result means it is finished and its
     * slot is cleared.
     */
    public final void paintEffects(final com.android.b.Graphics g, final int n, final int n2) {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i] != null && this.effects[i].update(g, n, n2) && this.effects[i] != null) {
                this.effects[i] = null;
            }
        }
    }

    /**
     * Fires onStateChanged only on a real change; setting the same status again does nothing.
     */
    public final void setStatus(final short n) {
        if (this.attrs[15] != n) {
            this.attrs[15] = n;
            this.onStateChanged();
        }
    }

    /**
     * Returns direction 0 to 7 from this actor's position toward (n, n2), via directionOf.
     */
    public final short directionTo(final int n, final int n2) {
        return directionOf(n - this.attrs[8], n2 - this.attrs[9]);
    }

    /**
     * Clearing both animArgs entries restarts the new action from frame 0.
     */
    public final void setActionId(final short n) {
        this.attrs[7] = n;
        this.animArgs[1] = 0;
        this.animArgs[0] = 0;
    }

    public final void addFlags(final int n) {
        this.attrs[2] |= n;
    }

    public final boolean hasFlag(final int n) {
        return (this.attrs[2] & n) != 0x0;
    }

    public final void clearSuspendFlag() {
        // The mask clears only bit 10, value 1024, the flag ConditionTrigger sets and tests on the
        // Hero.
        this.attrs[2] &= 0xFFFFFBFF;
    }

    /**
     * Tests bit 0 of the GameData.tileAux entry indexed by this actor's class id.
     */
    public final boolean hasClassFlag() {
        return isClassFlagged(this.attrs[0]);
    }

    /**
     * Box of frame 0 of action 0 of the actor's pack, except that a shielded Hero uses pack 92,
     * action 2, at frame hero.attackFrame[0]; the box is shifted by the actor's position.
     */
    public final short[] getFrameCopy() {
        short[] frameData = GameData.levelObjects[this.attrs[6]].getFrameBox(0, 0);
        if (GameState.shieldOn && this instanceof Hero) {
            frameData = GameData.levelObjects[92].getFrameBox(2, GameState.hero.attackFrame[0]);
        }
        GameUtils.shiftRect(frameData, this.attrs[8], this.attrs[9]);
        return frameData;
    }

    public final void drift() {
        // Moves the actor up by scrollSpeed only while cameraY is positive and only on frames that
        // are multiples of scrollPeriod, for example every third frame when it is 3; the
        // scrollPeriod > 0 test keeps the modulo from dividing by zero.
        if (GameState.cameraY > 0 && GameState.scrollPeriod > 0 && GameState.frameCounter % GameState.scrollPeriod == 0) {
            this.setPosition(this.attrs[8], (short)(this.attrs[9] - GameState.scrollSpeed));
        }
    }

    public final boolean isIdle() {
        return this.animArgs[0] == 0 && this.animArgs[1] == 0;
    }

    /**
     * Advances animArgs for pack attrs[6] and action attrs[7]; a negative pack or action skips the
     * step, and exceptions are printed only in trace mode.
     */
    public final void updateAnimation2() {
        try {
            final short n = this.attrs[6];
            final short n2 = this.attrs[7];
            if (n >= 0 && n2 >= 0) {
                final Animation animation = GameData.levelObjects[n];
                final AnimationPainter animationPainter = new AnimationPainter(animation);
                if (animation == null) {
                    if (DebugFlags.invertedFlag) {
                        System.out.println(">>ERROR! updateAnimation():animations[" + n + "]=null!\n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0]);
                    }
                }
                else if (n2 < 0) {
                    if (DebugFlags.invertedFlag) {
                        System.out.println(">>ERROR! updateAnimation():animations[" + n + "] \n\tactorID=" + this.attrs[1] + "\n\tclassID=" + this.attrs[0] + "\n\tactionID=" + n2 + " illegal!!");
                    }
                }
                else {
                    animationPainter.advanceFrame(n2, this.animArgs);
                }
            }
        }
        catch (Exception ex) {
            if (DebugFlags.traceEnabled) {
                ex.printStackTrace();
            }
        }
    }

    public final short[] getBounds() {
        this.boundsBuf[0] = this.attrs[10];
        this.boundsBuf[1] = this.attrs[11];
        this.boundsBuf[2] = this.attrs[12];
        this.boundsBuf[3] = this.attrs[13];
        return boundsBuf;
    }

    /**
     * False only for a zero-size rectangle whose corners coincide, such as (5, 7) to (5, 7).
     */
    public final boolean hasArea() {
        return this.attrs[10] != this.attrs[12] || this.attrs[11] != this.attrs[13];
    }

    public final void clearPending() {
        this.hasPending = false;
        this.pendingEvents.removeAllElements();
    }

    public final short[] getFrame() {
        // Uses the current action attrs[7] and drawn frame animArgs[0], unlike getFrameCopy, which
        // uses frame 0 of action 0.
        final short[] frameData = GameData.levelObjects[this.attrs[6]].getFrameBox(this.attrs[7], this.animArgs[0]);
        GameUtils.shiftRect(frameData, this.attrs[8], this.attrs[9]);
        return frameData;
    }

    public static final short[] loadFrame(final short n, final int n2, final int n3) {
        short[] frameData = new short[0];
        try {
            // If this lookup throws, the empty array created above is what gets shifted and
            // returned.
            frameData = GameData.levelObjects[n].getFrameBox(0, 0);
        }
        catch (Exception ex) {}
        GameUtils.shiftRect(frameData, n2, n3);
        return frameData;
    }

    public static final short directionOf(final int n, final int n2) {
        return angleToDirection(GameUtils.angleOf(n, n2));
    }

    /**
     * Clips to 480 by 800, optionally flashes the tint, draws the overlay at (paintX, paintY) and,
     * on its last frame, settles the pending flags and drops animBuffer.
     */
    public static void paintScene(final com.android.b.Graphics g) {
        g.setClip(0, 0, 480, 800);
        if (Actor.pendingReload) {
            g.setColor(16711680);
            if (Actor.blinkCounter > 8) {
                Actor.blinkCounter = 0;
            }
            if (++Actor.blinkCounter > 4) {
                g.setColor(16711680);
                g.setAlpha(60);
                g.fillRect(0, 0, 480, 800);
                g.resetAlpha();
            }
        }
        try {
            final Animation animation = GameData.levelObjects[Actor.animPackId];
            new AnimationPainter(animation).drawLayer(g, Actor.animActionId, Actor.animBuffer[0], Actor.paintX, Actor.paintY, false);
            // The last frame index is cellB[action] - 1, so an action with 10 frames completes
            // when frame 9 is drawn.
            if (Actor.animBuffer[0] == animation.cellB[Actor.animActionId] - 1) {
                if (Actor.pendingReload) {
                    GameState.sceneDone = true;
                    GameState.onStageClear();
                    Actor.pendingReload = false;
                }
                if (Actor.pendingUnload) {
                    if (!GameState.requestPurchase((byte)7)) {
                        GameState.onGameOver();
                    }
                    Actor.pendingUnload = false;
                }
                Actor.animBuffer = null;
            }
        }
        catch (Exception ex) {
            if (DebugFlags.traceEnabled) {
                ex.printStackTrace();
            }
        }
    }

    public static final boolean isClassFlagged(final int n) {
        return (GameData.tileAux[n] & 0x1) != 0x0;
    }

    // Returns the index of the direction whose angle lies within 16 of the given one, or -1
    public static final short angleToDirection(final int n) {
        int i = 8;
        while (i > 0) {
            // Searches from index 7 down and compares distance around the 256-step circle. For
            // 250, index 0 gives 250, folded to 256 - 250 = 6, within 16, so 0 is returned. Every
            // input from 0 to 255 is within 16 of some entry; at an exact midpoint such as 48 the
            // higher index, 2, wins.
            final int abs = Math.abs((int)Actor.DIRECTION_ANGLES[--i] - n);
            final int n2 = (abs > 128) ? (256 - abs) : abs;
            if (n2 <= 16) {
                return (short)i;
            }
        }
        return -1;
    }

    /**
     * Splits the circle into sixteen 16-wide sectors; for 0 to 255 the result equals ((n + 8) / 16
     * + 4) mod 16. For example 64 falls in [56, 72) and keeps the default 8, 190 gives 0, and both
     * 0 and 250 give 4.
     */
    public static final short angleToSector(final int n) {
        int n2 = 8;
        if (n >= 8 && n < 24) {
            n2 = 5;
        }
        else if (n >= 24 && n < 40) {
            n2 = 6;
        }
        else if (n >= 40 && n < 56) {
            n2 = 7;
        }
        else if (n < 56 || n >= 72) {
            if (n >= 72 && n < 88) {
                n2 = 9;
            }
            else if (n >= 88 && n < 104) {
                n2 = 10;
            }
            else if (n >= 104 && n < 120) {
                n2 = 11;
            }
            else if (n >= 120 && n < 136) {
                n2 = 12;
            }
            else if (n >= 136 && n < 152) {
                n2 = 13;
            }
            else if (n >= 152 && n < 168) {
                n2 = 14;
            }
            else if (n >= 168 && n < 184) {
                n2 = 15;
            }
            else if (n >= 184 && n < 200) {
                n2 = 0;
            }
            else if (n >= 200 && n < 216) {
                n2 = 1;
            }
            else if (n >= 216 && n < 232) {
                n2 = 2;
            }
            else if (n >= 232 && n < 248) {
                n2 = 3;
            }
            else {
                n2 = 4;
            }
        }
        return (short)n2;
    }

    public static void loadAnimBuffer() {
        try {
            // Allocates a zeroed buffer after paintScene has nulled it, so the overlay restarts at
            // frame 0.
            if (Actor.animBuffer == null) {
                Actor.animBuffer = new short[2];
            }
            final Animation animation = GameData.levelObjects[Actor.animPackId];
            new AnimationPainter(animation).advanceFrame(Actor.animActionId, Actor.animBuffer);
        }
        catch (Exception ex2) {
            if (DebugFlags.traceEnabled) {
                ex2.printStackTrace();
            }
        }
    }

    static {
        DIRECTION_ANGLES = new short[] { 0, 32, 64, 96, 128, 160, 192, 224 };
        Actor.flipCounter = 0;
        Actor.animPackId = 92;
        Actor.animActionId = 3;
        Actor.animBuffer = new short[2];
        Actor.blinkCounter = 0;
        Actor.tickCount = 0;
    }
}

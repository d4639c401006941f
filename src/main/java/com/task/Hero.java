/*
 * Runs the player's ship or character: init2 copies a 47-value attribute block and per-slot bullet
 * tables, and each update steps a state machine on attrs[3] driven by the command byte set through
 * setActionState. On each tick in states 0 to 3, fireSlots spends those tables through
 * GameState.bulletManager, while onEvent applies damage, healing and shield absorption and leads
 * to the death state 4, which drops pickups and then either finishes or respawns the actor rising
 * from the screen bottom. The static effect animations run from loadEffect or startShield until
 * their last frame, when the render methods release them. startFall starts an upward sweep: update
 * turns drawY into a horizontal band that hits one enemy and clears enemy bullets, and
 * checkMilestones spawns effects once per 50-pixel band.
 */
package com.task;

import com.android.activity.GameActivity;
import com.android.graphics.Graphics;
import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.game.map.TileMap;
import com.app.data.GameData;
import com.game.tiledata.TileData;
import com.jalvivio.BulletManager;
import com.jalvivio.GameState;
import com.quatetia.DebugFlags;
import com.b.fade.VolumeFader;
import com.raldeza.Settings;
import com.raldeza.SoundManager;
import com.game.actor.Enemy;
import com.game.graphics.GameUtils;

public final class Hero extends Actor {
    // === static state ===
    public static boolean hitFlag;
    /**
     * True from loadEffect until renderPrimaryEffect reaches the last frame and nulls the painter,
     * state and animation.
     */
    public static boolean effectActive;
    /**
     * Two-element frame state handed to advanceFrame; element 0 is the current frame that
     * isAnimationFinished compares.
     */
    public static short[] effectState;
    public static Animation effectAnimation;
    public static AnimationPainter effectPainter;
    /**
     * Same lifecycle as effectActive, but set by startShield and cleared by renderSecondaryEffect.
     */
    public static boolean secondaryEffectActive;
    public static short[] secondaryEffectState;
    public static Animation secondaryEffectAnimation;
    public static AnimationPainter secondaryEffectPainter;
    /**
     * Set by startFall and cleared in update once drawY reaches -100; while true, update runs the
     * band sweep.
     */
    public static boolean falling;
    public static boolean boosted;
    /**
     * Cleared by fireSlots whenever it picks the charge-level slot.
     */
    public static boolean chargeReady;
    public static boolean charging;

    // === static constants / tables ===
    private static final byte[] slotIndices = {28, 29, 30, 31, 32, 33, 27, 43};
    /**
     * slotIndices has 8 entries, so these resolve to 4, 5, 6 and 7. Each slot number indexes
     * slotFrames, and through slotIndices it selects the attrs entry that holds that slot's
     * tile-set id: slot 4 reads attrs[32], 5 reads attrs[33], 6 reads attrs[27] and 7 reads
     * attrs[43].
     */
    public static final byte ATTACK_SLOT = (byte) (slotIndices.length - 4);
    private static final byte MOVE_SLOT = (byte) (slotIndices.length - 3);
    private static final byte DEATH_SLOT = (byte) (slotIndices.length - 2);
    private static final byte HIT_SLOT = (byte) (slotIndices.length - 1);
    /**
     * Shared tick counter. States 0 and 1 compare it with attrs[36] to switch action. It is reset
     * on a non-fatal hit, on respawn and when the rise of state 7 ends.
     */
    public static int tickCount2 = 0;
    /**
     * Read as frameTable2[attrs[3]][attrs[15]] in onStateChanged. The row is the state and the
     * column is the stored direction 0-7. For example, state 3 with direction 6 gives action id 6,
     * and row 0 is all zeros.
     */
    public static final short[][] frameTable2 = {new short[8], {4, 4, 2, 3, 3, 3, 1, 4}, {5, 5, 5, 5, 5, 5, 5, 5},
            {9, 9, 7, 8, 8, 8, 6, 9}, {9, 9, 7, 8, 8, 8, 6, 9}, {10, 10, 10, 10, 10, 10, 10, 10},
            {11, 11, 11, 11, 11, 11, 11, 11}, {10, 10, 10, 10, 10, 10, 10, 10}};
    /**
     * Both counters are reset to 0 by every hit that onEvent processes.
     */
    public static int counterA = 0;
    public static int counterB = 0;
    /**
     * Index into GameData.levelObjects for the sprite that drawEffect draws.
     */
    public static short spriteIndex = 92;
    public static short altSpriteIndex = 92;
    /**
     * Passed to drawEffect as both the action and the layer; startFall resets it to 0.
     */
    public static short effectFrame = 0;
    public static short auxValue = 0;
    public static short extraValue = 0;

    // === instance fields ===
    int drawX;
    int drawY;
    /**
     * Each falling tick subtracts velocity from drawY and then adds acceleration to velocity. With
     * the startFall values (10, 0), drawY goes from 850 to -100 in 95 ticks.
     */
    int velocity;
    int acceleration;
    /**
     * Counted by checkMilestones, which configures the volume fader on tick 8.
     */
    int ageTicks;
    /**
     * Scratch values used by the sweep loop in update. slotKind values of -1 and -2 exclude an
     * actor from being hit.
     */
    int slotId;
    short slotKind;
    /**
     * Command byte from setActionState. Values 0-7 are directions that get stored into attrs[15];
     * 8 and 9 are other commands the state machine handles.
     */
    private byte actionState;
    /**
     * Eight slots, each with rows of [bullet type, interval, remaining shots, tick counter] copied
     * from TileData.layer0Tiles. A slot stays null when its tile-set attribute is -1.
     */
    private short[][][] slotFrames;
    /**
     * Set when the lives counter attrs[23] reaches 0 in state 4; update returns it.
     */
    public boolean finished;
    /**
     * Direction code used by move. Codes 3, 4 and 5 decrease x; 0, 7 and 1 increase x; 1, 2 and 3
     * add speedY back after the upward step.
     */
    byte direction;
    public int targetY;
    public int targetX;
    boolean ready;
    /**
     * When true, fireSlots and onEvent return without doing anything.
     */
    boolean disabled;
    /**
     * Set by onEvent on a hit and consumed by the next fireSlots call, which then forces the
     * charge-level slot to fire.
     */
    public boolean hitPending;
    /**
     * Frame state for layer 2 of object 92; sendHitFrame advances it and draw renders frame
     * element 0.
     */
    public short[] attackFrame;
    public short[] idleFrame;
    /**
     * Frame state that drawEffect advances and draws.
     */
    public short[] effectSpec;
    public short[] spareFrame;
    Animation effectSprite;
    AnimationPainter effectSpritePlayer;
    /**
     * Sixteen one-shot flags set to true by startFall; checkMilestones uses indices 1 to 15 and
     * clears each one as it fires.
     */
    boolean[] milestoneReached;
    /**
     * Rebuilt on each falling tick as 0, band top, 480, 800, then shifted by the camera into world
     * coordinates before overlap tests.
     */
    short[] viewRect;
    /**
     * Incremented for each bullet that fireSlots spawns.
     */
    int hitCount;

    /**
     * slotFrames stays null until init2 runs, so init2 must come before update, fireSlots or a
     * positive onEvent.
     */
    public Hero() {
        this.ready = false;
        this.disabled = false;
        this.hitPending = false;
        this.attackFrame = new short[2];
        this.idleFrame = new short[2];
        this.effectSpec = new short[2];
        this.spareFrame = new short[2];
        this.effectSprite = null;
        this.effectSpritePlayer = null;
        this.milestoneReached = new boolean[16];
        this.viewRect = new short[4];
        this.hitCount = 0;
    }

    /**
     * Picks up to two slots and advances every row in them. For each row, the counter in column 3
     * rises by one, and when shots remain and the counter is a multiple of column 1, a bullet of
     * type column 0 spawns. Example: interval 3 with 2 shots left spawns on the 3rd and 6th calls,
     * then stops because the remaining count reaches 0.
     */
    private void fireSlots(int x, int y, int slot0) {
        if (!this.disabled) {
            // Bullets spawn 20 pixels above the given y.
            int dy = y - 20;
            int[] arr = { -1, -1 };
            // Primary slot priority: a negative attrs[35] chooses MOVE_SLOT, a positive one
            // chooses nothing, and zero chooses the slot numbered by the charge level attrs[22],
            // but only while attrs[34] is positive.
            if (this.attrs[35] < 0) {
                arr[0] = MOVE_SLOT;
            } else if (this.attrs[35] > 0) {
                arr[0] = -1;
            } else if (this.attrs[34] > 0) {
                arr[0] = this.attrs[22];
                Hero.chargeReady = false;
            }
            // The attack slot is added only while the tick counter attrs[34] is negative; update
            // increments that counter every tick.
            if (this.attrs[34] < 0) {
                arr[1] = ATTACK_SLOT;
            }
            // A pending hit overrides the primary choice with slot0, which update passes as the
            // charge level, and consumes the flag.
            if (this.hitPending) {
                arr[0] = slot0;
                this.hitPending = false;
            }
            for (int i = 0; i < arr.length; ++i) {
                if (arr[i] >= 0) {
                    for (int j = 0; j < this.slotFrames[arr[i]].length; ++j) {
                        this.slotFrames[arr[i]][j][3]++;
                        // The counter was just incremented, so the zero test only matters after
                        // wrap-around. A remaining count of 0 stops a row from firing, though its
                        // counter still climbs.
                        if (this.slotFrames[arr[i]][j][2] != 0 && this.slotFrames[arr[i]][j][3] != 0 && this.slotFrames[arr[i]][j][3] % this.slotFrames[arr[i]][j][1] == 0) {
                            GameState.bulletManager.spawn(x, dy, this.slotFrames[arr[i]][j][0], 0, -2);
                            this.slotFrames[arr[i]][j][2]--;
                            this.slotFrames[arr[i]][j][3] = 0;
                            ++this.hitCount;
                            // Any integer modulo 1 is zero, so sound 40 plays with every spawned
                            // bullet and hitCount goes back to 0.
                            if (this.hitCount % 1 == 0) {
                                this.hitCount = 0;
                                SoundManager.getInstance().play(40);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clips to the full 480 by 800 screen, the same rectangle every draw method here uses.
     */
    public static void setClip(final Graphics g) {
        g.setClip(0, 0, 480, 800);
    }

    /**
     * True when the current frame in element 0 equals lastFrame, which callers pass as the frame
     * count minus one.
     */
    private static boolean isAnimationFinished(final short[] frameState, final int lastFrame) {
        return frameState[0] == lastFrame;
    }

    /**
     * Call only while effectActive is true, because the final frame nulls the shared painter,
     * state and animation. Each call advances action 1 by one frame, draws layer 1 at the hero's
     * world position minus the camera, and releases everything once action 1's last frame
     * (cellB[1] - 1) is reached. Exceptions are caught and printed.
     */
    public static void renderPrimaryEffect(final com.android.b.Graphics g) {
        try {
            g.setClip(0, 0, 480, 800);
            Hero.effectPainter.update();
            Hero.effectPainter.advanceFrame((short)1, Hero.effectState);
            Hero.effectPainter.drawLayer(g, 1, Hero.effectState[0], (int)(GameState.hero.attrs[8] - GameState.cameraX), (int)(GameState.hero.attrs[9] - GameState.cameraY), false);
            if (isAnimationFinished(Hero.effectState, Hero.effectAnimation.cellB[1] - 1)) {
                Hero.effectPainter.release();
                Hero.effectPainter = null;
                Hero.effectState = null;
                Hero.effectAnimation = null;
                Hero.effectActive = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like renderPrimaryEffect, but on action and layer 0, drawn 20 pixels higher, and
     * finishing at cellB[0] - 1.
     */
    public static void renderSecondaryEffect(final com.android.b.Graphics g) {
        try {
            g.setClip(0, 0, 480, 800);
            Hero.secondaryEffectPainter.update();
            Hero.secondaryEffectPainter.advanceFrame((short)0, Hero.secondaryEffectState);
            Hero.secondaryEffectPainter.drawLayer(g, 0, Hero.secondaryEffectState[0], (int)(GameState.hero.attrs[8] - GameState.cameraX), (int)(GameState.hero.attrs[9] - GameState.cameraY - 20), false);
            if (isAnimationFinished(Hero.secondaryEffectState, Hero.secondaryEffectAnimation.cellB[0] - 1)) {
                Hero.secondaryEffectPainter.release();
                Hero.secondaryEffectPainter = null;
                Hero.secondaryEffectState = null;
                Hero.secondaryEffectAnimation = null;
                Hero.secondaryEffectActive = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clearStatics() {
    }

    /**
     * Spawns one bullet per row of slot 6 (DEATH_SLOT) at x, y, using the row's type and the
     * inherited counter value. It does nothing when that slot is empty.
     */
    private void spawnEffects(final int x, final int y) {
        if (this.slotFrames[6] != null) {
            for (int i = 0; i < this.slotFrames[6].length; ++i) {
                GameState.bulletManager.spawn(x, y, this.slotFrames[6][i][0], 0, counter);
            }
            return;
        }
    }

    /**
     * Starts the primary effect from level object 92 with a fresh two-element frame state.
     * renderPrimaryEffect then draws it on each call until it finishes.
     */
    public static void loadEffect() {
        Hero.effectAnimation = GameData.levelObjects[92];
        Hero.effectPainter = new AnimationPainter(Hero.effectAnimation);
        Hero.effectPainter.addFlags(1);
        Hero.effectState = new short[2];
        Hero.effectPainter.changeAction(0);
        Hero.effectActive = true;
    }

    /**
     * Starts the secondary effect from the same level object 92; renderSecondaryEffect draws it.
     */
    public static void startShield() {
        Hero.secondaryEffectAnimation = GameData.levelObjects[92];
        Hero.secondaryEffectPainter = new AnimationPainter(Hero.secondaryEffectAnimation);
        Hero.secondaryEffectPainter.addFlags(1);
        Hero.secondaryEffectState = new short[2];
        Hero.secondaryEffectPainter.changeAction(0);
        Hero.secondaryEffectActive = true;
    }

    /**
     * Rebuilds one slot from its tile set, which resets every row's remaining shots and tick
     * counter to the table values. If the slot's attribute is -1, the existing contents stay.
     */
    private void loadSlotFrames(final int slot) {
        final short[][][] layer0Tiles = TileData.layer0Tiles;
        final short tileSet = this.attrs[slotIndices[slot]];
        if (tileSet != -1) {
            this.slotFrames[slot] = new short[layer0Tiles[tileSet].length][4];
            for (int i = 0; i < layer0Tiles[tileSet].length; ++i) {
                for (int j = 0; j < layer0Tiles[tileSet][i].length; ++j) {
                    this.slotFrames[slot][i][j] = layer0Tiles[tileSet][i][j];
                }
            }
            return;
        }
    }

    /**
     * Moves the charge level attrs[22] by one step within 0 to 3. A positive delta at 3 and a
     * non-positive delta at 0 leave it unchanged.
     */
    protected final void adjustCharge(final int delta) {
        if (delta > 0) {
            if (this.attrs[22] < 3) {
                this.attrs[22]++;
            }
        }
        else if (this.attrs[22] > 0) {
            this.attrs[22]--;
        }
    }

    /**
     * Moves within clamps. x decreases only while x - speedX stays above two tile widths, and
     * increases only while x + speedX stays below the map width minus two tiles. y first rises by
     * speedY if it stays below cameraY + 20. Directions 1, 2 and 3 then add speedY back while
     * under cameraY + 785, so at y 500, speed 5, direction 2 ends at 500 and direction 6 at 495.
     */
    public final void move(final int speedX, final int speedY) {
        short x = this.attrs[8];
        short y = this.attrs[9];
        // Debug-only warnings for non-positive speeds; execution continues either way.
        if (DebugFlags.traceEnabled) {
            if (speedX <= 0) {
                System.out.println(">>WARNING: move speed x <= 0, \u53ef\u80fd\u6ca1\u6709\u8bbe\u7f6e\u901f\u5ea6!");
            }
            if (speedY <= 0) {
                System.out.println(">>WARNING: move speed y <= 0, \u53ef\u80fd\u6ca1\u6709\u8bbe\u7f6e\u901f\u5ea6!");
            }
        }
        if (y - speedY > GameState.cameraY + 20) {
            y -= speedY;
        }
        if ((this.direction == 4 || this.direction == 5 || this.direction == 3) && x - TileMap.tileWidth * 2 > speedX) {
            x -= speedX;
        }
        short y2;
        if ((this.direction == 2 || this.direction == 1 || this.direction == 3) && y + speedY < GameState.cameraY + 800 - 15) {
            y2 = (short)(y + speedY);
        }
        else {
            y2 = y;
        }
        this.setPosition((this.direction == 0 || this.direction == 7 || this.direction == 1) && x + speedX < TileMap.mapPixelWidth - TileMap.tileWidth * 2 ? (short)(x + speedX) : x, y2);
    }

    /**
     * Builds a new painter for object 92 on each call and draws layer 2 at attackFrame[0] in
     * screen coordinates. Errors are printed only when tracing is on.
     */
    public final void draw(final com.android.b.Graphics g) {
        g.setClip(0, 0, 480, 800);
        try {
            final Animation animation = GameData.levelObjects[92];
            new AnimationPainter(animation).drawLayer(g, 2, this.attackFrame[0], this.attrs[8] - GameState.cameraX, this.attrs[9] - GameState.cameraY, false);
        }
        catch (Exception ex) {
            if (DebugFlags.traceEnabled) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void init2(final short[] source) {
        // Allocates 47 attributes. The copies below shift some source indices, for example
        // source[22] fills both attrs[23] (lives) and attrs[24], and source[23] fills attrs[25]
        // and attrs[26]; respawn later restores attrs[25] from attrs[26].
        super.initWithLength(source, 47);
        this.attrs[20] = source[20];
        this.attrs[21] = source[21];
        // The charge level and the counters attrs[34] and attrs[35] always start at 0, whatever
        // the source holds.
        this.attrs[22] = 0;
        this.attrs[23] = source[22];
        this.attrs[24] = source[22];
        this.attrs[25] = source[23];
        this.attrs[26] = source[23];
        this.attrs[27] = source[24];
        this.attrs[28] = source[25];
        this.attrs[29] = source[26];
        this.attrs[30] = source[27];
        this.attrs[31] = source[28];
        this.attrs[32] = source[29];
        this.attrs[33] = source[30];
        this.attrs[34] = 0;
        this.attrs[35] = 0;
        // attrs[37] and attrs[36] take source[31] and source[32] in swapped order. attrs[36] is
        // the tick threshold that states 0 and 1 compare with tickCount2.
        this.attrs[37] = source[31];
        this.attrs[36] = source[32];
        this.attrs[38] = source[33];
        this.attrs[39] = source[34];
        this.attrs[40] = source[35];
        // attrs[38] to attrs[42] hold the five drop choices that state 4 picks from.
        this.attrs[41] = source[36];
        this.attrs[42] = source[37];
        this.attrs[43] = source[38];
        this.attrs[44] = source[39];
        this.attrs[45] = source[40];
        this.attrs[46] = source[41];
        // Builds all eight slots the same way loadSlotFrames rebuilds one, leaving slots null
        // where the attribute is -1.
        this.slotFrames = new short[8][][];
        final short[][][] layer0Tiles = TileData.layer0Tiles;
        for (int i = 0; i < this.slotFrames.length; ++i) {
            final short tileSet = this.attrs[slotIndices[i]];
            if (tileSet != -1) {
                this.slotFrames[i] = new short[layer0Tiles[tileSet].length][4];
                for (int j = 0; j < layer0Tiles[tileSet].length; ++j) {
                    for (int k = 0; k < layer0Tiles[tileSet][j].length; ++k) {
                        this.slotFrames[i][j][k] = layer0Tiles[tileSet][j][k];
                    }
                }
            }
        }
    }

    @Override
    public final boolean update() {
        // Returns finished, and only from a tick where the state machine ran; otherwise it returns
        // false.
        boolean result = false;
        // The tick counter becomes positive after the first tick, which lets fireSlots choose the
        // charge-level slot.
        this.attrs[34]++;
        this.drift();
        if (Hero.falling) {
            this.velocity += this.acceleration;
            this.drawY -= this.velocity;
            // At -100 the sweep ends and the sprite references are dropped, but the sweep below
            // still runs once on this tick.
            if (this.drawY <= -100) {
                Hero.falling = false;
                this.effectSprite = null;
                this.effectSpritePlayer = null;
            }
            // Maps drawY to the top of the hit band in 50-pixel steps, with 800 as the bottom.
            // Example: drawY 120 fails every test up to "< 150" and gives top 200, so the band is
            // 0, 200, 480, 800.
            if (this.drawY < -50) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 0;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 0) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 50;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 50) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 100;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 100) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 150;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 150) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 200;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 200) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 250;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 250) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 300;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 300) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 350;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 350) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 400;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 400) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 450;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 450) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 500;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 500) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 550;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 550) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 600;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 600) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 650;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else if (this.drawY < 650) {
                this.viewRect[0] = 0;
                this.viewRect[1] = 700;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            else {
                this.viewRect[0] = 0;
                this.viewRect[1] = 750;
                this.viewRect[2] = 480;
                this.viewRect[3] = 800;
            }
            // Shifts the band into world coordinates so it can be compared with actor frames and
            // bullet boxes.
            this.viewRect[0] += GameState.cameraX;
            this.viewRect[1] += GameState.cameraY;
            this.viewRect[2] += GameState.cameraX;
            this.viewRect[3] += GameState.cameraY;
            // Hit the first eligible enemy inside the sweep area
            for (int i = GameState.freeStart; i < GameState.actors.length; ++i) {
                if (GameState.actors[i] != null) {
                    // slotKind is refreshed only for non-null actors; a null actor fails the test
                    // below anyway.
                    this.slotId = (int)GameState.actors[i].attrs[1];
                    this.slotKind = GameState.slotMap[this.slotId];
                }
                // Skips actors whose attrs[3] is 1, whose slot kind is -1 or -2, that are not
                // Enemy, or whose type is 39, 40, 41 or 97.
                if (GameState.actors[i] != null && GameState.actors[i].attrs[3] != 1 && this.slotKind != -2 && this.slotKind != -1 && GameState.actors[i] instanceof Enemy && GameState.actors[i].attrs[0] != 39 && GameState.actors[i].attrs[0] != 40 && GameState.actors[i].attrs[0] != 41 && GameState.actors[i].attrs[0] != 97 && GameUtils.rectsOverlap(GameState.actors[i].getFrameCopy(), this.viewRect)) {
                    // Sends 30 while a boss exists and 5000 otherwise. The break limits each tick
                    // to one enemy.
                    if (GameState.bossActor != null) {
                        GameState.actors[i].onEvent(30);
                    }
                    else {
                        GameState.actors[i].onEvent(5000);
                    }
                    break;
                }
            }
            // Clear enemy bullets inside the sweep area
            for (int j = 0; j < GameState.bulletManager.bullets.length; ++j) {
                // Only bullets with element 15 equal to 1 and a positive element 3 are removed.
                if (GameState.bulletManager.bullets[j] != null && GameState.bulletManager.bullets[j][15] == 1 && GameState.bulletManager.bullets[j][3] > 0) {
                    if (GameUtils.rectsOverlap(BulletManager.getHitBox(GameState.bulletManager.bullets[j]), this.viewRect)) {
                        GameState.bulletManager.bullets[j] = null;
                    }
                }
            }
        }
        boolean visible;
        // The local flag is true only on the tick where checkScripts turns visible on. That tick
        // skips the state machine, while ticks with visible already set run it.
        if (this.attrs[5] >= 0 && !this.visible) {
            GameState.checkScripts(this);
            visible = this.visible;
        }
        else {
            visible = false;
        }
        if (!visible) {
            // Dispatches on the state in attrs[3]; setAction calls later in the same case override
            // earlier ones.
            switch (this.attrs[3]) {
                case 0: {
                    // State 0: once tickCount2 passes attrs[36], the state switches to action 2. A
                    // direction command then stores the direction and moves to action 1, command 9
                    // forces action 2, and command 8 changes nothing.
                    if (Hero.tickCount2 > this.attrs[36]) {
                        this.setAction((short)2);
                    }
                    switch (this.actionState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            this.attrs[15] = this.actionState;
                            { final int x = this.targetX; final int y = this.targetY; }
                            this.setAction((short)1);
                            break;
                        }
                        case 9: {
                            this.setAction((short)2);
                            break;
                        }
                    }
                    ++Hero.tickCount2;
                    this.fireSlots((int)this.attrs[8], (int)this.attrs[9], (int)this.attrs[22]);
                    break;
                }
                case 1: {
                    // State 1: the timer leads to action 3. The same direction as the stored one
                    // stays, a different direction, or command 8, returns to action 0 so state 0
                    // stores the new one, and command 9 sets action 2 and then action 0.
                    if (Hero.tickCount2 > this.attrs[36]) {
                        this.setAction((short)3);
                    }
                    switch (this.actionState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            if (this.attrs[15] == this.actionState) {
                                { final int x = this.targetX; final int y = this.targetY; }
                                break;
                            }
                            this.setAction((short)0);
                            break;
                        }
                        case 8: {
                            this.setAction((short)0);
                            break;
                        }
                        case 9: {
                            this.setAction((short)2);
                            this.setAction((short)0);
                            break;
                        }
                    }
                    ++Hero.tickCount2;
                    this.fireSlots((int)this.attrs[8], (int)this.attrs[9], (int)this.attrs[22]);
                    break;
                }
                case 2: {
                    // State 2: has no timer; any direction is stored and leads to action 3.
                    switch (this.actionState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            this.attrs[15] = this.actionState;
                            { final int x = this.targetX; final int y = this.targetY; }
                            this.setAction((short)3);
                            break;
                        }
                    }
                    this.fireSlots((int)this.attrs[8], (int)this.attrs[9], (int)this.attrs[22]);
                    break;
                }
                case 3: {
                    // State 3: an unchanged direction keeps the state. A changed direction falls
                    // through into the 8 and 9 case and goes to action 2.
                    switch (this.actionState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            if (this.attrs[15] == this.actionState) {
                                { final int x = this.targetX; final int y = this.targetY; }
                                break;
                            }
                        }
                        case 8:
                        case 9: {
                            this.setAction((short)2);
                            break;
                        }
                    }
                    this.fireSlots((int)this.attrs[8], (int)this.attrs[9], (int)this.attrs[22]);
                    break;
                }
                case 4: {
                    // State 4: waits while flag 1024 is set, counts actionTicks, and acts once
                    // isIdle reports true.
                    if (!this.hasFlag(1024)) {
                        ++this.actionTicks;
                        this.attrs[35] = 0;
                        if (this.isIdle()) {
                            // The number of drops comes from randomInt(charge + 1), so a higher
                            // charge level allows more pickups. Each drop uses one of attrs[38] to
                            // attrs[42] and skips any that hold -1.
                            for (int dropCount = GameUtils.randomInt(this.attrs[22] + 1), index = 0; index < dropCount; ++index) {
                                final int dropSlot = Math.abs(GameUtils.randomInt(5)) + 38;
                                if (this.attrs[dropSlot] != -1) {
                                    // Pickups appear near screen center, at camera offset 240,
                                    // 400, plus a random offset.
                                    GameState.createActor(GameState.sceneActors[this.attrs[dropSlot]]).setPosition((short)(GameState.cameraX + 240 + GameUtils.randomInt(10)), (short)(GameState.cameraY + 400 + GameUtils.randomInt(10)));
                                }
                            }
                            // Losing a life resets the charge level and restores attrs[25]. At
                            // lives 1 the count drops to 0 and finished is set; otherwise the
                            // actor moves to the screen bottom and enters rising state 7.
                            this.attrs[22] = 0;
                            this.actionTicks = 0;
                            this.attrs[23]--;
                            this.attrs[25] = this.attrs[26];
                            if (this.attrs[23] <= 0) {
                                this.finished = true;
                            }
                            else {
                                this.attrs[9] = (short)(GameState.cameraY + 800);
                                this.setAction((short)7);
                                this.attrs[34] = 0;
                                Hero.tickCount2 = 0;
                                if (this.attrs[27] != -1) {
                                    // Reloading the slot 6 table restores its shot counts for the
                                    // next run.
                                    this.loadSlotFrames(DEATH_SLOT);
                                }
                            }
                        }
                        break;
                    }
                    break;
                }
                case 7: {
                    // rises on screen at the scroll speed, also once the camera has stopped at the map's top
                    this.setPosition(this.attrs[8], (short)(this.attrs[9] - GameState.scrollSpeed));
                    { final int x = this.targetX; final int y = this.targetY; }
                    // Rising stops once the actor is under 400 pixels below the camera top, which
                    // is mid-screen. It then returns to state 0 with the timer cleared.
                    if (this.attrs[9] - GameState.cameraY < 400) {
                        Hero.tickCount2 = 0;
                        this.setAction((short)0);
                    }
                    ++Hero.tickCount2;
                    break;
                }
            }
            result = this.finished;
        }
        return result;
    }

    @Override
    public final void onStateChanged() {
        // Picks the action id from the current state and the stored direction. State 3 with
        // direction 6 gives frameTable2[3][6], which is 6.
        super.setActionId(Hero.frameTable2[this.attrs[3]][this.attrs[15]]);
    }

    @Override
    public final void onEvent(final int amount) {
        // A positive amount is damage and any other amount is healing. While the shield is on,
        // damage only drains shieldFrames, and if it exceeds them the shield turns off with no
        // health lost. A negative amount with the shield on adds to shieldFrames.
        if (!this.disabled && !this.pendingReload) {
            if (GameState.shieldOn) {
                if (GameState.shieldFrames < amount) {
                    GameState.shieldOn = false;
                    GameState.shieldFrames = 0;
                }
                else {
                    GameState.shieldFrames -= amount;
                }
            }
            else if (31 != GameState.currentScreenId) {
                if (Settings.getInstance().vibrationEnabled) {
                    if (GameActivity.helper.vibrator != null) {
                        GameActivity.helper.vibrator.vibrate(200L);
                    }
                }
                // These flags are set before the sign test, so healing also sets them and resets
                // both counters.
                this.hitPending = true;
                Hero.hitFlag = true;
                Hero.counterA = 0;
                Hero.counterB = 0;
                // Damage reloads and fires the hit slot at the hero, lowers the charge by one
                // level, subtracts from the health in attrs[18] and flashes. At zero or below the
                // actor enters state 4; otherwise it returns to action 1 with the timer cleared.
                if (amount > 0) {
                    if (this.attrs[43] != -1) {
                        this.loadSlotFrames(HIT_SLOT);
                    }
                    final short x = this.attrs[8];
                    final short y = this.attrs[9];
                    final byte hitSlot = HIT_SLOT;
                    if (this.slotFrames[hitSlot] != null) {
                        for (int i = 0; i < this.slotFrames[hitSlot].length; ++i) {
                            GameState.bulletManager.spawn(x, y, this.slotFrames[hitSlot][i][0], 1, counter);
                        }
                    }
                    this.adjustCharge(-1);
                    this.attrs[18] -= amount;
                    GameState.triggerHitFlash();
                    if (this.attrs[18] <= 0) {
                        this.setAction((short)4);
                    }
                    else {
                        Hero.tickCount2 = 0;
                        this.setAction((short)1);
                    }
                }
                else if (this.attrs[18] - amount < this.attrs[19]) {
                    this.attrs[18] -= amount;
                }
                else {
                    this.attrs[18] = this.attrs[19];
                }
            }
        }
    }

    public final void setTarget(final int x, final int y) {
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * Adds to the lives counter attrs[23] without any upper limit.
     */
    public final void addLives(final int count) {
        this.attrs[23] += count;
    }

    public final void boostCharge() {
        // Sets the charge level to its maximum, 3, the ceiling that adjustCharge also keeps.
        this.attrs[22] = 3;
    }

    public final void setActionState(final int state) {
        // Truncated to a byte and read on the next update.
        this.actionState = (byte)state;
    }

    /**
     * Advances attackFrame on layer 2 using a fresh painter, so draw shows the next frame.
     */
    public final void sendHitFrame() {
        try {
            final Animation animation = GameData.levelObjects[92];
            new AnimationPainter(animation).advanceFrame((short)2, this.attackFrame);
        }
        catch (Exception ex) {
            if (DebugFlags.traceEnabled) {
                ex.printStackTrace();
            }
        }
    }

    public final void setDirection(final int direction) {
        this.direction = (byte)direction;
    }

    /**
     * Reloads the sprite from spriteIndex and builds a new painter on every call, then advances
     * effectSpec on action effectFrame and draws at the screen position drawX, drawY.
     */
    public final void drawEffect(final com.android.b.Graphics g) {
        g.setClip(0, 0, 480, 800);
        try {
            if (this.effectSprite != null) {
                this.effectSprite = null;
            }
            this.effectSprite = GameData.levelObjects[Hero.spriteIndex];
            if (this.effectSpritePlayer != null) {
                this.effectSpritePlayer = null;
            }
            (this.effectSpritePlayer = new AnimationPainter(this.effectSprite)).advanceFrame(Hero.effectFrame, this.effectSpec);
            this.effectSpritePlayer.drawLayer(g, Hero.effectFrame, this.effectSpec[0], this.drawX, this.drawY, false);
        }
        catch (Exception ex) {
            if (DebugFlags.traceEnabled) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With velocity 10 and acceleration 0, the sweep moves drawY up a constant 10 pixels per tick,
     * starting 50 pixels below the 800-pixel screen.
     */
    public final void startFall() {
        Hero.falling = true;
        Hero.effectFrame = 0;
        this.drawX = 240;
        this.drawY = 850;
        this.velocity = 10;
        this.acceleration = 0;
        this.ageTicks = 0;
        for (int i = 0; i < this.milestoneReached.length; ++i) {
            this.milestoneReached[i] = true;
        }
    }

    /**
     * Fires each 50-pixel band of drawY once. Each band spawns two slot 6 effects, alternating x
     * pairs 120/360 and 80/260, at the same band top that update uses. Example: drawY 120 fires
     * milestone 4 at camera offsets 80 and 260, y 200. Sound 18 plays only while drawY is below
     * 500, and nothing fires at 700 or above.
     */
    public final void checkMilestones() {
        ++this.ageTicks;
        // Runs once, on the eighth call after startFall resets ageTicks.
        if (this.ageTicks == 8) {
            VolumeFader.configure(5, 1800);
        }
        if (this.drawY < 0) {
            if (this.milestoneReached[1]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 50));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 50));
                this.milestoneReached[1] = false;
            }
        }
        else if (this.drawY < 50) {
            if (this.milestoneReached[2]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 100));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 100));
                this.milestoneReached[2] = false;
            }
        }
        else if (this.drawY < 100) {
            if (this.milestoneReached[3]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 150));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 150));
                this.milestoneReached[3] = false;
            }
        }
        else if (this.drawY < 150) {
            if (this.milestoneReached[4]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 200));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 200));
                this.milestoneReached[4] = false;
            }
        }
        else if (this.drawY < 200) {
            if (this.milestoneReached[5]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 250));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 250));
                this.milestoneReached[5] = false;
            }
        }
        else if (this.drawY < 250) {
            if (this.milestoneReached[6]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 300));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 300));
                this.milestoneReached[6] = false;
            }
        }
        else if (this.drawY < 300) {
            if (this.milestoneReached[7]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 350));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 350));
                this.milestoneReached[7] = false;
            }
        }
        else if (this.drawY < 350) {
            if (this.milestoneReached[8]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 400));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 400));
                this.milestoneReached[8] = false;
            }
        }
        else if (this.drawY < 400) {
            if (this.milestoneReached[9]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 450));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 450));
                this.milestoneReached[9] = false;
            }
        }
        else if (this.drawY < 450) {
            if (this.milestoneReached[10]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 500));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 500));
                this.milestoneReached[10] = false;
            }
        }
        else if (this.drawY < 500) {
            if (this.milestoneReached[11]) {
                SoundManager.getInstance().play(18);
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 550));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 550));
                this.milestoneReached[11] = false;
            }
        }
        else if (this.drawY < 550) {
            if (this.milestoneReached[12]) {
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 600));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 600));
                this.milestoneReached[12] = false;
            }
        }
        else if (this.drawY < 600) {
            if (this.milestoneReached[13]) {
                this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 650));
                this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 650));
                this.milestoneReached[13] = false;
            }
        }
        else if (this.drawY < 650) {
            if (this.milestoneReached[14]) {
                this.spawnEffects((int)(GameState.cameraX + 80), (int)(GameState.cameraY + 700));
                this.spawnEffects((int)(GameState.cameraX + 260), (int)(GameState.cameraY + 700));
                this.milestoneReached[14] = false;
            }
        }
        else if (this.drawY < 700 && this.milestoneReached[15]) {
            this.spawnEffects((int)(GameState.cameraX + 120), (int)(GameState.cameraY + 750));
            this.spawnEffects((int)(GameState.cameraX + 360), (int)(GameState.cameraY + 750));
            this.milestoneReached[15] = false;
        }
    }
}

/*
 * Drives a companion animation that tracks the Hero and spawns bullets from two groups on either
 * side. initAnimation picks the pack from actionIds and copies spawn records from
 * TileData.layer0Tiles rows into frameCounters. Each update copies the Hero's position, advances
 * frameTicks, and by state either fires bullets or waits for the current action to end; paint
 * draws it offset by the camera. setState chooses the action from actionTable and restarts frame
 * state, and state 3 accepts no change except to 4.
 */
package com.task;

import com.a.animation.Animation;
import com.a.animation.AnimationPainter;
import com.app.data.GameData;
import com.game.tiledata.TileData;
import com.jalvivio.GameState;

public final class AnimController {
    /**
     * For each of the six spawn groups, the layer0Tiles row its records come from.
     */
    private static final byte[][] animMap;
    public static final short[] actionIds;
    public static final short[][] actionTable;
    public int posX;
    public int posY;
    short animId;
    short actionId;
    Animation animation;
    AnimationPainter player;
    /**
     * Indexed [group][record][field]: field 0 is passed to bulletManager.spawn, 1 is the period in
     * ticks, 2 the shots left and 3 the ticks since the last shot.
     */
    private short[][][] frameCounters;
    short[] frameTicks;
    public boolean enabled;
    int state;
    int prevState;

    private void tickFrameCounters(final int n, final int n2, final int n3) {
        if (this.frameCounters != null) {
            for (int i = 0; i < this.frameCounters[n3].length; ++i) {
                ++this.frameCounters[n3][i][3];
                // Fires when the elapsed count is a multiple of period / speedScale; with period
                // 30 and speedScale 2 that is every 15 ticks until shots run out. The period must
                // be at least speedScale, or the divisor is 0 and this throws.
                if (this.frameCounters[n3][i][2] != 0 && this.frameCounters[n3][i][3] != 0 && this.frameCounters[n3][i][3] % (this.frameCounters[n3][i][1] / GameState.speedScale) == 0) {
                    GameState.bulletManager.spawn(n, n2, this.frameCounters[n3][i][0], 0, -2);
                    --this.frameCounters[n3][i][2];
                    this.frameCounters[n3][i][3] = 0;
                }
            }
        }
    }

    private static boolean matchesFirst(final short[] array, final int n) {
        return array[0] == n;
    }

    public final void update() {
        posX = GameState.hero.attrs[8];
        posY = GameState.hero.attrs[9];
        this.player.advanceFrame(this.actionId, this.frameTicks);
        switch (state) {
            case 1:
            case 2: {
                // States 1 and 2 return to 0 on their last frame and then fall through to firing
                // in the same update.
                if (matchesFirst(frameTicks, animation.cellB[actionId] - 1)) {
                    setState(0);
                }
            }
            // falls through
            case 0: {
                // Groups companionId and companionId + 3 fire 55 pixels left and right of the
                // Hero, so companionId must be 0 to 2 to stay within the six groups.
                int n = this.posX - 50 - 5;
                int n2 = this.posY;
                int n3 = GameState.companionId;
                this.tickFrameCounters(n, n2, n3);
                n = this.posX + 50 + 5;
                n2 = this.posY;
                n3 = GameState.companionId + 3;
                this.tickFrameCounters(n, n2, n3);
                break;
            }
            case 3: {
                // On its last frame state 3 sets companionActive to false; it stays in state 3
                // because setState rejects anything but 4.
                if (matchesFirst(frameTicks, this.animation.cellB[this.actionId] - 1)) {
                    GameState.companionActive = false;
                    break;
                }
                break;
            }
            case 4: {
                if (!matchesFirst(this.frameTicks, this.animation.cellB[this.actionId] - 1)) {
                    break;
                }
                this.setState(0);
            }
            default: {

            }
        }

    }

    public final void initAnimation(final int n) {
        this.animId = AnimController.actionIds[n];
        this.animation = GameData.levelObjects[this.animId];
        this.player = new AnimationPainter(this.animation);
        this.setState(0);
        // Records per group are sized from row 0, so rows 16 to 18 must have no more records than
        // row 0 and each record at most 4 values.
        this.frameCounters = new short[6][TileData.layer0Tiles[0].length][4];
        for (int i = 0; i < 6; ++i) {
            final byte n2 = AnimController.animMap[i][0];
            for (int j = 0; j < TileData.layer0Tiles[n2].length; ++j) {
                for (int k = 0; k < TileData.layer0Tiles[n2][j].length; ++k) {
                    this.frameCounters[i][j][k] = TileData.layer0Tiles[n2][j][k];
                }
            }
        }
    }

    public final void paint(final com.android.b.Graphics g) {
        try {
            if (this.animId < 0) {
                System.out.println("没有对应的动画");
            }
            else {
                final Animation animation = GameData.levelObjects[this.animId];
                final AnimationPainter animationPainter = new AnimationPainter(animation);
                if (animation == null) {
                    System.out.println("对应的动画没有动画数据");
                }
                else if (this.actionId < 0) {
                    System.out.println("没有对应的Action");
                }
                else {
                    animationPainter.drawLayer(g, this.actionId, this.frameTicks[0], this.posX - GameState.cameraX, this.posY - GameState.cameraY, false);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setState(final int state) {
        // Once in state 3, only a request for 4 is applied; setState(0) is ignored. The action is
        // actionTable[state][0], which equals the state number for 0 to 5.
        if (3 != this.state || state == 4) {
            this.prevState = this.state;
            this.state = state;
            this.actionId = AnimController.actionTable[state][0];
            this.frameTicks[1] = 0;
            this.frameTicks[0] = 0;
        }
    }

    static {
        animMap = new byte[][] { { 16 }, { 17 }, { 18 }, { 16 }, { 17 }, { 18 } };
        actionIds = new short[] { 81, 82, 84, 83 };
        actionTable = new short[][] { new short[1], { 1 }, { 2 }, { 3 }, { 4 }, { 5 } };
    }

    public AnimController() {
        // frameTicks is allocated here because setState writes to it; state stays -1 until
        // initAnimation.
        this.frameTicks = new short[2];
        this.enabled = false;
        this.state = -1;
        this.prevState = -1;
    }
}

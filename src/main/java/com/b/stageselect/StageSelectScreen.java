/*
 * Runs a stage-select screen over seven stages: enter builds every sprite and loads images, paint
 * draws the map each frame and advances its animations, the pointer handlers change the selection,
 * and update waits out a short delay before leaving the screen. Tapping an unlocked stage makes it
 * the static stageIndex and restarts a pointer slide from originPoint to that stage, then a badge
 * fade-in, then a typewriter reveal of its mission title and story text. Releasing on the
 * backButton sprite first skips these animations and locks input; paint then zooms the confirm
 * sprite and marks the selection confirmed, and update counts frames before it either starts the
 * stage or requests a purchase. Animation state lives in fields that paint both reads and changes,
 * so its frame rate sets the timing. enter must run before paint or any pointer call, and exit
 * releases the images that enter reloads.
 */
package com.b.stageselect;

import com.android.b.Image;
import com.app.sprite.PlayerSprite;
import com.app.sprite.SpriteData;
import com.app.sprite.TextLabel;
import com.jalvivio.GameState;
import com.game.graphics.GameUtils;
import com.game.graphics.KeyInput;
import com.b.palette.DialogueData;
import com.raldeza.SoundManager;

public final class StageSelectScreen implements Screen {
    /**
     * Selected stage, 0 to 6, indexing every per-stage array here and GameState's levelOpen and
     * bestScores; being static, it keeps its value across enter and exit.
     */
    public static int stageIndex;
    /**
     * One percentage per stage, indexed by stageIndex, applied to the diff bar width when the
     * animations are skipped: a bar 200 wide at stage 2 gives 200 * 56 / 100 = 112.
     */
    static final int[] stageThresholds = {30, 42, 56, 68, 77, 86, 95};
    Image diffNumberImage;
    Image diffPrefixImage;
    Image diffIconImage;
    Image diffBarImage;
    Image pointerHImage;
    Image pointerVImage;
    /**
     * True during the frames after the pointer reaches its stage, while the pointer fades out and
     * the stage badge fades in.
     */
    boolean returning;
    /**
     * Badge alpha, raised by 40 each returning frame from 0.
     */
    int fadeInAlpha;
    /**
     * Pointer alpha, lowered by 40 each returning frame from 255.
     */
    int fadeOutAlpha;
    int progress;
    int progressMax;
    PlayerSprite backdrop;
    public String[] titleLines;
    public String[] subtitleLines;
    PlayerSprite topBar;
    PlayerSprite frame;
    PlayerSprite panel;
    PlayerSprite logo;
    PlayerSprite hudLeft;
    PlayerSprite hudRight;
    PlayerSprite backButton;
    PlayerSprite helpButton;
    PlayerSprite confirmButton;
    PlayerSprite scoreBox;
    PlayerSprite stageNumberSprite;
    PlayerSprite[] stageButtons;
    PlayerSprite[] lockedStageButtons;
    PlayerSprite[] stageBounds;
    PlayerSprite[] stageBadges;
    PlayerSprite[] stageLabels;
    PlayerSprite[] labelPanels;
    PlayerSprite[] statusFrames;
    /**
     * The anchorPoints arrays hold an x at [0] and a y at [1], shifted in enter by the same offset
     * as the centred label panel.
     */
    short[][] anchorPointsA;
    short[][] anchorPointsB;
    short[][] anchorPointsC;
    short[] scoreFontData;
    /**
     * Start of the pointer slide, x at [0] and y at [1]; the pointer always travels from here to
     * the centre of stageBounds[stageIndex].
     */
    short[] originPoint;
    TextLabel textBox;
    /**
     * Set once the last subtitle character is reached; it silences the typing sound and is one of
     * the conditions for showing the confirm sprite.
     */
    boolean textDone = false;
    boolean confirmed = false;
    /**
     * Set by the skip path and cleared by update after the confirm delay; while set, all three
     * pointer handlers do nothing.
     */
    boolean inputLocked = false;
    /**
     * selectionPending and selectionActive are only set true by the skip path, and both are needed
     * before paint shows the confirm sprite.
     */
    boolean selectionPending = false;
    boolean selectionActive = false;
    boolean moving = false;
    /**
     * Horizontal pixels the pointer has moved so far; moveLength and moveHeight are the full x and
     * y extent of the path, so moveDistance / moveLength is the fraction travelled.
     */
    int moveDistance = 0;
    float moveLength = 0.0F;
    float moveHeight = 0.0F;
    int confirmTimer = 0;
    /**
     * Confirm-sprite scales, one frame each: drawn at 1.5, then at 1.0, after which the selection
     * becomes confirmed.
     */
    public float[] zoomScales = new float[]{1.5F, 1.0F};
    public int zoomIndex = 0;
    boolean zooming = false;
    /**
     * Whole-screen scales for the two-frame pulse that follows confirmation.
     */
    float[] pulseScales = new float[]{0.99F, 1.0F};
    int pulseIndex = 0;
    Image scoreImage;
    boolean initialized = false;
    /**
     * Typewriter positions: the 1 pair covers titleLines and the 2 pair covers subtitleLines, each
     * a line index plus a character count within that line.
     */
    int typeCharIndex2 = 0;
    int typeLineIndex2 = 0;
    int typeCharIndex1 = 0;
    int typeLineIndex1 = 0;

    @Override
    public final void paint(com.android.b.Graphics g2) {
        GameState.clearScreen(g2, 0);
        if (this.zooming) {
            // Scales around (240, 400), the middle of the 480 by 800 area that the clip resets
            // below use; the matching restoreScale sits at the end of paint.
            g2.scale(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 240, 400);
        }
        this.frame.paint(g2);
        this.backdrop.paint(g2);
        this.topBar.paint(g2);
        this.hudRight.paint(g2);
        this.hudLeft.paint(g2);
        this.panel.paint(g2);
        this.logo.paint(g2);
        this.backButton.paint(g2);
        this.helpButton.paint(g2);
        // The best score for the current stage is always drawn, while its box and grade sprite
        // only appear once that score is above zero.
        GameUtils.drawScoreCentered(g2, this.scoreImage, GameState.bestScores[stageIndex] + "", this.scoreFontData, 17, 21);
        if (GameState.bestScores[stageIndex] > 0) {
            this.scoreBox.paint(g2);
            this.stageNumberSprite.paint(g2);
        }
        // Each stage draws its normal sprite if GameState marks it open, otherwise its locked
        // sprite.
        for (int scannedRadius = 0; scannedRadius < this.stageButtons.length; ++scannedRadius) {
            if (GameState.levelOpen[scannedRadius]) {
                this.stageButtons[scannedRadius].paint(g2);
                continue;
            }
            this.lockedStageButtons[scannedRadius].paint(g2);
        }
        // Either the pointer is still sliding (else branch) or it has arrived, and this branch
        // handles the fade, text and confirm steps.
        if (!this.moving) {
            if (this.returning) {
                // From 255 and 0, frame k gives a pointer alpha of 255 - 40k and a badge alpha of
                // 40k; the test below ends the fade after frame 6, when 240 + 40 reaches 255.
                this.fadeOutAlpha -= 40;
                g2.setAlpha(this.fadeOutAlpha);
                // The horizontal pointer stays at the arrival point, with y offset by the full
                // moveHeight because moveDistance now equals moveLength.
                g2.drawImage(this.pointerHImage, (float) this.originPoint[0], (float) this.originPoint[1] + (float) (this.moveDistance * this.moveHeight / this.moveLength));
                g2.drawImage(this.pointerVImage, this.originPoint[0] + this.moveDistance, this.originPoint[1], 17);
                this.fadeInAlpha += 40;
                g2.setAlpha(this.fadeInAlpha);
                this.stageBadges[stageIndex].paint(g2);
                g2.resetAlpha();
                if (this.fadeInAlpha + 40 >= 255 || this.fadeOutAlpha - 40 <= 0) {
                    this.returning = false;
                }
            } else {
                this.stageBadges[stageIndex].paint(g2);
            }
            // The font is set before the text loops, because they measure with
            // GameState.systemFont.
            GameState.setFont(GameState.fonts[0]);
            // typewriter reveal: the current line is clipped to the characters shown so far
            for (int scannedRadius = 0; scannedRadius <= this.typeLineIndex1; ++scannedRadius) {
                if (scannedRadius == this.typeLineIndex1) {
                    g2.setClip(
                            this.textBox.hitbox.getX(),
                            this.textBox.hitbox.getY() - 15,
                            this.textBox.hitbox.getX() + (GameState.systemFont.getHeight() + 5) * this.typeCharIndex1,
                            this.textBox.hitbox.getY() + GameState.systemFont.getBaselinePosition() * this.typeLineIndex1 + 10);
                    // One character is revealed per frame; the typing sound plays each frame until
                    // textDone, from this loop and again from the subtitle loop.
                    ++this.typeCharIndex1;
                    if (!this.textDone) {
                        SoundManager.getInstance().play(38);
                    }
                    // When the line is used up the loop bound grows by one, so the next line
                    // starts in this same frame at character 0.
                    if (this.typeCharIndex1 >= this.titleLines[scannedRadius].length()) {
                        ++this.typeLineIndex1;
                        this.typeCharIndex1 = 0;
                        // Past the last line, the indices clamp to the last character of the last
                        // line; every later frame steps past the end and clamps again, so the
                        // title stays fully shown.
                        if (this.typeLineIndex1 >= this.titleLines.length) {
                            this.typeLineIndex1 = this.titleLines.length - 1;
                            this.typeCharIndex1 = this.titleLines[scannedRadius].length() - 1;
                        }
                    }
                }
                GameUtils.drawTextColored(g2, this.titleLines[scannedRadius], this.textBox.hitbox.getX(),
                        this.textBox.hitbox.getY() + 15 + GameState.systemFont.getBaselinePosition() * scannedRadius);
                g2.setClip(0, 0, 480, 800);
            }
            // Same reveal for the subtitle, drawn 30 pixels lower than the title, and the only
            // place that sets textDone.
            for (int scannedRadius = 0; scannedRadius <= this.typeLineIndex2; ++scannedRadius) {
                if (scannedRadius == this.typeLineIndex2) {
                    g2.setClip(
                            this.textBox.hitbox.getX(),
                            this.textBox.hitbox.getY() - 15,
                            this.textBox.hitbox.getX() + (GameState.systemFont.getHeight() + 5) * this.typeCharIndex2,
                            this.textBox.hitbox.getY() + GameState.systemFont.getBaselinePosition() * this.typeLineIndex2 + 10);
                    ++this.typeCharIndex2;
                    if (!this.textDone) {
                        SoundManager.getInstance().play(38);
                    }
                    if (this.typeCharIndex2 >= this.subtitleLines[scannedRadius].length()) {
                        ++this.typeLineIndex2;
                        this.typeCharIndex2 = 0;
                        if (this.typeLineIndex2 >= this.subtitleLines.length) {
                            this.typeLineIndex2 = this.subtitleLines.length - 1;
                            this.typeCharIndex2 = this.subtitleLines[scannedRadius].length() - 1;
                            this.textDone = true;
                        }
                    }
                }
                GameUtils.drawTextColored(g2, this.subtitleLines[scannedRadius], this.textBox.hitbox.getX(),
                        this.textBox.hitbox.getY() + 45 + GameState.systemFont.getBaselinePosition() * scannedRadius);
                g2.setClip(0, 0, 480, 800);
            }
            // These conditions hold only after the skip path in pointerReleased has run and no
            // slide or fade is in progress.
            if (this.selectionPending && this.selectionActive && !this.moving && !this.returning && this.textDone) {
                if (!this.confirmed) {
                    // Before confirmation the sprite is scaled about its own centre and the scale
                    // is undone at once, so nothing drawn later is affected.
                    g2.scale(
                            this.zoomScales[this.zoomIndex],
                            this.zoomScales[this.zoomIndex],
                            this.confirmButton.hitbox.getCenterX(),
                            this.confirmButton.hitbox.getCenterY());
                    this.confirmButton.paint(g2);
                    g2.restoreScale();
                } else {
                    this.confirmButton.paint(g2);
                }
                if (!this.confirmed) {
                    // zoomIndex 0 draws at 1.5 and steps to 1; the next frame draws at 1.0, finds
                    // the last index and confirms, which starts update's timer and the screen
                    // pulse.
                    if (this.zoomIndex >= this.zoomScales.length - 1) {
                        this.zoomIndex = this.zoomScales.length - 1;
                        this.confirmed = true;
                        this.confirmTimer = 0;
                        this.zooming = true;
                        // Returning skips the pulse block below for this frame, so the pulse
                        // begins next frame, when the scale at the top of paint is applied and
                        // matches its restoreScale.
                        return;
                    }
                    ++this.zoomIndex;
                }
            }
        } else {
            // pointer slides from the origin towards the selected stage
            this.moveDistance += 20;
            // The pointer moves 20 pixels a frame: from an origin x of 100 to a centre x of 260,
            // the eighth frame reaches 260, clamps and starts the fade. A target at or left of the
            // origin meets the test on the first frame and snaps there.
            if (this.moveDistance + this.originPoint[0] >= this.stageBounds[stageIndex].hitbox.getCenterX()) {
                this.moveDistance = this.stageBounds[stageIndex].hitbox.getCenterX() - this.originPoint[0];
                this.moving = false;
                this.returning = true;
                this.fadeInAlpha = 0;
                this.fadeOutAlpha = 255;
            }
            // Here y moves in proportion to the x progress: with a moveHeight of -100 and a
            // moveLength of 160, 20 pixels across gives 20 * -100 / 160 = -12.5.
            g2.drawImage(this.pointerHImage, this.originPoint[0],
                    (float) this.originPoint[1] + (float) (this.moveDistance * this.moveHeight / this.moveLength));
            g2.drawImage(this.pointerVImage, this.originPoint[0] + this.moveDistance, this.originPoint[1], 17);
        }
        // The pulse draws the screen at 0.99, then at 1.0, and then stops; pulseIndex stays at the
        // last index until pointerPressed resets it.
        if (this.zooming) {
            g2.restoreScale();
            if (this.pulseIndex >= this.pulseScales.length - 1) {
                this.pulseIndex = this.pulseScales.length - 1;
                this.zooming = false;
            } else {
                ++this.pulseIndex;
            }
        }
    }

    @Override
    public final void pointerPressed(int pressedX, int pressedY) {
        // Presses are ignored while the skip and confirm sequence holds the lock.
        if (!this.inputLocked) {
            this.backButton.setAction(0);
            this.helpButton.setAction(0);
            // The highlights are cleared above, then set again only on the sprite now under the
            // finger, so moving off a sprite clears it.
            if (this.backButton.hitbox.contains(pressedX, pressedY)) {
                this.backButton.setFrameIndex(1);
            } else if (this.helpButton.hitbox.contains(pressedX, pressedY)) {
                this.helpButton.setAction(1);
            }
            // Only an open stage other than the current one is taken. The loop does not break, so
            // if hitboxes overlap, the last match wins.
            for (int idx = 0; idx < this.stageButtons.length; ++idx) {
                if (this.stageButtons[idx].hitbox.contains(pressedX, pressedY) && GameState.levelOpen[idx] && idx != stageIndex) {
                    stageIndex = idx;
                    this.stageLabels[idx].setFrameIndex(0);
                    if (GameState.bestScores[stageIndex] > 0) {
                        this.stageNumberSprite.setAction(GameState.gradeForScore(GameState.bestScores[stageIndex]));
                    }
                    // Every animation and selection flag goes back to its start state, so a new
                    // pick restarts the slide, fade and typing from scratch.
                    this.textDone = false;
                    this.confirmed = false;
                    this.inputLocked = false;
                    this.selectionPending = false;
                    this.selectionActive = false;
                    this.progressMax = 0;
                    this.progress = 0;
                    this.moving = true;
                    this.moveDistance = 0;
                    // The path is measured from the origin to the centre of the new stage's bounds
                    // sprite, and paint uses it to interpolate the pointer's y.
                    this.moveLength = this.stageBounds[stageIndex].hitbox.getCenterX() - this.originPoint[0];
                    this.moveHeight = this.stageBounds[stageIndex].hitbox.getCenterY() - this.originPoint[1];
                    this.zoomIndex = 0;
                    // The texts are re-split to the text box width for the new stage, and the
                    // typing indices are reset with them.
                    this.subtitleLines = GameUtils.splitText(DialogueData.storyTexts[stageIndex], this.textBox.hitbox.getWidth());
                    this.typeLineIndex2 = 0;
                    this.typeCharIndex2 = 0;
                    this.titleLines = GameUtils.splitText(DialogueData.missionTitles[stageIndex], this.textBox.hitbox.getWidth());
                    this.typeLineIndex1 = 0;
                    this.typeCharIndex1 = 0;
                    this.zooming = false;
                    this.pulseIndex = 0;
                    SoundManager.getInstance().play(37);
                }
            }
            // Runs on every accepted press, so exactly the selected stage button shows action 1
            // even when the selection did not change.
            for (int idx = 0; idx < this.stageButtons.length; ++idx) {
                if (idx != stageIndex) {
                    this.stageButtons[idx].setAction(0);
                } else {
                    this.stageButtons[idx].setAction(1);
                }
            }
        }
    }

    @Override
    public final void pointerReleased(int releasedX, int releasedY) {
        if (!this.inputLocked) {
            this.backButton.setAction(0);
            this.helpButton.setAction(0);
            if (this.backButton.hitbox.contains(releasedX, releasedY)) {
                // Once confirmed, a release here leaves at once, choosing the same way update does
                // when its timer runs out.
                if (this.confirmed) {
                    // Stage 0 always starts directly; any other stage goes to a purchase request
                    // with code 8 unless levelPurchased is set.
                    if (stageIndex > 0 && !GameState.levelPurchased) {
                        GameState.purchaseLevel = stageIndex;
                        GameState.requestPurchase((byte) 8);
                    } else {
                        GameState.levelId = stageIndex;
                        GameState.setScreen(20);
                    }
                } else {
                    // skip the animations and show the finished selection at once
                    this.inputLocked = true;
                    // The skip jumps every animation to its end state and locks input, so the next
                    // frames show the confirm zoom and then update's countdown.
                    this.progress = this.diffBarImage.getWidth() * stageThresholds[stageIndex] / 100;
                    this.selectionPending = true;
                    this.selectionActive = true;
                    this.moving = false;
                    this.returning = false;
                    this.progressMax = stageThresholds[stageIndex];
                    this.stageLabels[stageIndex].setFrameIndex(this.stageLabels[stageIndex].getAnimFrame());
                    // The typing indices jump to the last character of the last line, so paint's
                    // next step passes the end and clamps, showing all the text with no sound.
                    this.typeLineIndex2 = this.subtitleLines.length - 1;
                    this.typeCharIndex2 = this.subtitleLines[this.subtitleLines.length - 1].length() - 1;
                    this.typeLineIndex1 = this.titleLines.length - 1;
                    this.typeCharIndex1 = this.titleLines[this.titleLines.length - 1].length() - 1;
                    this.textDone = true;
                }
                SoundManager.getInstance().play(37);
            } else if (this.helpButton.hitbox.contains(releasedX, releasedY)) {
                // Switches to screen 3; the selection stays in the static stageIndex.
                GameState.setScreen(3);
                SoundManager.getInstance().play(37);
            }
        }
    }

    @Override
    public final void pointerDragged(int draggedX, int draggedY) {
        // Dragging only moves the press highlight and never changes the stage.
        if (!this.inputLocked) {
            this.backButton.setAction(0);
            this.helpButton.setAction(0);
            if (this.backButton.hitbox.contains(draggedX, draggedY)) {
                this.backButton.setFrameIndex(1);
            } else if (this.helpButton.hitbox.contains(draggedX, draggedY)) {
                this.helpButton.setAction(1);
            }
        }
    }

    @Override
    public final void enter() {
        // Images are loaded only when null; exit releases them and sets them to null, so each
        // enter after an exit loads them again.
        if (this.scoreImage == null) {
            this.scoreImage = GameUtils.loadImage("awf/num_score", false);
        }
        if (this.diffNumberImage == null) {
            this.diffNumberImage = GameUtils.loadImage("awf/num_diff", false);
        }
        if (this.diffPrefixImage == null) {
            this.diffPrefixImage = GameUtils.loadImage("awf/diff_pre", false);
        }
        if (this.diffIconImage == null) {
            this.diffIconImage = GameUtils.loadImage("awf/diff_icon", false);
        }
        if (this.diffBarImage == null) {
            this.diffBarImage = GameUtils.loadImage("awf/diff_bar", false);
        }
        if (this.pointerHImage == null) {
            this.pointerHImage = GameUtils.loadImage("awf/h", false);
        }
        if (this.pointerVImage == null) {
            this.pointerVImage = GameUtils.loadImage("awf/v", false);
        }
        // Every sprite is built from sprite set 6 with its own frame id, and the per-stage arrays
        // below hold seven entries, matching stageThresholds.
        this.backdrop = new PlayerSprite(6, 2);
        this.topBar = new PlayerSprite(6, 1);
        this.frame = new PlayerSprite(6, 37);
        this.panel = new PlayerSprite(6, 8);
        this.logo = new PlayerSprite(6, 4);
        this.hudLeft = new PlayerSprite(6, 40);
        this.hudRight = new PlayerSprite(6, 3);
        this.backButton = new PlayerSprite(6, 42);
        this.backButton.setAction(0);
        this.helpButton = new PlayerSprite(6, 43);
        this.helpButton.setAction(0);
        this.scoreBox = new PlayerSprite(6, 38);
        this.stageNumberSprite = new PlayerSprite(6, 39);
        this.stageNumberSprite.setAction(GameState.gradeForScore(GameState.bestScores[stageIndex]));
        this.confirmButton = new PlayerSprite(6, 36);
        this.stageButtons = new PlayerSprite[7];
        this.lockedStageButtons = new PlayerSprite[7];
        this.stageBounds = new PlayerSprite[7];
        this.stageBadges = new PlayerSprite[7];
        this.stageButtons[0] = new PlayerSprite(6, 19);
        this.stageButtons[1] = new PlayerSprite(6, 9);
        this.stageButtons[2] = new PlayerSprite(6, 17);
        this.stageButtons[3] = new PlayerSprite(6, 12);
        this.stageButtons[4] = new PlayerSprite(6, 11);
        this.stageButtons[5] = new PlayerSprite(6, 25);
        this.stageButtons[6] = new PlayerSprite(6, 5);
        for (int idx = 0; idx < this.stageButtons.length; ++idx) {
            this.stageButtons[idx].setAction(0);
        }
        this.lockedStageButtons[0] = new PlayerSprite(6, 21);
        this.lockedStageButtons[1] = new PlayerSprite(6, 10);
        this.lockedStageButtons[2] = new PlayerSprite(6, 24);
        this.lockedStageButtons[3] = new PlayerSprite(6, 13);
        this.lockedStageButtons[4] = new PlayerSprite(6, 16);
        this.lockedStageButtons[5] = new PlayerSprite(6, 29);
        this.lockedStageButtons[6] = new PlayerSprite(6, 7);
        this.stageBounds[0] = new PlayerSprite(6, 22);
        this.stageBounds[1] = new PlayerSprite(6, 35);
        this.stageBounds[2] = new PlayerSprite(6, 18);
        this.stageBounds[3] = new PlayerSprite(6, 14);
        this.stageBounds[4] = new PlayerSprite(6, 27);
        this.stageBounds[5] = new PlayerSprite(6, 30);
        this.stageBounds[6] = new PlayerSprite(6, 33);
        this.stageBadges[0] = new PlayerSprite(6, 23);
        this.stageBadges[1] = new PlayerSprite(6, 32);
        this.stageBadges[2] = new PlayerSprite(6, 20);
        this.stageBadges[3] = new PlayerSprite(6, 15);
        this.stageBadges[4] = new PlayerSprite(6, 28);
        this.stageBadges[5] = new PlayerSprite(6, 31);
        this.stageBadges[6] = new PlayerSprite(6, 34);
        // A bounds sprite shows action 0 for an open stage and 1 for a locked one, while the
        // bounds sprites' hitbox centres serve as the pointer targets.
        for (int idx = 0; idx < this.stageBounds.length; ++idx) {
            if (GameState.levelOpen[idx]) {
                this.stageBounds[idx].setAction(0);
            } else {
                this.stageBounds[idx].setAction(1);
            }
        }
        this.scoreFontData = SpriteData.getFrameRect(6, 41);
        this.stageLabels = new PlayerSprite[7];
        this.labelPanels = new PlayerSprite[7];
        this.statusFrames = new PlayerSprite[7];
        this.anchorPointsA = new short[7][];
        this.anchorPointsB = new short[7][];
        this.anchorPointsC = new short[7][];
        this.stageLabels[0] = new PlayerSprite(6, 44);
        this.stageLabels[1] = new PlayerSprite(6, 50);
        this.stageLabels[2] = new PlayerSprite(6, 49);
        this.stageLabels[3] = new PlayerSprite(6, 48);
        this.stageLabels[4] = new PlayerSprite(6, 47);
        this.stageLabels[5] = new PlayerSprite(6, 46);
        this.stageLabels[6] = new PlayerSprite(6, 45);
        for (int idx = 0; idx < this.stageLabels.length; ++idx) {
            this.labelPanels[idx] = new PlayerSprite(6, 51);
            this.statusFrames[idx] = new PlayerSprite(6, 54);
            this.anchorPointsA[idx] = SpriteData.getFrameRect(6, 55);
            this.anchorPointsB[idx] = SpriteData.getFrameRect(6, 52);
            this.anchorPointsC[idx] = SpriteData.getFrameRect(6, 53);
            // center the label panel horizontally at y 455 and shift the attached parts with it
            int centerX = 240 - this.labelPanels[idx].hitbox.getWidth() / 2;
            // With a panel 300 wide at (50, 400), centerX is 90, so dx = 40 and dy = 55, and the
            // stage label, status frame and three anchor points all move by that amount.
            int dx = centerX - this.labelPanels[idx].hitbox.getX();
            int dy = 455 - this.labelPanels[idx].hitbox.getY();
            this.labelPanels[idx].hitbox.setPosition(centerX, 455);
            this.stageLabels[idx].hitbox.setPosition(this.stageLabels[idx].hitbox.getX() + dx, this.stageLabels[idx].hitbox.getY() + dy);
            this.stageLabels[idx].stopAnimation();
            this.statusFrames[idx].hitbox.setPosition(this.statusFrames[idx].hitbox.getX() + dx, this.statusFrames[idx].hitbox.getY() + dy);
            this.statusFrames[idx].stopAnimation();
            // The sums are cast back to short because the anchor arrays are short[].
            this.anchorPointsA[idx][0] = (short) (this.anchorPointsA[idx][0] + dx);
            this.anchorPointsA[idx][1] = (short) (this.anchorPointsA[idx][1] + dy);
            this.anchorPointsB[idx][0] = (short) (this.anchorPointsB[idx][0] + dx);
            this.anchorPointsB[idx][1] = (short) (this.anchorPointsB[idx][1] + dy);
            this.anchorPointsC[idx][0] = (short) (this.anchorPointsC[idx][0] + dx);
            this.anchorPointsC[idx][1] = (short) (this.anchorPointsC[idx][1] + dy);
        }
        // The origin must be known before the path below is measured from it.
        this.originPoint = SpriteData.getFrameRect(6, 6);
        this.textBox = new TextLabel(6, 26);
        // Only the current stage's button gets action 1; the loop above gave the others action 0.
        this.stageButtons[stageIndex].setAction(1);
        this.textDone = false;
        this.textDone = false;
        this.confirmed = false;
        this.inputLocked = false;
        this.selectionPending = false;
        this.selectionActive = false;
        this.progressMax = 0;
        this.progress = 0;
        // The screen opens with the pointer slide toward the current stage already in progress.
        this.moving = true;
        this.moveDistance = 0;
        this.moveLength = this.stageBounds[stageIndex].hitbox.getCenterX() - this.originPoint[0];
        this.moveHeight = this.stageBounds[stageIndex].hitbox.getCenterY() - this.originPoint[1];
        this.zoomIndex = 0;
        GameState.loadFonts();
        // Fonts are loaded before the texts are split to the text box width.
        this.subtitleLines = GameUtils.splitText(DialogueData.storyTexts[stageIndex], this.textBox.hitbox.getWidth());
        this.titleLines = GameUtils.splitText(DialogueData.missionTitles[stageIndex], this.textBox.hitbox.getWidth());
        this.initialized = false;
    }

    @Override
    public final void exit() {
        // Each image is released and set to null so that enter loads it again.
        if (this.scoreImage != null) {
            this.scoreImage.release();
            this.scoreImage = null;
        }
        if (this.diffNumberImage != null) {
            this.diffNumberImage.release();
            this.diffNumberImage = null;
        }
        if (this.diffPrefixImage != null) {
            this.diffPrefixImage.release();
            this.diffPrefixImage = null;
        }
        if (this.diffIconImage != null) {
            this.diffIconImage.release();
            this.diffIconImage = null;
        }
        if (this.diffBarImage != null) {
            this.diffBarImage.release();
            this.diffBarImage = null;
        }
        if (this.pointerHImage != null) {
            this.pointerHImage.release();
            this.pointerHImage = null;
        }
        if (this.pointerVImage != null) {
            this.pointerVImage.release();
            this.pointerVImage = null;
        }
        // The point arrays are dropped here, while the sprites stay in place until enter replaces
        // them.
        this.anchorPointsA = null;
        this.anchorPointsB = null;
        this.anchorPointsC = null;
        this.scoreFontData = null;
        this.originPoint = null;
    }

    @Override
    public final void update() {
        KeyInput.isEnabled();
        // The countdown runs only after paint has confirmed the selection while the skip path
        // holds the input lock.
        if (this.inputLocked && this.confirmed) {
            ++this.confirmTimer;
            // confirmTimer starts at 0 when paint confirms, so the screen changes on the 11th
            // update after that.
            if (this.confirmTimer > 10) {
                this.inputLocked = false;
                // This is the same choice the confirmed release makes: a purchase request for a
                // stage above 0 that is not purchased, otherwise start the stage through screen
                // 20.
                if (stageIndex > 0 && !GameState.levelPurchased) {
                    GameState.purchaseLevel = stageIndex;
                    GameState.requestPurchase((byte) 8);
                } else {
                    GameState.levelId = stageIndex;
                    GameState.setScreen(20);
                }
            }
        }
    }
}

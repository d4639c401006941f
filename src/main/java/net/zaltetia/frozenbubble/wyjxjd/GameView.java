/*
 * Runs a bubble-shooter round on a staggered grid of 13 rows. The inner GameThread, a Runnable
 * reposted every 40 ms on the main looper, holds all game state: step advances falling bubbles,
 * the flying shot and the hurry timer; touch aims and fires; stick places a shot, pops same-colour
 * groups of three or more and drops bubbles no longer hung from the top. The view maps touches and
 * drawing between pixels and the 320 x 480 unit field through scale and offsetX from
 * onSizeChanged. A win moves on after a short pause; a loss waits for a tap to restart.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import net.zaltetia.frozenbubble.wyjxjd.ui.R;

/**
 * The play field. Its thread advances the game frame by frame on the main looper; the view draws its state,
 * in a field of 320 x 480 units scaled to the view.
 */
public class GameView extends View {
    // the field, in units
    private static final int WIDTH = 320;
    private static final int HEIGHT = 480;
    private static final int BUBBLE = 32;
    private static final int RADIUS = BUBBLE / 2;
    /**
     * Rows are 28 apart, less than the 32-unit bubble, so staggered rows nest into each other.
     */
    private static final int ROW_HEIGHT = 28;
    private static final int FIELD_X = 32;
    /**
     * 8 columns of 32 give 256 units, so the field spans x 32 to 288 of the 320-wide screen.
     */
    private static final int FIELD_WIDTH = LevelManager.NUM_COLS * BUBBLE;
    /**
     * Top edge of row 0 while compressor is 0; each compression lowers it by ROW_HEIGHT.
     */
    private static final int CEILING = 16;
    private static final int LAUNCH_X = 160;
    private static final int LAUNCH_Y = 440;
    // a bubble in this row (counted with the rows the field came down) has passed the bottom
    private static final int LOST_ROW = 12;

    /**
     * 40 ms per frame, about 25 frames a second; the frame counts below are in these frames.
     */
    private static final int FRAME_MS = 40;
    /**
     * Units moved per frame, taken in four quarter steps by move.
     */
    private static final int SPEED = 12;
    /**
     * In normal mode the field comes down one row every 8 shots.
     */
    private static final int SHOTS_PER_ROW = 8;
    /**
     * 150 frames is 6 s idle before the hurry sound; 250 is 10 s before a shot goes off by itself.
     */
    private static final int HURRY_FRAMES = 150;
    private static final int FIRE_FRAMES = 250;
    /**
     * 25 frames is 1 s of the win panel before the next level starts.
     */
    private static final int WON_FRAMES = 25;
    private static final int CHALLENGE_COINS = 10;

    /**
     * Eight colours indexed 0 to 7, the same digits the level file uses; -1 in the grid means an
     * empty cell.
     */
    private static final int[] COLORS = { 0xffe53935, 0xfffb8c00, 0xfffdd835, 0xff43a047,
            0xff1e88e5, 0xff8e24aa, 0xff6d4c41, 0xffeeeeee };

    /**
     * Values of GameThread.state; only PLAYING lets shots fly and timers run.
     */
    private static final int PLAYING = 0;
    private static final int WON = 1;
    private static final int LOST = 2;

    private GameThread thread;
    private SoundManager soundManager;
    /**
     * Shared by all drawing, so each step sets the style, colour and text settings it needs.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap winPanel;
    /**
     * scale and offsetX turn field units into pixels; they keep these defaults until onSizeChanged
     * runs.
     */
    private float scale = 1;
    private float offsetX;
    /**
     * True for caller-supplied levels; goToNextLevel then skips its full-version lock.
     */
    private boolean customLevels;

    /**
     * Loads the whole of assets levels.txt and starts at the level saved under "level", 0 when
     * none is saved.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences prefs = context.getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", Context.MODE_PRIVATE);
        byte[] levels;
        try {
            InputStream input = context.getAssets().open("levels.txt");
            levels = new byte[input.available()];
            input.read(levels);
            input.close();
        } catch (IOException e) {
            // Rethrown unchecked, so building the view fails when the asset cannot be read.
            throw new RuntimeException(e);
        }
        init(levels, prefs.getInt("level", 0));
    }

    public GameView(Context context, byte[] levels, int startingLevel) {
        super(context);
        // Marks the levels as the caller's own, which lifts the lock in goToNextLevel.
        customLevels = true;
        init(levels, startingLevel);
    }

    private void init(byte[] levels, int level) {
        setFocusable(true);
        soundManager = new SoundManager(getContext());
        winPanel = BitmapFactory.decodeResource(getResources(), R.drawable.win_panel);
        // Building GameThread also posts its first frame, so the game loop starts here.
        thread = new GameThread(levels, level);
    }

    public GameThread getThread() {
        return thread;
    }

    /** Skips to the next level. */
    public void nextLevel() {
        thread.goToNextLevel();
    }

    /** Puts a bubble of the given colour (0-7) in the launcher. */
    public void changeBall(int color) {
        // Expects 0 to 7, because draw looks the colour up in COLORS.
        thread.current = color;
        invalidate();
    }

    /** Plays the level in hand against another player: winning it earns coins. */
    public void playChallenge(String challengeUserId) {
        // Kept until a win pays out; shown beside the level label and saved with the state.
        thread.challengeUserId = challengeUserId;
        Toast.makeText(getContext(), String.format(getContext().getString(R.string.accept_the_challenge_with_lv),
                thread.getCurrentLevelIndex() + 1), Toast.LENGTH_SHORT).show();
    }

    /**
     * running false makes any pending run return, removeCallbacks drops the queued frame, then
     * sounds are released.
     */
    public void cleanUp() {
        thread.running = false;
        thread.handler.removeCallbacks(thread);
        soundManager.cleanUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pixels to units: take off the side offset, then divide by scale. Example: a 640 x 1280
        // view has scale min(2, 2.667) = 2 and offset 0, so pixel (320, 880) is unit (160, 440),
        // the launcher.
        thread.touch(event.getAction(), (event.getX() - offsetX) / scale, event.getY() / scale);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits the whole field while keeping its shape; spare width is split between both sides,
        // spare height stays at the bottom. Example: 1080 x 1280 gives scale min(3.375, 2.667) =
        // 2.667 and offsetX (1080 - 853.3) / 2 = 113.3.
        scale = Math.min(w / (float) WIDTH, h / (float) HEIGHT);
        offsetX = (w - WIDTH * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reverse of the mapping in onTouchEvent, so what is drawn in units lines up with
        // touches.
        canvas.save();
        canvas.translate(offsetX, 0);
        canvas.scale(scale, scale);
        thread.draw(canvas);
        canvas.restore();
    }

    /**
     * Field bubbles use RADIUS - 1, the preview a smaller radius.
     */
    private void drawBubble(Canvas canvas, float x, float y, int color, float radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLORS[color]);
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * Has no thread of its own: run is posted on a main-looper Handler, so game logic, touches and
     * drawing all run on the UI thread and share state without locks.
     */
    public class GameThread implements Runnable {
        private Handler handler = new Handler(Looper.getMainLooper());
        private byte[] levels;
        private LevelManager levelManager;
        /**
         * grid[row][col] is a colour 0 to 7 or -1 for empty; odd rows use only their first 7
         * columns.
         */
        private int[][] grid;
        // colours in the launcher and beside it
        private int current;
        private int next;
        /**
         * Radians counter-clockwise from the +x axis; PI / 2 points straight up.
         */
        private double aim = Math.PI / 2;
        private boolean flying;
        private float flyX;
        private float flyY;
        /**
         * Velocity in units per frame; dy is negative going up, since y grows downward.
         */
        private float dx;
        private float dy;
        // bubbles falling off the field: x, y, speed, colour
        private ArrayList<float[]> falling = new ArrayList<float[]>();
        // rows the field has come down
        private int compressor;
        /**
         * Shots stuck this level; in normal mode each multiple of SHOTS_PER_ROW lowers the field.
         */
        private int shots;
        // frames since the last shot
        private int idle;
        private int state;
        /**
         * Frames left before a won level gives way to the next.
         */
        private int wonFrames;
        /**
         * running false ends the loop for good; paused stops it until the next touch reposts.
         */
        private boolean running = true;
        private boolean paused;
        private String challengeUserId;
        private Random random = new Random();

        GameThread(byte[] levels, int level) {
            this.levels = levels;
            levelManager = new LevelManager(levels, level);
            startLevel();
            // The loop begins as soon as the object is built.
            handler.postDelayed(this, FRAME_MS);
        }

        public void newGame() {
            startLevel();
        }

        public void pause() {
            paused = true;
            // Dropping the pending callback halts frames; touch restarts them.
            handler.removeCallbacks(this);
        }

        public int getCurrentLevelIndex() {
            return levelManager.getLevelIndex();
        }

        public void saveState(Bundle map) {
            // Flattens the grid row by row: cell (row, col) goes to row * 8 + col, e.g. (2, 3) to
            // 19.
            int[] cells = new int[LevelManager.NUM_ROWS * LevelManager.NUM_COLS];
            for (int row = 0; row < LevelManager.NUM_ROWS; row++) {
                System.arraycopy(grid[row], 0, cells, row * LevelManager.NUM_COLS, LevelManager.NUM_COLS);
            }
            map.putInt("bubble-level", levelManager.getLevelIndex());
            map.putIntArray("bubble-grid", cells);
            map.putInt("bubble-current", current);
            map.putInt("bubble-next", next);
            map.putInt("bubble-compressor", compressor);
            map.putInt("bubble-shots", shots);
            map.putInt("bubble-state", state);
            map.putString("bubble-challenge", challengeUserId);
        }

        public void restoreState(Bundle map) {
            // The index is checked by LevelManager, which falls back to 0 when it is out of range;
            // startLevel resets everything before the saved grid and counters overwrite it, and
            // the flying shot and falling bubbles are not restored.
            levelManager = new LevelManager(levels, map.getInt("bubble-level"));
            startLevel();
            int[] cells = map.getIntArray("bubble-grid");
            for (int row = 0; row < LevelManager.NUM_ROWS; row++) {
                System.arraycopy(cells, row * LevelManager.NUM_COLS, grid[row], 0, LevelManager.NUM_COLS);
            }
            current = map.getInt("bubble-current");
            next = map.getInt("bubble-next");
            compressor = map.getInt("bubble-compressor");
            shots = map.getInt("bubble-shots");
            state = map.getInt("bubble-state");
            // If the saved state was WON, the next step counts this down to 0 and moves on at once
            // rather than waiting 25 frames.
            wonFrames = 1;
            challengeUserId = map.getString("bubble-challenge");
        }

        // levels from the third on are the full version's, as in LevelChoose: without it, back to the grid
        private void goToNextLevel() {
            // Advances first so the check sees the new index; past the last level LevelManager
            // wraps to 0, which passes the check.
            levelManager.goToNextLevel();
            if (!customLevels && levelManager.getLevelIndex() >= 2 && !getContext()
                    .getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", 0).getBoolean("unlock_all_level", false)) {
                // Stops the loop and closes the play screen, so without the unlock index 2 and
                // later are never played here.
                running = false;
                ((Activity) getContext()).finish();
                return;
            }
            startLevel();
        }

        private void startLevel() {
            // A fresh copy of the stored layout, so play never changes LevelManager's levels.
            grid = levelManager.getCurrentLevel();
            compressor = 0;
            shots = 0;
            idle = 0;
            flying = false;
            falling.clear();
            state = PLAYING;
            // Picked after the grid is set, so both colours come from bubbles actually present.
            current = pickColor();
            next = pickColor();
            invalidate();
        }

        // a colour still on the field
        private int pickColor() {
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int[] row : grid) {
                for (int color : row) {
                    if (color >= 0 && !colors.contains(color)) {
                        colors.add(color);
                    }
                }
            }
            // Each distinct colour counts once, so the pick is even across colours, not weighted
            // by bubble count; an empty grid allows any of the 8.
            return colors.isEmpty() ? random.nextInt(COLORS.length) : colors.get(random.nextInt(colors.size()));
        }

        @Override
        public void run() {
            // A post left over after pause or cleanUp returns without reposting, which ends the
            // loop.
            if (!running || paused) {
                return;
            }
            step();
            invalidate();
            handler.postDelayed(this, FRAME_MS);
        }

        private void step() {
            // Walks backwards so removing index i skips nothing. Speed grows by 1.5 each frame:
            // after three frames a bubble has dropped 1.5 + 3 + 4.5 = 9 units; it is removed below
            // HEIGHT + BUBBLE = 512.
            for (int i = falling.size() - 1; i >= 0; i--) {
                float[] bubble = falling.get(i);
                bubble[2] += 1.5f;
                bubble[1] += bubble[2];
                if (bubble[1] > HEIGHT + BUBBLE) {
                    falling.remove(i);
                }
            }
            // Falling bubbles move in every state; a won level advances when its countdown reaches
            // 0.
            if (state == WON && --wonFrames <= 0) {
                goToNextLevel();
            }
            if (state != PLAYING) {
                return;
            }
            if (flying) {
                move();
                return;
            }
            // Counts only while no shot is in the air; fire resets it.
            idle++;
            if (!FrozenBubble.getDontRushMe()) {
                // From frame 150 the hurry sound plays every 25 frames, at 150, 175, ... 250; at
                // 250 the shot also fires by itself.
                if (idle >= HURRY_FRAMES && (idle - HURRY_FRAMES) % 25 == 0) {
                    soundManager.playSound(FrozenBubble.SOUND_HURRY);
                }
                if (idle >= FIRE_FRAMES) {
                    fire();
                }
            }
        }

        private void touch(int action, float x, float y) {
            // Any touch also resumes a paused loop.
            if (paused) {
                paused = false;
                handler.postDelayed(this, FRAME_MS);
            }
            // After a loss only lifting the finger restarts the level; aiming is ignored.
            if (state == LOST) {
                if (action == MotionEvent.ACTION_UP) {
                    startLevel();
                }
                return;
            }
            // Angle of the finger from the launcher with y flipped so up is positive, e.g. a touch
            // at (160, 300) gives 90 degrees. Below and right of the launcher a small negative
            // angle clamps to 8 degrees; below and left falls under -PI / 2, becomes PI and clamps
            // to 172.
            double angle = Math.atan2(LAUNCH_Y - y, x - LAUNCH_X);
            aim = Math.max(Math.toRadians(8), Math.min(Math.toRadians(172), angle < -Math.PI / 2 ? Math.PI : angle));
            // Moving only aims; lifting fires at the aim just set.
            if (action == MotionEvent.ACTION_UP) {
                fire();
            }
            invalidate();
        }

        private void fire() {
            // Keeps one bubble in the air at a time and none after the round ends.
            if (flying || state != PLAYING) {
                return;
            }
            flying = true;
            flyX = LAUNCH_X;
            flyY = LAUNCH_Y;
            // Example: aim 90 degrees gives dx 0, dy -12; aim 30 degrees gives dx 10.39, dy -6.
            dx = (float) (SPEED * Math.cos(aim));
            dy = (float) (-SPEED * Math.sin(aim));
            idle = 0;
            soundManager.playSound(FrozenBubble.SOUND_LAUNCH);
        }

        private float top() {
            // Row 0's top edge: 16 plus 28 per compression, e.g. 72 after two.
            return CEILING + compressor * ROW_HEIGHT;
        }

        private float cellX(int row, int col) {
            // Odd rows shift right by half a bubble. Example: cell (1, 0) is at x = 32 + 16 + 0 +
            // 16 = 64.
            return FIELD_X + RADIUS + col * BUBBLE + (row % 2) * RADIUS;
        }

        private float cellY(int row) {
            // Example: row 2 with compressor 0 is centred at y = 16 + 16 + 56 = 88.
            return top() + RADIUS + row * ROW_HEIGHT;
        }

        private int cols(int row) {
            // 8 cells in even rows, 7 in odd ones.
            return LevelManager.NUM_COLS - row % 2;
        }

        private void move() {
            // Four quarter steps of 3 units, so walls and bubbles are checked every 3 units of
            // travel rather than every 12.
            for (int i = 0; i < 4; i++) {
                flyX += dx / 4;
                flyY += dy / 4;
                // Mirrors the overshoot about the wall line. Example: flyX 44 against the left
                // limit 48 becomes 52, and dx changes sign.
                if (flyX < FIELD_X + RADIUS || flyX > FIELD_X + FIELD_WIDTH - RADIUS) {
                    float wall = flyX < FIELD_X + RADIUS ? FIELD_X + RADIUS : FIELD_X + FIELD_WIDTH - RADIUS;
                    flyX = 2 * wall - flyX;
                    dx = -dx;
                    soundManager.playSound(FrozenBubble.SOUND_REBOUND);
                }
                // Stops on reaching the ceiling or coming near any bubble on the field.
                if (flyY - RADIUS <= top() || touchesField()) {
                    stick();
                    return;
                }
            }
        }

        private boolean touchesField() {
            for (int row = 0; row < LevelManager.NUM_ROWS; row++) {
                for (int col = 0; col < cols(row); col++) {
                    float x = cellX(row, col) - flyX;
                    float y = cellY(row) - flyY;
                    // Contact at centres closer than 28 units, 4 less than a bubble's width, so
                    // shots may graze slightly before they stop.
                    if (grid[row][col] >= 0 && x * x + y * y < (BUBBLE - 4) * (BUBBLE - 4)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void stick() {
            // Snaps the shot to the empty cell nearest its centre, searched over the whole grid.
            int stickRow = 0;
            int stickCol = 0;
            float best = Float.MAX_VALUE;
            for (int row = 0; row < LevelManager.NUM_ROWS; row++) {
                for (int col = 0; col < cols(row); col++) {
                    float x = cellX(row, col) - flyX;
                    float y = cellY(row) - flyY;
                    if (grid[row][col] < 0 && x * x + y * y < best) {
                        best = x * x + y * y;
                        stickRow = row;
                        stickCol = col;
                    }
                }
            }
            flying = false;
            // Counted before the compression check below, so that check sees this shot.
            shots++;
            grid[stickRow][stickCol] = current;
            ArrayList<int[]> group = new ArrayList<int[]>();
            // Gathers the connected same-colour group including the new bubble; three or more pop,
            // then whatever no longer hangs from row 0 falls.
            collect(stickRow, stickCol, current, group);
            if (group.size() >= 3) {
                for (int[] cell : group) {
                    grid[cell[0]][cell[1]] = -1;
                }
                soundManager.playSound(FrozenBubble.SOUND_DESTROY);
                dropHanging();
            } else {
                soundManager.playSound(FrozenBubble.SOUND_STICK);
            }
            // The preview moves into the launcher; the new preview is drawn from the colours left
            // after popping.
            current = next;
            next = pickColor();

            // An empty field wins at once, before any compression.
            if (lowestRow() < 0) {
                won();
                return;
            }
            // Example: the 8th, 16th and 24th shots each lower the field one row; other modes
            // never compress.
            if (FrozenBubble.getMode() == FrozenBubble.GAME_NORMAL && shots % SHOTS_PER_ROW == 0) {
                compressor++;
                soundManager.playSound(FrozenBubble.SOUND_NEWROOT);
            }
            // Lost once the lowest bubble's row plus the rows compressed reaches 12, e.g. a bubble
            // in row 10 with compressor 2.
            if (lowestRow() + compressor >= LOST_ROW) {
                state = LOST;
                soundManager.playSound(FrozenBubble.SOUND_LOST);
                ((FrozenBubble) getContext()).toastWithTextID(R.string.you_lost);
            }
        }

        private void won() {
            state = WON;
            wonFrames = WON_FRAMES;
            soundManager.playSound(FrozenBubble.SOUND_WON);
            // Pays 10 coins into "ly" once per challenge; clearing the id stops a second payout.
            if (challengeUserId != null) {
                SharedPreferences prefs = getContext().getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", Context.MODE_PRIVATE);
                prefs.edit().putInt("ly", prefs.getInt("ly", 0) + CHALLENGE_COINS).commit();
                ((FrozenBubble) getContext()).toastWithTextID(R.string.you_win_and_get_coin);
                challengeUserId = null;
            }
        }

        private int lowestRow() {
            // Scans bottom-up and returns the first row holding any bubble, or -1 when the field
            // is empty.
            for (int row = LevelManager.NUM_ROWS - 1; row >= 0; row--) {
                for (int col = 0; col < cols(row); col++) {
                    if (grid[row][col] >= 0) {
                        return row;
                    }
                }
            }
            return -1;
        }

        // the bubbles of one colour (or of any colour, with color -1) joined to the given cell
        private void collect(int row, int col, int color, ArrayList<int[]> found) {
            // Stops at cells off the grid, empty, of another colour, or already found, so each
            // cell is added once and the recursion ends.
            if (row < 0 || row >= LevelManager.NUM_ROWS || col < 0 || col >= cols(row) || grid[row][col] < 0
                    || (color >= 0 && grid[row][col] != color)) {
                return;
            }
            for (int[] cell : found) {
                if (cell[0] == row && cell[1] == col) {
                    return;
                }
            }
            found.add(new int[] { row, col });
            // Neighbours above and below: on even rows columns col - 1 and col, on odd rows col
            // and col + 1, matching the shift in cellX. Example: (2, 3) links to (1, 2), (1, 3),
            // (3, 2) and (3, 3).
            int left = col - 1 + row % 2;
            collect(row, col - 1, color, found);
            collect(row, col + 1, color, found);
            collect(row - 1, left, color, found);
            collect(row - 1, left + 1, color, found);
            collect(row + 1, left, color, found);
            collect(row + 1, left + 1, color, found);
        }

        // what no longer hangs from the ceiling falls
        private void dropHanging() {
            // Flood-fills from every row-0 cell with colour -1, so any colour links; everything
            // reached is hung from the ceiling.
            ArrayList<int[]> held = new ArrayList<int[]>();
            for (int col = 0; col < LevelManager.NUM_COLS; col++) {
                collect(0, col, -1, held);
            }
            for (int row = 0; row < LevelManager.NUM_ROWS; row++) {
                for (int col = 0; col < cols(row); col++) {
                    boolean isHeld = false;
                    for (int[] cell : held) {
                        isHeld |= cell[0] == row && cell[1] == col;
                    }
                    if (grid[row][col] >= 0 && !isHeld) {
                        // Starts falling from its cell with speed 0 and leaves the grid at once.
                        falling.add(new float[] { cellX(row, col), cellY(row), 0, grid[row][col] });
                        grid[row][col] = -1;
                    }
                }
            }
        }

        private void draw(Canvas canvas) {
            // Paints back to front in field units: background, field, ceiling block down to top(),
            // the loss line, bubbles, falling bubbles, aim guide, shot, preview, label, then
            // overlays.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff37474f);
            canvas.drawRect(0, 0, WIDTH, HEIGHT, paint);
            paint.setColor(0xff1a237e);
            canvas.drawRect(FIELD_X, 0, FIELD_X + FIELD_WIDTH, HEIGHT, paint);
            paint.setColor(0xff90a4ae);
            canvas.drawRect(FIELD_X, 0, FIELD_X + FIELD_WIDTH, top(), paint);
            paint.setColor(0xffef5350);
            // The loss line sits at 16 + 12 * 28 + 4 = 356, fixed whatever the compressor.
            float bottom = CEILING + LOST_ROW * ROW_HEIGHT + 4;
            canvas.drawRect(FIELD_X, bottom, FIELD_X + FIELD_WIDTH, bottom + 2, paint);

            for (int row = 0; row < LevelManager.NUM_ROWS; row++) {
                for (int col = 0; col < cols(row); col++) {
                    if (grid[row][col] >= 0) {
                        drawBubble(canvas, cellX(row, col), cellY(row), grid[row][col], RADIUS - 1);
                    }
                }
            }
            for (float[] bubble : falling) {
                drawBubble(canvas, bubble[0], bubble[1], (int) bubble[3], RADIUS - 1);
            }

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4);
            // Aim guide 48 units long; the sine is subtracted because angles count upward.
            canvas.drawLine(LAUNCH_X, LAUNCH_Y, LAUNCH_X + (float) (48 * Math.cos(aim)),
                    LAUNCH_Y - (float) (48 * Math.sin(aim)), paint);
            if (flying) {
                drawBubble(canvas, flyX, flyY, current, RADIUS - 1);
            } else {
                drawBubble(canvas, LAUNCH_X, LAUNCH_Y, current, RADIUS - 1);
            }
            // The next colour, drawn smaller at (104, 456), left of and below the launcher.
            drawBubble(canvas, LAUNCH_X - 56, LAUNCH_Y + 16, next, RADIUS - 5);

            paint.setColor(Color.WHITE);
            paint.setTextSize(16);
            String label = getContext().getString(R.string.lv) + " " + (levelManager.getLevelIndex() + 1);
            canvas.drawText(challengeUserId == null ? label : label + " " + challengeUserId, 4, HEIGHT - 8, paint);

            // Once hurry starts the field outline blinks five frames on, five off: idle 150 to 154
            // draws it, 155 to 159 does not.
            if (state == PLAYING && !FrozenBubble.getDontRushMe() && idle >= HURRY_FRAMES && idle / 5 % 2 == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xffff1744);
                canvas.drawRect(FIELD_X + 2, top() + 2, FIELD_X + FIELD_WIDTH - 2, bottom, paint);
            }
            if (state == WON) {
                // Scales the win bitmap into a 160 x 64 box centred across the 320-wide field.
                canvas.drawBitmap(winPanel, null, new RectF(80, 200, 240, 264), paint);
            } else if (state == LOST) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xcc000000);
                canvas.drawRect(60, 200, 260, 264, paint);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(24);
                canvas.drawText(getContext().getString(R.string.you_lost), WIDTH / 2, 240, paint);
                // Reset because the shared paint also draws the left-anchored level label.
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }
    }
}

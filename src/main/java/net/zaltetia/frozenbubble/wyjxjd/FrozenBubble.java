/*
 * Runs the bubble game screen as an Android Activity. onCreate reads the shared preferences file
 * and the launching intent to choose challenge play, a custom level pack passed in the "levels"
 * extra, or normal play; it builds a GameView for that choice and overlays skip, change-ball and
 * sound buttons on it. The view's GameThread, fetched once the view exists, handles new games,
 * state save and restore, pausing, and the level index that onPause stores. The skip and
 * change-ball buttons spend counters kept in preferences and open Store when a counter is below
 * one. Sound, rush and mode flags are static and guarded by the class lock so other classes can
 * read them through the static accessors.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qz.game01.R;

/**
 * Besides the per-instance views, the activity holds static settings that outlive any single
 * instance within the process.
 */
public class FrozenBubble extends Activity {
    // all available sounds
    public static final int SOUND_WON = 0;
    public static final int SOUND_LOST = 1;
    public static final int SOUND_LAUNCH = 2;
    public static final int SOUND_CLICK = 3;
    public static final int SOUND_DESTROY = 4;
    public static final int SOUND_REBOUND = 5;
    public static final int SOUND_STICK = 6;
    public static final int SOUND_HURRY = 7;
    public static final int SOUND_NEWROOT = 8;

    /**
     * Equals the count of SOUND_ constants above, whose values run from 0 to 8.
     */
    public static final int NUM_SOUNDS = 9;

    // game mode
    public static final int GAME_NORMAL = 0;

    // menu identifiers
    public static final int MENU_HELP = 1;
    /**
     * Item ids given to menu.add and matched again in onOptionsItemSelected.
     */
    public static final int MENU_NEW_GAME = 2;

    // current game mode
    private static int gameMode = GAME_NORMAL;

    // sound on or off
    private static boolean soundOn = true;

    // variable used to rush user to input, when not set false
    private static boolean dontRushMe = false;

    // graphical components
    private GameView mGameView;
    /**
     * Assigned from mGameView.getThread() near the end of onCreate and set to null in onDestroy,
     * so it is only usable between those two calls.
     */
    private GameView.GameThread mGameThread;

    private boolean fullscreen = true;
    /**
     * True only when the intent carried a "levels" extra; onPause uses it to pick the
     * "levelCustom" key instead of "level".
     */
    private boolean activityCustomStarted = false;

    /**
     * Loaded from the "challenge_mode" preference; when true, onPause builds its preference edits
     * but never commits them.
     */
    private boolean isChallengeMode = false;

    /**
     * Invoked during init to give the Activity a chance to set up its Menu.
     *
     * @param menu the Menu to which entries may be added
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both items use group 0 and order 0, so they appear in the order they are added.
        menu.add(0, MENU_HELP, 0, net.zaltetia.frozenbubble.wyjxjd.ui.R.string.menu_help).setIcon(
                R.drawable.gc_recommend_flow_two);
        menu.add(0, MENU_NEW_GAME, 0, net.zaltetia.frozenbubble.wyjxjd.ui.R.string.menu_new_game).setIcon(
                R.drawable.gc_leaderboard_light_green_selector);


        // Returning true makes the menu display.
        return true;
    }

    /**
     * Invoked when the user selects an item from the Menu.
     *
     * @param item the Menu entry which was selected
     * @return true if the Menu item was legit (and we consumed it), false
     * otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two known ids count as handled; any other id returns false so the framework can
        // keep processing it.
        boolean handledHere = true;

        switch (item.getItemId()) {
            case MENU_NEW_GAME:
                mGameThread.newGame();
                break;

            case MENU_HELP:
                Intent intent = new Intent();
                intent.setClass(FrozenBubble.this, Help.class);
                startActivity(intent);
                break;
            default:
                handledHere = false;
                break;
        }

        return handledHere;
    }

    /**
     * Invoked when the Activity is created.
     *
     * @param savedInstanceState a Bundle containing state saved from a previous
     *                           execution, or null if this is a new execution
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tell system to use the special volume keys
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityUtil.noTitleBar(this);

        // Every preference read and write in this class uses this same private file name.
        SharedPreferences prefs = this
                .getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", MODE_PRIVATE);
        isChallengeMode = prefs.getBoolean("challenge_mode", false);

        if (isChallengeMode) {
            // The launching intent must carry extras here, because getExtras() is used without a
            // null check in this branch.
            String challengeUserId = getIntent().getExtras().getString("challenge_to_user_id");
            setContentView(net.zaltetia.frozenbubble.wyjxjd.ui.R.layout.game);
            LinearLayout gameLayout = (LinearLayout) findViewById(R.id.game);
            mGameView = new GameView(this, null);
            mGameView.playChallenge(challengeUserId);
            gameLayout.addView(mGameView);
        } else if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("levels")) {
            // start activity is CustomLevel
            int levelProgress = prefs.getInt("levelCustom", 0);
            // -2 marks a missing "startingLevel" extra. For example, with no extra and a saved
            // levelCustom of 5, play resumes at level 5.
            int startingLevel = getIntent().getIntExtra("startingLevel", -2);
            if (startingLevel == -2) {
                startingLevel = levelProgress;
            }

            activityCustomStarted = true;
            mGameView = new GameView(this,
                    getIntent().getExtras().getByteArray("levels"),
                    startingLevel);
            // In custom-level mode the GameView becomes the whole content view instead of being
            // added inside the game layout.
            setContentView(mGameView);
        } else {
            activityCustomStarted = false;
            setContentView(net.zaltetia.frozenbubble.wyjxjd.ui.R.layout.game);
            LinearLayout gameLayout = (LinearLayout) findViewById(R.id.game);
            mGameView = new GameView(this, null);
            gameLayout.addView(mGameView);
        }

        // This bitmap is only decoded to use its width as the spacing unit for placing the other
        // two buttons.
        Bitmap skipIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.gc_start_cmcc);


        btn_skip = new Button(this);
        btn_skip.setBackgroundResource(R.drawable.gc_center_online_service);
        btn_skip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog("SKIP");

            }
        });
        FrameLayout.LayoutParams lp_skip = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp_skip.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp_skip.setMargins(0, 0, 10, 10);
        // addContentView layers each button over the existing content. This one is anchored
        // bottom-right with 10 px margins.
        addContentView(btn_skip, lp_skip);

        btn_change_ball = new Button(this);
        btn_change_ball
                .setBackgroundResource(R.drawable.gc_animation_game);
        btn_change_ball.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog("CHANGE_BALL");

            }
        });
        FrameLayout.LayoutParams lp_change_ball = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp_change_ball.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // A right margin of the icon width plus 20 places this button to the left of the skip
        // button. For example, a 64 px icon gives an 84 px margin.
        lp_change_ball.setMargins(0, 0, skipIcon.getWidth() + 20, 10);
        addContentView(btn_change_ball, lp_change_ball);

        btn_sound = new Button(this);
        btn_sound.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the static flag directly rather than through setSoundOn, then redraws the
                // button to match.
                soundOn = !soundOn;
                updateSoundButton();

            }
        });
        // Sets the starting background from the static flag, which keeps its value across activity
        // instances in the same process.
        updateSoundButton();
        FrameLayout.LayoutParams lp_sound = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp_sound.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // A bottom margin of the icon width plus 10 stacks the sound button above the skip button
        // at the same right edge.
        lp_sound.setMargins(0, 0, 10, skipIcon.getWidth() + 10);
        addContentView(btn_sound, lp_sound);

        // Every branch above assigns mGameView, so the thread can be fetched here for all three
        // modes.
        mGameThread = mGameView.getThread();

        // Only a system-recreated activity passes a bundle. It holds what onSaveInstanceState
        // stored through saveState.
        if (savedInstanceState != null) {
            // we have a saved game to restore
            mGameThread.restoreState(savedInstanceState);
        }

        // finally set UI focus to the game (likely redundant)
        mGameView.requestFocus();

        // Must run after mGameView exists, because setFullscreen calls requestLayout on it.
        setFullscreen();

    }

    private Button btn_skip;
    private Button btn_change_ball;
    private Button btn_sound;
    /**
     * Holds the 1-based ball picked in the change-ball dialog. It starts at 0 and keeps its
     * previous value when the clicked view id matches no case.
     */
    private int chooseBall;

    /**
     * Picks one of two backgrounds from the static soundOn flag.
     */
    private void updateSoundButton() {
        if (soundOn) {
            btn_sound.setBackgroundResource(R.drawable.gc_step_focused);
        } else {
            btn_sound.setBackgroundResource(R.drawable.gc_start_login);
        }
    }

    /**
     * fullscreen starts true and is never reassigned in this class, so the first branch is the one
     * taken.
     */
    private void setFullscreen() {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clears the opposing flag so the window never has both the fullscreen and
            // force-not-fullscreen flags set.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        mGameView.requestLayout();
    }

    public static boolean getDontRushMe() {
        // Locks on the class object, the same monitor used by every static accessor here, so reads
        // and writes of the static flags are serialised.
        synchronized (FrozenBubble.class) {
            return dontRushMe;
        }
    }

    /**
     * Dump game state to the provided Bundle. Typically called when the
     * Activity is being suspended.
     *
     * @param outState Bundle that receives this view's state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the bundle to the game thread. onCreate feeds the same bundle back through
        // restoreState.
        mGameThread.saveState(outState);
    }

    /**
     * Invoked when the Activity loses user focus.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Gets the thread through the view instead of the cached field. Both refer to the thread
        // obtained in onCreate.
        mGameView.getThread().pause(); // pause game when
        // Activity pauses

        if (getIntent() != null && activityCustomStarted) {
            // Custom-level progress goes under "levelCustom", which onCreate reads back when no
            // startingLevel extra is given.
            SharedPreferences prefs = this
                    .getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("levelCustom", mGameThread.getCurrentLevelIndex());

            int topLevel = prefs.getInt("topLevel", 0);

            // topLevel only ever rises. With topLevel 7, finishing at level 9 stores 9, while
            // level 4 leaves 7 in place.
            if (mGameThread.getCurrentLevelIndex() > topLevel)
                edit.putInt("topLevel", mGameThread.getCurrentLevelIndex());
            // In challenge mode the edits are discarded, so challenge play changes neither the
            // saved level nor topLevel.
            if (!isChallengeMode)
                edit.commit();
        } else {
            SharedPreferences prefs = this
                    .getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // Normal play stores its progress under "level", which is kept apart from the
            // custom-level key.
            edit.putInt("level", mGameThread.getCurrentLevelIndex());

            int topLevel = prefs.getInt("topLevel", 0);

            if (mGameThread.getCurrentLevelIndex() > topLevel)
                edit.putInt("topLevel", mGameThread.getCurrentLevelIndex());
            if (!isChallengeMode)
                edit.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cleanUp runs before the fields are cleared, and the null check keeps a repeated destroy
        // path from dereferencing a cleared view.
        if (mGameView != null)
            mGameView.cleanUp();

        mGameView = null;
        mGameThread = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and replaced by a confirmation dialog; all other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* Set whether the user should not be rushed */
    public static void setDontRushMe(boolean dontRushMe) {
        synchronized (FrozenBubble.class) {
            FrozenBubble.dontRushMe = dontRushMe;
        }
    }

    /* Get the current sound setting */
    public static boolean getSoundOn() {
        synchronized (FrozenBubble.class) {
            return soundOn;
        }
    }

    /* Set the current sound setting */
    public static void setSoundOn(boolean soundOn) {
        synchronized (FrozenBubble.class) {
            FrozenBubble.soundOn = soundOn;
        }
    }

    /**
     * The nested getSoundOn call takes the same class monitor again, which Java allows because
     * intrinsic locks are reentrant.
     */
    public static void toggleSoundOn() {
        synchronized (FrozenBubble.class) {
            FrozenBubble.soundOn = !getSoundOn();
        }
    }

    /* Get the game mode */
    public static int getMode() {
        synchronized (FrozenBubble.class) {
            return gameMode;
        }
    }

    /* Set the game mode */
    public static void setMode(int mode) {
        synchronized (FrozenBubble.class) {
            gameMode = mode;
        }
    }

    /**
     * Callable from a non-UI thread, such as the game thread, because the toast is posted to the
     * UI thread. id must be a string resource.
     */
    public void toastWithTextID(final int id) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(FrozenBubble.this, getString(id),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showStore() {
        Intent intent = new Intent();
        intent.setClass(FrozenBubble.this, Store.class);
        startActivity(intent);
    }

    /**
     * Offers to unlock challenge mode for 20 "ly". With 35 ly, Yes stores 15 and sets
     * has_unlock_challenge. With fewer than 20, the button opens the store instead. When the
     * unlock flag is already set, the dialog has neither message nor positive button, only No.
     */
    private void showGetCoinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", 0).getBoolean(
                "has_unlock_challenge", false)) {
            final int ly = getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", 0).getInt(
                    "ly", 0);
            String s = getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.about_challenge) + "\n"
                    + getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.you_have) + ly
                    + getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.ly) + ".";
            builder.setMessage(s);
            if (ly >= 20) {
                builder.setPositiveButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Deducts from the ly value read when the dialog was built, not
                                // from a fresh read at click time.
                                int lyd = ly - 20;
                                getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", 0)
                                        .edit().putBoolean("has_unlock_challenge", true)
                                        .commit();
                                getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", 0)
                                        .edit().putInt("ly", lyd).commit();
                                Toast.makeText(FrozenBubble.this,
                                        getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.challenge_system_unlocked),
                                        Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        });
            } else {
                builder.setMessage(s);
                builder.setPositiveButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.getly,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showStore();
                            }
                        });
            }
        }
        builder.setNegativeButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }



    /**
     * Builds a dialog for the "SKIP" or "CHANGE_BALL" tag. Any other tag creates a builder but
     * shows nothing.
     */
    private void showDialog(String showTag) {

        final SharedPreferences prefs = this.getSharedPreferences(
                "net.zaltetia.frozenbubble.wyjxjd", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (showTag.equals("SKIP")) {
            // Read once and captured as final so the click listener can subtract from it. With
            // item_skip at 3, a skip stores 2.
            final int skipItem = prefs.getInt("item_skip", 0);
            builder.setMessage(String.format(getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.skip_info),
                    skipItem));
            // At least one skip item is needed to offer the skip. Otherwise the positive button
            // leads to the store.
            if (skipItem >= 1) {
                builder.setPositiveButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.skip,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The level advances before the counter is decremented and
                                // committed.
                                mGameView.nextLevel();
                                int go = skipItem - 1;
                                prefs.edit().putInt("item_skip", go).commit();
                                Toast.makeText(FrozenBubble.this,
                                        getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.level_skipped),
                                        Toast.LENGTH_SHORT).show();

                                dialog.cancel();
                            }
                        });
            } else {
                builder.setPositiveButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.get_item_skip,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showStore();
                            }
                        });
            }

            builder.create().show();
        } else if (showTag.equals("CHANGE_BALL")) {
            final int changeItem = prefs.getInt("item_change_ball", 0);
            // The ball picker is shown only when at least one change-ball item is held.
            if (changeItem >= 1) {
                builder.setMessage(String.format(
                        getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.change_ball_info), changeItem));
                // The inflated layout supplies eight ImageButtons, ball1 to ball8, that make up
                // the choices.
                View view = getLayoutInflater().inflate(R.layout.ball_choose, null);

                // The dialog is created before the listener is built so the listener can capture
                // it and close it after a choice.
                final AlertDialog alert = builder.create();
                alert.setView(view);

                ImageButton btnball1 = (ImageButton) view
                        .findViewById(R.id.ball1);
                ImageButton btnball2 = (ImageButton) view
                        .findViewById(R.id.ball2);
                ImageButton btnball3 = (ImageButton) view
                        .findViewById(R.id.ball3);
                ImageButton btnball4 = (ImageButton) view
                        .findViewById(R.id.ball4);
                ImageButton btnball5 = (ImageButton) view
                        .findViewById(R.id.ball5);
                ImageButton btnball6 = (ImageButton) view
                        .findViewById(R.id.ball6);
                ImageButton btnball7 = (ImageButton) view
                        .findViewById(R.id.ball7);
                ImageButton btnball8 = (ImageButton) view
                        .findViewById(R.id.ball8);

                // One listener serves all eight buttons and tells them apart by view id.
                OnClickListener listener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ball1:
                                chooseBall = 1;
                                break;
                            case R.id.ball2:
                                chooseBall = 2;
                                break;
                            case R.id.ball3:
                                chooseBall = 3;
                                break;
                            case R.id.ball4:
                                chooseBall = 4;
                                break;
                            case R.id.ball5:
                                chooseBall = 5;
                                break;
                            case R.id.ball6:
                                chooseBall = 6;
                                break;
                            case R.id.ball7:
                                chooseBall = 7;
                                break;
                            case R.id.ball8:
                                chooseBall = 8;
                                break;
                            default:
                                break;
                        }

                        // Each pick spends one item from the count read when the dialog opened.
                        // For example, 2 items leave 1.
                        int go = changeItem - 1;
                        prefs.edit().putInt("item_change_ball", go).commit();
                        // chooseBall is 1-based and changeBall takes a 0-based index, so picking
                        // ball3 calls changeBall(2).
                        mGameView.changeBall(chooseBall - 1);

                        alert.cancel();
                    }
                };

                btnball1.setOnClickListener(listener);
                btnball2.setOnClickListener(listener);
                btnball3.setOnClickListener(listener);
                btnball4.setOnClickListener(listener);
                btnball5.setOnClickListener(listener);
                btnball6.setOnClickListener(listener);
                btnball7.setOnClickListener(listener);
                btnball8.setOnClickListener(listener);

                alert.show();
            } else {
                // With no change-ball item there is no picker, only a message and a button that
                // opens the store.
                builder.setMessage(getString(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.change_ball_not_enough));
                builder.setPositiveButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.get_item_changeball,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                showStore();
                            }
                        });
                builder.create().show();
            }

        }

    }

    @SuppressWarnings("deprecation")
    private void showDialogExit() {
        // Create our AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.exit_game);
        builder.setMessage(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.exit_game_msg);
        // Yes finishes the activity. The onPause that follows still saves the level progress.
        builder.setPositiveButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.exit_yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
        // No does nothing extra because the dialog closes on any button press by default.
        builder.setNegativeButton(net.zaltetia.frozenbubble.wyjxjd.ui.R.string.exit_no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

}

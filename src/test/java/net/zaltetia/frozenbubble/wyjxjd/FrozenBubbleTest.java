/*
 * Robolectric tests that drive FrozenBubble through taps, menu items, buttons and the back key,
 * and check the results in shared preferences and in the game thread's private fields, which they
 * read and write by reflection. Each test starts the Activity with start and may replace the field
 * with field. It then acts, and advances the main looper's clock with idle so the game's timed
 * work runs. setUp clears the shown-dialog list and resets the sound and rush settings, which are
 * set through static methods and so could carry over from an earlier test.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import java.time.Duration;
import java.util.HashMap;
import net.zaltetia.frozenbubble.wyjxjd.ui.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FrozenBubbleTest {
  /**
   * Two different colour values, used both for field cells and for the launcher.
   */
  private static final int A = 0;
  private static final int B = 4;
  private ActivityController<FrozenBubble> controller;
  private FrozenBubble activity;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    // Clears earlier dialogs, so getLatestAlertDialog returns one opened by this test.
    ShadowDialog.reset();
    FrozenBubble.setSoundOn(true);
    FrozenBubble.setDontRushMe(false);
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",
        Context.MODE_PRIVATE);
  }

  private void start(Intent intent) {
    // setup creates, starts and resumes the Activity; idle(0) then runs what is already due
    // without moving the clock.
    controller = Robolectric.buildActivity(FrozenBubble.class, intent).setup();
    activity = controller.get();
    idle(0);
  }

  private static void idle(long ms) {
    // Moves the looper clock on by ms and runs every task that falls due along the way.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private GameView view() {
    return ReflectionHelpers.getField(activity, "mGameView");
  }

  private GameView.GameThread thread() {
    return view().getThread();
  }

  private int[][] grid() {
    return ReflectionHelpers.getField(thread(), "grid");
  }

  private int current() {
    return ReflectionHelpers.getField(thread(), "current");
  }

  /** Empties the field but for the given cells (row, col, colour) and loads the launcher. */
  private void field(int launcher, int... cells) {
    // Cells come in triples of row, column and colour, so field(A, 0, 3, A) puts A at row 0,
    // column 3. A length that is not a multiple of three throws.
    int[][] grid = LevelManager.emptyLevel();
    for (int i = 0; i < cells.length; i += 3) {
      grid[cells[i]][cells[i + 1]] = cells[i + 2];
    }
    ReflectionHelpers.setField(thread(), "grid", grid);
    ReflectionHelpers.setField(thread(), "current", launcher);
  }

  /** A finger on the field at a point of its 320 x 480 units. */
  private void tap(float x, float y) {
    View view = view();
    // Fits the 320 x 480 field into the view at one scale and centres it across, with no vertical
    // offset. In a 720 x 960 view the scale is min(2.25, 2) = 2 and the offset is (720 - 640) / 2
    // = 40, so x = 160 maps to 360.
    float scale = Math.min(view.getWidth() / 320f, view.getHeight() / 480f);
    float vx = (view.getWidth() - 320 * scale) / 2 + x * scale;
    long now = SystemClock.uptimeMillis();
    // The events go straight to the game view, not through the window.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, y * scale, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, vx, y * scale, 0));
  }

  private void shootUp() {
    // Taps at the middle of the field's width, then gives the shot three seconds of looper time to
    // land.
    tap(160, 100);
    idle(3000);
  }

  private AlertDialog click(String button) {
    // Returns the latest alert dialog, which is an earlier one if the click opened none.
    ReflectionHelpers.<View>getField(activity, button).performClick();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void shotSticksToTheFieldAndTwoOfAColourStay() {
    start(null);
    // With one A at row 0, column 3, the shot sticks below it; two of a colour do not burst, and
    // flying being false shows the shot has ended.
    field(A, 0, 3, A);
    shootUp();
    assertEquals(A, grid()[1][3]);
    assertEquals(A, grid()[0][3]);
    assertFalse((Boolean) ReflectionHelpers.getField(thread(), "flying"));
  }

  @Test
  public void shotReboundsOffTheWall() {
    start(null);
    field(B);
    tap(48, 440 - 194); // sixty degrees to the left: the wall sends it back right
    idle(3000);
    assertEquals(B, grid()[0][4]);
  }

  @Test
  public void threeOfAColourBurstAndWhatHangsFromThemFalls() {
    start(null);
    // The shot joins the A at row 0, columns 3 and 4, and the three burst. The B at row 1, column
    // 4 then has nothing to hang from and falls, leaving only the B at row 0, column 0.
    field(A, 0, 0, B, 0, 3, A, 0, 4, A, 1, 4, B);
    shootUp();
    int[][] expected = LevelManager.emptyLevel();
    expected[0][0] = B;
    assertArrayEquals(expected, grid());
  }

  @Test
  public void clearedLevelGoesOnToTheNextAndOpensItInTheGrid() {
    prefs.edit().putInt("level", 0).commit();
    start(null);
    field(A, 0, 3, A, 0, 4, A);
    shootUp();
    assertEquals(1, thread().getCurrentLevelIndex());
    assertFalse(activity.isFinishing());
    field(A, 0, 3, A, 0, 4, A);
    shootUp();
    assertEquals(2, thread().getCurrentLevelIndex());
    assertTrue(activity.isFinishing()); // the third level is the full version's
    // topLevel is read only after the full lifecycle has run, so anything saved on the way down is
    // counted.
    controller.pause().stop().destroy();
    assertEquals(2, prefs.getInt("topLevel", 0));

    // A new level screen reads the progress: cell 2 now has the image that LevelChooseTest expects
    // for a level that has been reached.
    LevelChoose levels = Robolectric.buildActivity(LevelChoose.class).setup().get();
    GridView grid = levels.findViewById(R.id.level_grid);
    assertEquals(com.qz.game01.R.drawable.gc_leaderboard_search_friend_icon,
        ((HashMap<?, ?>) grid.getAdapter().getItem(2)).get("ItemImage"));
  }

  @Test
  public void fieldComingDownPastTheLineLosesAndTheLevelCanBePlayedAgain() {
    start(null);
    // Taken before field puts in a new array, so it keeps the level as loaded.
    int[][] level = grid();
    // Twelve triples (row, 0, B): the middle value of each stays 0, so column 0 of rows 0 to 11 is
    // filled with B. Row 2, for example, fills indices 6, 7 and 8 with 2, 0 and B.
    int[] column = new int[36];
    for (int row = 0; row < 12; row++) {
      column[row * 3] = row;
      column[row * 3 + 2] = B;
    }
    field(A, column);
    ReflectionHelpers.setField(thread(), "shots", 7);
    shootUp();
    assertEquals(1, (int) ReflectionHelpers.getField(thread(), "compressor"));
    assertEquals("You lost", ShadowToast.getTextOfLatestToast());
    // After the loss, a tap starts the level again: the grid is back as loaded and compressor is
    // back to 0.
    tap(160, 100);
    assertArrayEquals(level, grid());
    assertEquals(0, (int) ReflectionHelpers.getField(thread(), "compressor"));
  }

  @Test
  public void waitingTooLongShootsUnlessTheUserIsNotRushed() {
    start(null);
    field(A, 0, 0, B);
    FrozenBubble.setDontRushMe(true);
    idle(12000);
    assertEquals(0, (int) ReflectionHelpers.getField(thread(), "shots"));
    FrozenBubble.setDontRushMe(false);
    idle(6000);
    assertEquals(1, (int) ReflectionHelpers.getField(thread(), "shots"));
  }

  @Test
  public void optionsMenuStartsTheLevelAnewAndShowsHelp() {
    start(null);
    // grid returns the thread's own array, so each row is copied here; otherwise the shot's
    // changes would also change the expected level.
    int[][] level = grid().clone();
    for (int row = 0; row < level.length; row++) {
      level[row] = level[row].clone();
    }
    shootUp();
    shadowOf(activity).clickMenuItem(FrozenBubble.MENU_NEW_GAME);
    assertArrayEquals(level, grid());
    shadowOf(activity).clickMenuItem(FrozenBubble.MENU_HELP);
    assertEquals(Help.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void backAsksBeforeLeaving() {
    start(null);
    // The first answer, the negative button, keeps the game open; the second, positive, finishes
    // it. The looper runs after each click so the dialog's click handling takes place.
    activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Leave this game?", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());
    activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recreatingTheActivityKeepsTheGame() {
    prefs.edit().putInt("level", 1).commit();
    start(null);
    shootUp();
    int[][] before = grid();
    int launcher = current();
    // The grid, the launcher colour and the level index all have to survive the Activity being
    // rebuilt.
    controller.recreate();
    activity = controller.get();
    assertArrayEquals(before, grid());
    assertEquals(launcher, current());
    assertEquals(1, thread().getCurrentLevelIndex());
  }

  @Test
  public void skipOffersTheStoreWithoutItemsAndMovesOnWithOne() {
    start(null);
    // With no skips owned, confirming opens the Store; with one owned, confirming moves to the
    // next level and the count drops to 0.
    AlertDialog dialog = click("btn_skip");
    assertEquals("Skip this level? You have 0 level skips.", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Store.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    prefs.edit().putInt("item_skip", 1).commit();
    click("btn_skip").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, thread().getCurrentLevelIndex());
    assertEquals(0, prefs.getInt("item_skip", -1));
    assertEquals("Level skipped", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void changeBallOffersTheStoreWithoutItemsAndLoadsTheChosenColourWithOne() {
    start(null);
    AlertDialog dialog = click("btn_change_ball");
    assertEquals("You have no rainbow balls left.", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Store.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    prefs.edit().putInt("item_change_ball", 2).commit();
    dialog = click("btn_change_ball");
    // Running the looper lays out the dialog, so the swatch's visible rectangle has real sizes.
    shadowOf(Looper.getMainLooper()).idle();
    View last = dialog.findViewById(R.id.ball8);
    Rect shown = new Rect();
    assertTrue(last.getGlobalVisibleRect(shown) && shown.width() == last.getWidth()); // the eighth swatch shows whole
    last.performClick();
    // The eighth swatch loads colour 7 and uses one of the two rainbow balls.
    assertEquals(7, current());
    assertEquals(1, prefs.getInt("item_change_ball", -1));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void soundButtonTogglesTheSound() {
    start(null);
    View sound = ReflectionHelpers.getField(activity, "btn_sound");
    // The resource the background was made from tells sound on from sound off.
    assertEquals(com.qz.game01.R.drawable.gc_step_focused, shadowOf(sound.getBackground()).getCreatedFromResId());
    sound.performClick();
    assertFalse(FrozenBubble.getSoundOn());
    assertEquals(com.qz.game01.R.drawable.gc_start_login, shadowOf(sound.getBackground()).getCreatedFromResId());
  }

  @Test
  public void levelSetFromTheExtrasIsPlayedAndItsProgressKept() {
    byte[] levels = "0 0\n\n4 4 4 4\n 4\n".getBytes();
    start(new Intent().putExtra("levels", levels).putExtra("startingLevel", 1));
    assertEquals(1, thread().getCurrentLevelIndex());
    assertEquals(B, grid()[1][0]);
    assertEquals(-1, grid()[1][1]);
    // On pause, progress in a level set from the extras is saved under levelCustom, and level is
    // never written.
    controller.pause();
    assertEquals(1, prefs.getInt("levelCustom", 0));
    assertFalse(prefs.contains("level"));
  }

  @Test
  public void wonChallengeEarnsCoinsAndKeepsNoProgress() {
    prefs.edit().putBoolean("challenge_mode", true).putInt("level", 1).commit();
    start(new Intent().putExtra("challenge_to_user_id", "friend"));
    // Level index 1 is shown to the user as level 2.
    assertEquals("Challenge accepted: beat level 2", ShadowToast.getTextOfLatestToast());
    field(A, 0, 3, A, 0, 4, A);
    shootUp();
    // Winning the challenge puts 10 coins under "ly" and clears the challenger's id. Since pause
    // leaves topLevel at 0, a challenge does not count as progress.
    assertEquals(10, prefs.getInt("ly", 0));
    assertEquals("You win the challenge: 10 coins are yours", ShadowToast.getTextOfLatestToast());
    assertNull(ReflectionHelpers.getField(thread(), "challengeUserId"));
    controller.pause();
    assertEquals(0, prefs.getInt("topLevel", 0));
  }
}

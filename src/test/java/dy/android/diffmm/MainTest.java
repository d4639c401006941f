/*
 * Plays the level game in main entirely through its views and its main looper. The activity's
 * content is a ViewFlipper: child 0 is a grid of level buttons in rows of three, and child 1 is
 * the play screen with two pictures, a title, three found markers and buttons. Helpers reach
 * private fields such as countdownSeconds, snd and usedRects by reflection, and tap the second
 * picture in 400 x 300 picture coordinates scaled to the view. Time passes only when the test
 * idles the looper, so countdowns, dialogs and level changes follow from those durations. Some
 * tests destroy the activity and start another to see what persists.
 */
package dy.android.diffmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  private ActivityController<main> controller;
  private main activity;

  @Before
  public void setUp() {
    ShadowDialog.reset();
    startApp();
  }

  private void startApp() {
    controller = Robolectric.buildActivity(main.class).setup();
    activity = controller.get();
    // 200 ms of idle lets start-up work posted to the main looper run before a test touches the
    // views.
    idle(200);
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private ImageView levelButton(int i) {
    // Button i is column i % 3 of row i / 3; for example, button 7 is row 2, column 1.
    LinearLayout rows = (LinearLayout) ((ViewGroup) flipper().getChildAt(0)).findViewById(R.id.btnLayout);
    return (ImageView) ((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3);
  }

  private ViewFlipper flipper() {
    return (ViewFlipper) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private View findit(int id) {
    return flipper().getChildAt(1).findViewById(id);
  }

  private String title() {
    return ((TextView) findit(R.id.findittitle)).getText().toString();
  }

  private int countdown() {
    return ReflectionHelpers.getField(activity, "countdownSeconds");
  }

  private ShadowSoundPool sounds() {
    return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "snd"));
  }

  /**
   * The current picture's difference rectangles, in the same 400 x 300 coordinates that tapPicture
   * scales.
   */
  private List<Rect> differences() {
    return ReflectionHelpers.getField(activity, "usedRects");
  }

  private int found() {
    // Sums the Integer tags of the three markers; a found marker holds 1, so the sum is the number
    // found.
    int n = 0;
    for (int id : new int[] {R.id.findind1, R.id.findind2, R.id.findind3}) {
      n += (Integer) findit(id).getTag();
    }
    return n;
  }

  /** A tap on the second picture at a point of the 400x300 picture. */
  private void tapPicture(int x, int y) {
    View picture = findit(R.id.img02);
    // Scales picture coordinates to view pixels: on an 800 x 600 view, (200, 150) becomes (400,
    // 300). Only ACTION_DOWN is sent, and the tests rely on the game acting on it.
    float vx = x * picture.getWidth() / 400f;
    float vy = y * picture.getHeight() / 300f;
    long now = SystemClock.uptimeMillis();
    picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
  }

  private void tapDifference(int i) {
    Rect r = differences().get(i);
    tapPicture(r.centerX(), r.centerY());
  }

  private void tapMiss() {
    // Walks a 4-pixel grid from (2, 2) and taps the first point outside every difference; if no
    // such point existed, nothing would be tapped.
    for (int x = 2; x < 400; x += 4) {
      for (int y = 2; y < 300; y += 4) {
        boolean inside = false;
        for (Rect r : differences()) {
          inside |= r.contains(x, y);
        }
        if (!inside) {
          tapPicture(x, y);
          return;
        }
      }
    }
  }

  private void openLevel(int i) {
    levelButton(i).performClick();
    idle(10);
  }

  private void findAll() {
    for (int i = 0; i < 3; i++) {
      tapDifference(i);
    }
    // One second of idle lets work delayed after the third find run before the test reads the
    // title.
    idle(1000);
  }

  @Test
  public void levelGridOpensLevelOneOnly() {
    assertEquals(R.drawable.d01, shadowOf(levelButton(0).getDrawable()).getCreatedFromResId());
    for (int i = 1; i < 12; i++) {
      assertEquals(R.drawable.suo, shadowOf(levelButton(i).getDrawable()).getCreatedFromResId());
    }
    // A locked button ignores the click, so the flipper stays on the grid.
    openLevel(1);
    assertEquals(0, flipper().getDisplayedChild());
  }

  @Test
  public void levelOpensFirstPictureWithSixtySeconds() {
    openLevel(0);
    assertEquals(1, flipper().getDisplayedChild());
    assertEquals("Level 1-1", title());
    assertEquals(60, countdown());
    assertEquals(3, differences().size());
    // One second of looper time takes one second off the countdown, from 60 to 59.
    idle(1000);
    assertEquals(59, countdown());
  }

  @Test
  public void tapOnDifferenceMarksItAndMissCostsSixSecondsEachWithItsSound() {
    openLevel(0);
    assertTrue("picking a level sounds", sounds().wasResourcePlayed(R.raw.good));
    sounds().clearPlayed();
    tapDifference(1);
    assertEquals(1, (int) (Integer) findit(R.id.findind2).getTag());
    assertEquals(1, found());
    assertEquals(60, countdown());
    assertTrue("a found difference sounds good", sounds().wasResourcePlayed(R.raw.good));
    assertFalse(sounds().wasResourcePlayed(R.raw.bad));
    // A miss costs 6 seconds, from 60 to 54, and leaves the found count at 1.
    tapMiss();
    assertEquals(54, countdown());
    assertEquals(1, found());
    assertTrue("a miss sounds bad", sounds().wasResourcePlayed(R.raw.bad));
  }

  @Test
  public void threeFoundMovesOn() {
    openLevel(0);
    findAll();
    assertEquals("Level 1-2", title());
    assertEquals(0, found());
  }

  @Test
  public void twoPicturesClearTheLevelAndUnlockTheNextAcrossRestarts() {
    openLevel(0);
    findAll();
    // Two full pictures complete level 1. The title moves to 2-1, button 1 shows d02 instead of
    // suo, and the unlock is stored, so a new activity shows it too while button 2 stays suo.
    findAll();
    assertEquals("Level 2-1", title());
    assertEquals(R.drawable.d02, shadowOf(levelButton(1).getDrawable()).getCreatedFromResId());
    assertEquals("第2关已解锁", ShadowToast.getTextOfLatestToast());
    controller.pause().stop().destroy();
    startApp();
    assertEquals(R.drawable.d02, shadowOf(levelButton(1).getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.suo, shadowOf(levelButton(2).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void timeRunningOutOffersRestartOrLevelGrid() {
    openLevel(0);
    findAll();
    // 61 s of idle runs the 60 s countdown out. The positive button restarts level 1 from its
    // first picture with 60 s, even though one picture was already done; the neutral button
    // returns to the grid.
    idle(61000);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("失败了，要加油哦", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(0);
    assertEquals("Level 1-1", title());
    assertEquals(60, countdown());
    idle(61000);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    idle(0);
    assertEquals(0, flipper().getDisplayedChild());
  }

  @Test
  public void leavingDuringALevelStopsItsCountdown() {
    openLevel(0);
    controller.pause().stop().destroy();
    main left = activity;
    startApp();
    idle(61000);
    // The destroyed activity's countdown stays at 60 through 61 s of idle, and it raises no
    // dialog.
    assertEquals(60, (int) ReflectionHelpers.getField(left, "countdownSeconds"));
    assertNull("no dialog from the closed screen", ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void testButtonShowsTheDifferences() {
    openLevel(0);
    Rect r = differences().get(0);
    Bitmap before = ((BitmapDrawable) ((ImageView) findit(R.id.img01)).getDrawable()).getBitmap();
    // On the first picture, the top-left pixel of the first difference is not red before the test
    // button is clicked and is Color.RED after.
    assertNotEquals(Color.RED, before.getPixel(r.left, r.top));
    findit(R.id.btntest).performClick();
    Bitmap after = ((BitmapDrawable) ((ImageView) findit(R.id.img01)).getDrawable()).getBitmap();
    assertEquals(Color.RED, after.getPixel(r.left, r.top));
  }

  @Test
  public void nextMovesToTheNextPicture() {
    openLevel(0);
    findit(R.id.btnnext).performClick();
    assertEquals("Level 1-2", title());
    assertEquals(60, countdown());
  }

  @Test
  public void toolMarksAllDifferences() {
    openLevel(0);
    // The tool button is taken by position, as child 4 of the layout that holds btnnext.
    View tool = ((ViewGroup) findit(R.id.btnnext).getParent()).getChildAt(4);
    tool.performClick();
    assertEquals(3, found());
    assertEquals("全部找到了！", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void pauseStopsTheCountdown() {
    openLevel(0);
    controller.pause();
    // Five seconds pass while paused with no tick; after resume, the next second brings the
    // countdown to 59.
    idle(5000);
    assertEquals(60, countdown());
    controller.resume();
    idle(1000);
    assertEquals(59, countdown());
  }

  @Test
  public void backAsksToExitAndStopsTheCountdownMeanwhile() {
    openLevel(0);
    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // While the exit dialog is open, the countdown holds at 60. Negative dismisses the dialog and
    // the next second ticks; positive finishes the activity.
    idle(3000);
    assertEquals(60, countdown());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(0);
    idle(1000);
    assertEquals(59, countdown());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(0);
    assertTrue(activity.isFinishing());
  }
}

/*
 * Robolectric tests that launch GameActivity as a launcher would, wait for the menu and drive it
 * with taps in 480x800 game points, then check static game state. WatchedPay stands between the
 * game and its pay service, recording each item asked for and answering unpaid unless a test sets
 * paid. Every launch starts from freshProcess's reset statics, so restart() shows what the game
 * reads back from its saved records.
 */
package com.jalvivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.android.activity.GameActivity;
import com.app.save.SaveSlots;
import com.b.stageselect.LevelSelectScreen;
import com.b.stageselect.MenuScreen;
import com.b.stageselect.StageSelectScreen;
import com.raldeza.Settings;
import com.raldeza.SoundManager;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The shooter's menus, settings, selection screens and purchases, driven by taps at 480x800 game points. */
@RunWith(RobolectricTestRunner.class)
public class ShooterMenuTest {
  private ActivityController<GameActivity> controller;
  private WatchedPay pay;

  /** Watches the game's pay service: the items it is asked for. Unpaid through the stand-in, unless a test says paid. */
  static final class WatchedPay implements android.pay.a_2 {
    final android.pay.a_2 unpaid = new android.pay.b();
    /**
     * The test thread polls these while waiting; the copy-on-write list and volatile fields let
     * writes made on another thread be seen.
     */
    final List<Integer> asked = new CopyOnWriteArrayList<>();
    volatile boolean paid;
    volatile int status;
    volatile int item;
    volatile int answered;

    /**
     * Records every request before deciding; when paid, the request succeeds at once with status 1
     * and the asked item.
     */
    public void a(byte item) {
      asked.add((int) item);
      if (paid) {
        this.item = item;
        status = 1;
      } else {
        unpaid.a(item);
      }
    }

    public boolean a() {
      return !paid && unpaid.a();
    }

    public int b() {
      return paid ? status : unpaid.b();
    }

    public int d() {
      return paid ? item : unpaid.d();
    }

    /**
     * answered grows on every call, paid or not, so tapToBuy can wait until each request has been
     * answered once.
     */
    public void c() {
      if (paid) {
        status = 0;
      } else {
        unpaid.c();
      }
      answered++;
    }
  }

  @Before
  public void setUp() throws Exception {
    // Gives every media source a 600000 ms duration and no prepare delay, so the shadow media
    // players can load the game's sounds.
    ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    freshProcess();
    pay = new WatchedPay();
    // The static service is replaced for this test; tearDown puts a new unpaid instance back so
    // later tests do not see this watcher.
    GameState.payService = pay;
    launch();
  }

  @After
  public void tearDown() throws Exception {
    stop();
    GameState.payService = new android.pay.b();
  }

  /** What a new process holds before the record stores are read: no game thread, the first stage and plane only, switches on. */
  private static void freshProcess() {
    GameState.gameThread = null;
    // Filling from index 1 leaves entry 0, the first stage and plane, as it was.
    Arrays.fill(GameState.levelOpen, 1, GameState.levelOpen.length, false);
    Arrays.fill(GameState.heroOpen, 1, GameState.heroOpen.length, false);
    Arrays.fill(GameState.extraOpen, false);
    Arrays.fill(GameState.itemCounts, 0);
    GameState.levelPurchased = false;
    // The sound manager may not exist yet before the first launch, so it is reset only when
    // present.
    if (SoundManager.instance != null) {
      SoundManager.instance.musicEnabled = true;
      SoundManager.instance.soundEnabled = true;
    }
    Settings.getInstance().vibrationEnabled = true;
  }

  /** Starts the shooter as its launcher does and waits through logo and loading for the menu. */
  private void launch() throws Exception {
    controller = Robolectric.buildActivity(GameActivity.class,
        new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), GameActivity.class.getName())).setup();
    // Screen 3 alone is not enough: taps are sent only once MenuScreen.fadingOut has also cleared.
    waitUntil("the menu", () -> GameState.currentScreenId == 3 && !MenuScreen.fadingOut);
  }

  private void stop() throws Exception {
    // Read before the Activity is torn down, so the join waits on the thread that ran this test's
    // frames.
    Thread frames = GameState.gameThread;
    controller.pause().stop().destroy();
    if (frames != null) {
      frames.join(5000);
    }
  }

  private void restart() throws Exception {
    stop();
    freshProcess();
    launch();
  }

  private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(10);
      // Real sleep lets the game thread run, and idling the main looper by the same 10 ms runs
      // what it posted.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
  }

  /** A tap at a point of the game's 480x800 screen, through the view that shows it. */
  private void tap(int gx, int gy) {
    View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    // The 480x800 screen is fitted inside the view keeping its aspect: for a 480x854 view, scale
    // is 1, the top margin is 27, and game y 406 lands at 433.5.
    float scale = Math.min(view.getWidth() / 480f, view.getHeight() / 800f);
    float x = (view.getWidth() - 480 * scale) / 2 + (gx + 0.5f) * scale;
    float y = (view.getHeight() - 800 * scale) / 2 + (gy + 0.5f) * scale;
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  private void tapTo(int gx, int gy, int screenId) throws InterruptedException {
    tap(gx, gy);
    waitUntil("screen " + screenId, () -> GameState.currentScreenId == screenId);
  }

  /** A tap that asks the pay service for an item; returns once its answer has been taken. */
  private void tapToBuy(int gx, int gy, int item) throws InterruptedException {
    int before = pay.asked.size();
    tap(gx, gy);
    // Waits for a new request and for every request so far to have been answered, then checks the
    // first new one.
    waitUntil("a purchase", () -> pay.asked.size() > before && pay.answered == pay.asked.size());
    assertEquals(item, (int) pay.asked.get(before));
  }

  @Test
  public void menuOpensHelpAndAboutAndTheyCloseToIt() throws Exception {
    tapTo(240, 406, 16);
    tapTo(445, 765, 3);
    tapTo(240, 490, 15);
    tapTo(240, 582, 3);
  }

  @Test
  public void optionsToggleAndAreKeptAcrossRestartsWithTheSoundButton() throws Exception {
    tap(240, 574);
    assertEquals(2, MenuScreen.state);
    // These two taps turn music and vibration off and leave sound on, as the assertions check.
    tap(362, 250);
    tap(362, 450);
    SoundManager sound = SoundManager.getInstance();
    assertFalse(sound.musicEnabled);
    assertTrue(sound.soundEnabled);
    assertFalse(Settings.getInstance().vibrationEnabled);
    tap(240, 652);
    assertEquals(0, MenuScreen.state);

    // restart sets all three back on before launching, so finding them off again means they were
    // read back from storage.
    restart();
    assertFalse(sound.musicEnabled);
    assertTrue(sound.soundEnabled);
    assertFalse(Settings.getInstance().vibrationEnabled);
    // the menu's sound button: all off while anything plays, then all back on
    tap(436, 748);
    assertFalse(sound.musicEnabled || sound.soundEnabled);
    tap(436, 748);
    assertTrue(sound.musicEnabled && sound.soundEnabled);
  }

  @Test
  public void exitAsksFirstThenLeaves() throws Exception {
    tap(240, 658);
    assertEquals(1, MenuScreen.state);
    // Tapping 330,462 in the exit prompt cancels it; tapping 150,462 after asking again confirms
    // and ends the Activity.
    tap(330, 462);
    assertEquals(0, MenuScreen.state);
    tap(240, 658);
    tap(150, 462);
    waitUntil("the game to end", () -> controller.get().isFinishing());
    assertNull(SessionActivity.helper);
  }

  @Test
  public void lockedPlanesWingmenItemsAndStagesStayClosedWhenUnpaid() throws Exception {
    GameState.levelOpen[1] = true;   // as a cleared first stage leaves it
    tapTo(240, 322, 21);
    // Each tap at 431,245 moves to the next plane, so the two buy taps ask for items -2 and -3.
    tap(431, 245);
    tapToBuy(368, 746, -2);
    tap(431, 245);
    tapToBuy(368, 746, -3);
    tapToBuy(240, 452, -4);
    tap(69, 544);
    tapToBuy(397, 644, 5);
    // Unpaid, nothing is opened: the screen stays, only the first plane is open and no item is
    // added.
    assertEquals(21, GameState.currentScreenId);
    assertArrayEquals(new boolean[] {true, false, false}, GameState.heroOpen);
    assertArrayEquals(new boolean[3], GameState.extraOpen);
    assertEquals(0, GameState.itemCounts[2]);
    tapTo(112, 746, 3);

    // the first plane goes on to the stage select, where a second stage must be bought
    tapTo(240, 322, 21);
    tapTo(368, 746, 4);
    assertEquals(0, GameState.selectedHero);
    // The level id is kept to show that a refused purchase of item 8 does not switch the stage.
    int level = GameState.levelId;
    tap(190, 360);
    assertEquals(1, StageSelectScreen.stageIndex);
    tapToBuy(365, 738, 8);
    assertEquals(4, GameState.currentScreenId);
    assertEquals(level, GameState.levelId);
    assertFalse(GameState.levelPurchased);
    tapTo(115, 738, 3);
  }

  @Test
  public void boughtPlanesWingmenAndItemsWithOpenStagesAreKeptAcrossRestarts() throws Exception {
    pay.paid = true;   // only here, in a test
    tapTo(240, 322, 21);
    tap(431, 245);
    tapToBuy(368, 746, -2);
    assertTrue(GameState.heroOpen[1]);
    tap(431, 245);
    assertEquals(2, LevelSelectScreen.currentLevel);
    tapToBuy(368, 746, -3);
    assertTrue(GameState.heroOpen[2]);
    tapToBuy(240, 452, -4);
    tap(69, 544);
    tapToBuy(397, 644, 5);
    assertEquals(10, GameState.itemCounts[2]);
    GameState.levelOpen[1] = true;   // as a cleared first stage saves it
    // The opened stage is saved by hand, as clearing the first stage would do.
    SaveSlots.saveOpenLevels();

    // restart clears all these statics first, so what follows can only come from the saved
    // records.
    restart();
    assertArrayEquals(new boolean[] {true, true, true}, GameState.heroOpen);
    assertArrayEquals(new boolean[] {true, true, true}, GameState.extraOpen);
    assertEquals(10, GameState.itemCounts[2]);
    assertTrue(GameState.levelOpen[1]);
    // the opened plane and wingman are taken on to the stage select
    tapTo(240, 322, 21);
    tap(431, 245);
    tap(240, 452);
    tapTo(368, 746, 4);
    assertEquals(1, GameState.selectedHero);
    assertEquals(1, GameState.companionId);
  }
}

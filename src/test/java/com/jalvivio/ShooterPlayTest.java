package com.jalvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.android.activity.GameActivity;
import com.android.b.Graphics;
import com.android.b.Image;
import com.app.data.GameData;
import com.app.sprite.PlayerSprite;
import com.app.sprite.SpriteData;
import com.b.stageselect.HelpScreen;
import com.b.stageselect.LevelScreen;
import com.b.stageselect.StageSelectScreen;
import com.game.actor.Enemy;
import com.task.ConditionTrigger;
import com.task.Hero;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The shooter's play: a stage reached through the menus, played by touches on the layer's view in real time. */
@RunWith(RobolectricTestRunner.class)
public class ShooterPlayTest {
  private ActivityController<GameActivity> controller;

  @Before
  public void setUp() {
    ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    GameState.gameThread = null; // as a new process has it (a game that quit leaves its thread set)
    launch();
  }

  @After
  public void tearDown() throws InterruptedException {
    stop();
    // what a test opened stays in the statics of this JVM: back to a new player's state
    Arrays.fill(GameState.levelOpen, false);
    GameState.levelOpen[0] = true;
    Arrays.fill(GameState.extraOpen, false);
    Arrays.fill(GameState.itemCounts, 0);
    Arrays.fill(GameState.bestScores, 0);
  }

  private void launch() {
    Application app = RuntimeEnvironment.getApplication();
    controller = Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_MAIN).setClassName(app, GameActivity.class.getName())).setup();
    waitFor("the main menu", () -> GameState.currentScreenId == 3, 40000);
  }

  /**
   * Ends the Activity and waits for its game thread to end: a new game sets the shared running flag again, and an old
   * loop would go on beside it.
   */
  private void stop() throws InterruptedException {
    Thread frames = GameState.gameThread;
    controller.pause().stop().destroy();
    if (frames != null) {
      frames.join(5000);
    }
  }

  /** Lets real time pass for the game thread while the main looper keeps up; true once the condition holds. */
  private static boolean pass(BooleanSupplier condition, long ms) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      if (condition.getAsBoolean()) {
        return true;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    return condition.getAsBoolean();
  }

  private static void waitFor(String what, BooleanSupplier condition, long ms) {
    assertTrue("no " + what + " within " + ms + " ms", pass(condition, ms));
  }

  /** A few frames of the game. */
  private static void frames() {
    pass(() -> false, 400);
  }

  /** Sends one touch event at game coordinates (480x800) through the layer's view, as a finger would. */
  private void touch(int action, int x, int y) {
    View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    float scale = Math.min(view.getWidth() / 480f, view.getHeight() / 800f);
    float left = (view.getWidth() - 480 * scale) / 2;
    float top = (view.getHeight() - 800 * scale) / 2;
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, left + (x + 0.5f) * scale, top + (y + 0.5f) * scale, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Taps the middle of an element of the game's UI layout (group, element), then lets a few frames pass. */
  private void tap(int group, int element) {
    tap(SpriteData.getFrameRect(group, element));
  }

  private void tap(short[] rect) {
    touch(MotionEvent.ACTION_DOWN, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
    touch(MotionEvent.ACTION_UP, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
    frames();
  }

  /** From the menu: play, the first plane (and the first wingman if asked); waits for the stage select. */
  private void openStageSelect(boolean wingman) {
    tap(0, 4);
    waitFor("plane select", () -> GameState.currentScreenId == 21, 5000);
    frames();
    if (wingman) {
      tap(7, 26);
    }
    tap(7, 11);
    waitFor("stage select", () -> GameState.currentScreenId == 4, 5000);
    frames();
  }

  /** From the stage select: the selected stage; waits for the play screen. */
  private void startSelectedStage() {
    tap(6, 42); // the first tap skips the stage's presentation, the second starts it
    tap(6, 42);
    waitFor("the play screen", () -> GameState.currentScreenId == 5, 40000);
  }

  /** From the menu: play, the first plane (and the first wingman if asked), the first stage; waits for the play screen. */
  private void playFirstStage(boolean wingman) {
    openStageSelect(wingman);
    startSelectedStage();
  }

  /** A copy of what the game shows (its 480x800 screen). */
  private static Bitmap shot() {
    Bitmap front = ReflectionHelpers.getField(GameState.self, "front");
    synchronized (front) {
      return front.copy(Bitmap.Config.ARGB_8888, false);
    }
  }

  private static int[] pixels(Bitmap shot, short[] rect) {
    int[] pixels = new int[rect[2] * rect[3]];
    shot.getPixels(pixels, 0, rect[2], rect[0], rect[1], rect[2], rect[3]);
    return pixels;
  }

  /** Length of the HP bar drawn along the middle row of its rectangle, in the bar's own colour. */
  private static int hpBarLength(Bitmap shot) {
    short[] rect = SpriteData.getFrameRect(5, 9);
    int y = rect[1] + rect[3] / 2;
    int colour = shot.getPixel(rect[0] + 1, y);
    int length = 0;
    while (length < rect[2] && shot.getPixel(rect[0] + length, y) == colour) {
      length++;
    }
    return length;
  }

  private static int heroBullets() {
    int count = 0;
    for (int[] bullet : GameState.bulletManager.bullets) {
      if (bullet != null && bullet[15] == 0) {
        count++;
      }
    }
    return count;
  }

  private static int kills() {
    return Arrays.stream(GameState.killCounts).sum();
  }

  /** Stops the game thread (as the Activity's pause does), so the test alone drives the game's code. */
  private void holdTheGame() throws InterruptedException {
    Thread frames = GameState.gameThread;
    GameState.self.onHide();
    frames.join(5000);
  }

  /** An empty picture of the game's 480x800 screen. */
  private static Bitmap screen() {
    return Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
  }

  private static Graphics graphicsOn(Bitmap bitmap) {
    return ReflectionHelpers.callConstructor(Graphics.class, ClassParameter.from(Canvas.class, new Canvas(bitmap)));
  }

  private static long brightness(Bitmap bitmap) {
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    long sum = 0;
    for (int pixel : pixels) {
      sum += (pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF);
    }
    return sum;
  }

  private static int shownFrame(PlayerSprite sprite) {
    return ReflectionHelpers.<Integer>getField(sprite.animation, "sequenceIndex");
  }

  /** Plays the first stage to its end: the plane fires at full power (its POWER item) on the boss until it falls. */
  private void clearFirstStage() {
    GameState.itemCounts[1] = 1;
    playFirstStage(false);
    waitFor("the boss", () -> GameState.bossActor != null, 60000);
    tap(5, 13);
    assertEquals(3, GameState.hero.attrs[22]);
    waitFor("the result screen", () -> GameState.currentScreenId == 7, 60000);
  }

  @Test
  public void planeFollowsTheFingerFiresAndEnemiesComeShootAndFall() {
    playFirstStage(false);
    int camera = GameState.cameraY;
    Hero hero = GameState.hero;
    int x = hero.attrs[8];
    int y = hero.attrs[9] - GameState.cameraY;
    touch(MotionEvent.ACTION_DOWN, x, y);
    for (int step = 1; step <= 6; step++) {
      pass(() -> false, 80);
      touch(MotionEvent.ACTION_MOVE, x - 20 * step, y - 10 * step);
    }
    touch(MotionEvent.ACTION_UP, x - 120, y - 60);
    frames();
    assertEquals(x - 120, hero.attrs[8]);
    // on the screen, give or take the scroll of a frame the game thread is in the middle of
    assertEquals(y - 60, hero.attrs[9] - GameState.cameraY, GameState.scrollSpeed);
    assertTrue("the plane does not fire", heroBullets() > 0);
    // the scouts of the first wave come down the plane's column: shot down, and hitting it
    waitFor("an enemy shot down", () -> kills() > 0, 30000);
    waitFor("a hit on the plane", () -> hero.attrs[18] < hero.attrs[19], 30000);
    assertTrue("the camera does not scroll", GameState.cameraY < camera);
  }

  @Test
  public void itemsAndTheWingmanWorkWithTheirCountsOnTheHud() {
    GameState.extraOpen[0] = true;
    Arrays.fill(GameState.itemCounts, 1);
    playFirstStage(true);
    Hero hero = GameState.hero;
    tap(5, 15); // the shield first: it takes the enemies' hits while the rest is checked
    assertEquals(0, GameState.itemCounts[3]);
    assertTrue(GameState.shieldOn);

    short[] bombCount = SpriteData.getFrameRect(5, 17);
    int[] oneBomb = pixels(shot(), bombCount);
    tap(5, 12);
    assertEquals(0, GameState.itemCounts[0]);
    assertTrue("no bomb falls", Hero.falling);
    assertFalse("the HUD still shows one bomb", Arrays.equals(oneBomb, pixels(shot(), bombCount)));
    tap(5, 12); // none left: asks to buy some, and nothing comes
    pass(() -> false, 300);
    assertEquals(0, GameState.itemCounts[0]);

    tap(5, 13);
    assertEquals(0, GameState.itemCounts[1]);
    assertEquals(3, hero.attrs[22]);

    hero.attrs[18] = (short) (hero.attrs[19] / 2);
    frames();
    int halfBar = hpBarLength(shot());
    tap(5, 14);
    assertEquals(0, GameState.itemCounts[2]);
    assertEquals(hero.attrs[19], hero.attrs[18]);
    assertTrue("the HP bar is not refilled", hpBarLength(shot()) > halfBar * 3 / 2);

    tap(5, 16);
    assertTrue("the wingman does not come", GameState.companionActive);
    int time = GameState.companionTime;
    frames();
    assertTrue("the wingman's time does not run", GameState.companionTime < time);
  }

  @Test
  public void shopClosesBackToPlayPauseHoldsItAndResumeGoesOn() {
    playFirstStage(false);
    tap(GameState.giftButtonRect);
    assertTrue(GameState.shopOpen);
    tap(GameState.smsButtons[0]); // the shop's X: play goes on, not paused
    assertFalse(GameState.shopOpen);
    assertEquals(5, GameState.currentScreenId);
    tap(5, 11);
    waitFor("the pause screen", () -> GameState.currentScreenId == 6, 3000);
    int frame = GameState.frameCounter;
    int camera = GameState.cameraY;
    pass(() -> false, 1000);
    assertEquals(frame, GameState.frameCounter);
    assertEquals(camera, GameState.cameraY);
    tap(4, 3);
    waitFor("the play screen", () -> GameState.currentScreenId == 5, 3000);
    waitFor("play going on", () -> GameState.frameCounter > frame + 5 && GameState.cameraY < camera, 3000);
  }

  @Test
  public void planeOnItsLastLifeFallsAndTheGameEndsOnTheResultScreen() {
    playFirstStage(false);
    Hero hero = GameState.hero;
    hero.attrs[23] = 1; // its last life,
    hero.attrs[18] = 1; // and one HP: the first hit ends the game
    waitFor("the result screen", () -> GameState.currentScreenId == 7, 60000);
    assertEquals(1, LevelScreen.difficulty);
    assertFalse(GameState.levelOpen[1]);
    LevelScreen result = (LevelScreen) GameState.screen;
    waitFor("the tally", () -> ReflectionHelpers.<Integer>getField(result, "slotIndex") >= 9, 20000);
    tap(8, 5);
    waitFor("plane select", () -> GameState.currentScreenId == 21, 10000);
  }

  @Test
  public void clearedStageEndsOnTheResultScreenWithScoreAndStars() {
    clearFirstStage();
    assertEquals(0, LevelScreen.difficulty);
    int hp = GameState.hero.attrs[18];
    assertEquals(hp, GameState.bonusBase);
    LevelScreen result = (LevelScreen) GameState.screen;
    assertEquals(hp, (int) ReflectionHelpers.<Integer>getField(result, "stars"));
    waitFor("the tally", () -> ReflectionHelpers.<Integer>getField(result, "slotIndex") >= 9, 20000);
    assertEquals(GameState.finalScore, (int) ReflectionHelpers.<Integer>getField(result, "score"));
    assertTrue(GameState.finalScore > hp * 10); // the boss at least
    assertEquals("下一关已开启", ShadowToast.getTextOfLatestToast());
    tap(8, 5);
    waitFor("the plane flying off, then plane select", () -> GameState.currentScreenId == 21, 15000);
  }

  @Test
  public void clearedStageOpensTheNextAndRecordsOutliveARestart() throws InterruptedException {
    clearFirstStage();
    int score = GameState.finalScore;
    assertTrue(GameState.levelOpen[1]);
    assertEquals(score, GameState.bestScores[0]);
    stop();
    GameState.levelOpen[1] = false;
    GameState.bestScores[0] = 0;
    launch();
    assertTrue(GameState.levelOpen[1]);
    assertEquals(score, GameState.bestScores[0]);
    tap(0, 4);
    waitFor("plane select", () -> GameState.currentScreenId == 21, 5000);
    frames();
    tap(7, 11);
    waitFor("stage select", () -> GameState.currentScreenId == 4, 5000);
    frames();
    tap(6, 9); // stage 2
    assertEquals(1, StageSelectScreen.stageIndex);
  }

  @Test
  public void hitsShieldItemsAndLivesOfThePlaneFollowTheirRules() throws InterruptedException {
    Arrays.fill(GameState.itemCounts, 1);
    playFirstStage(false);
    holdTheGame();
    GameState game = GameState.self;
    Hero hero = GameState.hero;
    int max = hero.attrs[19];
    // the shield takes hits while it lasts
    GameState.shieldOn = true;
    GameState.shieldFrames = 200;
    hero.onEvent(30);
    assertEquals(170, GameState.shieldFrames);
    assertEquals(max, hero.attrs[18]);
    hero.onEvent(171);
    assertFalse(GameState.shieldOn);
    assertEquals(max, hero.attrs[18]);
    // a hit costs HP and a power level
    hero.boostCharge();
    hero.onEvent(30);
    assertEquals(max - 30, hero.attrs[18]);
    assertEquals(2, hero.attrs[22]);
    // a negative hit heals, up to the full HP
    hero.onEvent(-10);
    assertEquals(max - 20, hero.attrs[18]);
    hero.onEvent(-100);
    assertEquals(max, hero.attrs[18]);
    // items that would do nothing are kept: heal at full HP with its shield on, power at full power
    Hero.secondaryEffectActive = true;
    hero.boostCharge();
    game.pointerPressed(190, 750);
    game.pointerReleased(190, 750);
    game.pointerPressed(110, 750);
    game.pointerReleased(110, 750);
    assertEquals(1, GameState.itemCounts[2]);
    assertEquals(1, GameState.itemCounts[1]);
    // a release away from where the finger went down fires nothing
    game.pointerPressed(40, 750);
    game.pointerReleased(260, 750);
    assertEquals(1, GameState.itemCounts[0]);
    assertEquals(1, GameState.itemCounts[3]);
    // the last hit of a life: it falls and comes back from below, rising into view also where the camera
    // stands still at the map's top
    hero.onEvent(max);
    assertEquals(4, hero.attrs[3]);
    GameState.cameraY = 0;
    for (int frame = 0; frame < 400 && hero.attrs[3] != 0; frame++) {
      hero.updateAnimation2();
      hero.update();
    }
    assertEquals(0, hero.attrs[3]);
    assertEquals(2, hero.attrs[23]);
    assertTrue(hero.attrs[9] < 400);
  }

  @Test
  public void theStageControllerWaitsForTheBossAndScoresKillsByTheirValue() throws InterruptedException {
    playFirstStage(false);
    holdTheGame();
    Hero hero = GameState.hero;
    // the boss row (the stage's key enemy) not yet come, then come: nothing decided
    int boss = GameState.enemyKeyTeam[0];
    assertEquals(1, GameState.enemyKeyCount);
    GameState.levelActor.update();
    assertEquals(0, ConditionTrigger.conditionResult);
    // gone: won
    GameState.slotMap[boss] = -2;
    GameState.levelActor.update();
    assertEquals(1, ConditionTrigger.conditionResult);
    // the plane gone first: lost
    hero.addFlags(1024);
    GameState.levelActor.update();
    assertEquals(-1, ConditionTrigger.conditionResult);
    hero.clearSuspendFlag();

    // the score: ten per HP left, then each kill by its enemy's value; only a better score is kept
    Arrays.fill(GameState.killCounts, 0);
    GameState.killCounts[(Integer) GameState.killIndex.get(23)] = 4; // scouts, 10 each
    GameState.killCounts[(Integer) GameState.killIndex.get(30)] = 1; // the boss, 200
    hero.attrs[18] = 50;
    GameState.onStageClear();
    assertEquals(50 * 10 + 4 * 10 + 200, GameState.finalScore);
    assertEquals(740, GameState.bestScores[0]);
    assertEquals(3, GameState.gradeForScore(GameState.finalScore));
    GameState.onGameOver();
    assertEquals(240, GameState.finalScore);
    assertEquals(740, GameState.bestScores[0]);
    assertTrue(GameState.recordRank < 0);
  }

  @Test
  public void aStageShowsItsSelectionItemsBombSweepAndHelpAsTheyShould() throws InterruptedException {
    openStageSelect(false);
    PlayerSprite[] stageButtons = ReflectionHelpers.getField(GameState.screen, "stageButtons");
    PlayerSprite selected = stageButtons[StageSelectScreen.stageIndex];
    int onEntry = shownFrame(selected);
    tap(6, 19); // the selected (first) stage's own button
    assertEquals("the selected stage's button shows on entry as after a tap", shownFrame(selected), onEntry);
    startSelectedStage();
    holdTheGame();

    // a power-up, taken on touch (not hittable): its death frames are drawn, and the pickup is counted
    short[] powerUp = null;
    for (short[] row : GameData.frameCells) {
      if (row[0] == 60 && row[22] == -3) {
        powerUp = row;
      }
    }
    Enemy item = new Enemy();
    item.init2(powerUp);
    assertEquals(0, item.attrs[20]);
    item.setPosition((short) 240, (short) (GameState.cameraY + 400));
    item.setAction((short) 1);
    Bitmap bitmap = screen();
    item.paint2(graphicsOn(bitmap), 240, 400);
    assertFalse("a taken item's death frames are drawn", bitmap.sameAs(screen()));
    int counted = GameState.stageStats[2];
    item.update();
    assertEquals("a taken power-up is counted like the other pickups", counted + 1, GameState.stageStats[2]);

    // help over the paused game: the game under it is dimmed on every frame, not the first alone
    Bitmap game = screen();
    GameState.paintGame(graphicsOn(game));
    HelpScreen help = new HelpScreen();
    HelpScreen.helpMode = 1;
    help.enter();
    HelpScreen.helpImage = ReflectionHelpers.callConstructor(Image.class,
        ClassParameter.from(Bitmap.class, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    GameState.currentScreenId = 16;
    help.paint(graphicsOn(screen()));
    Bitmap second = screen();
    help.paint(graphicsOn(second));
    GameState.currentScreenId = 5;
    assertTrue("the second frame of help shows the game undimmed", brightness(second) < brightness(game) / 2);

    // the bomb's sweep, from its first frames below the screen: its rectangle runs down to the view's bottom
    Hero hero = GameState.hero;
    hero.startFall();
    hero.update();
    hero.update();
    Hero.falling = false;
    short[] sweep = ReflectionHelpers.getField(hero, "viewRect");
    assertTrue("the sweep rectangle leaves the view or its bottom edge: " + sweep[1] + ".." + sweep[3]
            + " at camera " + GameState.cameraY,
        sweep[1] >= GameState.cameraY && sweep[3] == GameState.cameraY + 800);
  }
}

package com.task;

import static org.junit.Assert.assertEquals;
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
import com.android.b.g;
import com.android.b.h;
import com.app.data.GameData;
import com.app.sprite.Hitbox;
import com.app.sprite.PlayerSprite;
import com.app.sprite.SpriteData;
import com.app.sprite.TextLabel;
import com.b.stageselect.HelpScreen;
import com.b.stageselect.StageSelectScreen;
import com.game.actor.Enemy;
import com.jalvivio.GameState;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The shooter's actors and sprites: their own fields, and what they draw and count in a stage. */
@RunWith(RobolectricTestRunner.class)
public class ShooterActorsTest {
  private ActivityController<GameActivity> controller;

  private static g graphicsOn(Bitmap bitmap) {
    return ReflectionHelpers.callConstructor(g.class, ClassParameter.from(Canvas.class, new Canvas(bitmap)));
  }

  private static Bitmap screen() {
    return Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
  }

  /** Rows of the bitmap holding any drawn pixel: {first, last}, or {-1, -1}. */
  private static int[] inkRows(Bitmap bitmap) {
    int first = -1;
    int last = -1;
    int[] row = new int[bitmap.getWidth()];
    for (int y = 0; y < bitmap.getHeight(); y++) {
      bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
      for (int pixel : row) {
        if (pixel >>> 24 != 0) {
          first = first < 0 ? y : first;
          last = y;
          break;
        }
      }
    }
    return new int[] {first, last};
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

  @Test
  public void spritesKeepTheirOwnKindAndCentredLabelsSitOnTheMiddleOfTheirBox() {
    TextLabel label = new TextLabel();
    PlayerSprite plain = new PlayerSprite();
    // read by name: the same test runs on the classes from before the mend, whose kind is static
    assertEquals("a label stays kind 2 when another sprite is made after it", 2, (int) ReflectionHelpers.getField(label, "kind"));
    assertEquals(1, (int) ReflectionHelpers.getField(plain, "kind"));
    plain.setAction(1); // a sprite with no animation takes an action without failing

    label.hitbox = new Hitbox(new short[] {0, 0, 200, 200});
    label.setText("H");
    Bitmap bitmap = screen();
    GameState.lastGraphics = graphicsOn(bitmap);
    label.paint(GameState.lastGraphics);
    int[] ink = inkRows(bitmap);
    assertTrue("no text drawn", ink[0] >= 0);
    int lineHeight = label.renderer.b();
    assertTrue("one centred line lies around the box's middle, not a line below: rows " + ink[0] + "-" + ink[1],
        Math.abs((ink[0] + ink[1]) / 2 - 100) < lineHeight / 2);
  }

  @Test
  public void delayedActorsKeepEachFieldAndTheClassFlagIsReadForTheActorsClass() {
    short[] row = new short[39];
    row[0] = 2;
    row[5] = -1;
    row[15] = 7;
    row[16] = 8;
    row[17] = 9;
    DelayedActor actor = new DelayedActor();
    actor.init2(row);
    assertEquals("field 16 goes to attrs[21]", 8, actor.attrs[21]);
    assertEquals("field 17 goes to attrs[22]", 9, actor.attrs[22]);
    byte[] classFlags = GameData.tileAux;
    try {
      GameData.tileAux = new byte[] {0, 0, 1};
      assertTrue("class 2 has flag bit 0 set", actor.hasClassFlag());
    } finally {
      GameData.tileAux = classFlags;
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

  /** Taps the middle of an element of the game's UI layout (group, element), as a finger on the layer's view would. */
  private void tap(int group, int element) {
    short[] rect = SpriteData.getFrameRect(group, element);
    View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    float scale = Math.min(view.getWidth() / 480f, view.getHeight() / 800f);
    float x = (view.getWidth() - 480 * scale) / 2 + (rect[0] + rect[2] / 2 + 0.5f) * scale;
    float y = (view.getHeight() - 800 * scale) / 2 + (rect[1] + rect[3] / 2 + 0.5f) * scale;
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
    }
    pass(() -> false, 400);
  }

  private static int shownFrame(PlayerSprite sprite) {
    return ReflectionHelpers.<Integer>getField(sprite.animation, "sequenceIndex");
  }

  @Test
  public void aStageShowsItsSelectionItemsBombSweepAndHelpAsTheyShould() throws InterruptedException {
    ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    GameState.gameThread = null;
    Application app = RuntimeEnvironment.getApplication();
    controller = Robolectric.buildActivity(GameActivity.class,
        new Intent(Intent.ACTION_MAIN).setClassName(app, GameActivity.class.getName())).setup();
    Thread frames = null;
    try {
      waitFor("the main menu", () -> GameState.currentScreenId == 3, 40000);
      tap(0, 4);
      waitFor("plane select", () -> GameState.currentScreenId == 21, 5000);
      pass(() -> false, 400);
      tap(7, 11);
      waitFor("stage select", () -> GameState.currentScreenId == 4, 5000);
      pass(() -> false, 400);
      PlayerSprite[] stageButtons = ReflectionHelpers.getField(GameState.screen, "stageButtons");
      PlayerSprite selected = stageButtons[StageSelectScreen.stageIndex];
      int onEntry = shownFrame(selected);
      tap(6, 19); // the selected (first) stage's own button
      assertEquals("the selected stage's button shows on entry as after a tap", shownFrame(selected), onEntry);
      tap(6, 42); // the first tap skips the stage's presentation, the second starts it
      tap(6, 42);
      waitFor("the play screen", () -> GameState.currentScreenId == 5, 40000);
      frames = GameState.gameThread;
      ReflectionHelpers.callInstanceMethod(GameState.self, "e"); // the test alone drives the game from here
      frames.join(5000);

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
      assertTrue("a taken item's death frames are drawn", inkRows(bitmap)[0] >= 0);
      int counted = GameState.stageStats[2];
      item.update();
      assertEquals("a taken power-up is counted like the other pickups", counted + 1, GameState.stageStats[2]);

      // help over the paused game: the game under it is dimmed on every frame, not the first alone
      Bitmap game = screen();
      GameState.paintGame(graphicsOn(game));
      HelpScreen help = new HelpScreen();
      HelpScreen.helpMode = 1;
      help.enter();
      HelpScreen.helpImage = ReflectionHelpers.callConstructor(h.class,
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
      assertTrue("the sweep rectangle leaves the view or its bottom edge: " + hero.viewRect[1] + ".." + hero.viewRect[3]
              + " at camera " + GameState.cameraY,
          hero.viewRect[1] >= GameState.cameraY && hero.viewRect[3] == GameState.cameraY + 800);
    } finally {
      Thread running = GameState.gameThread;
      controller.pause().stop().destroy();
      if (running != null && running != frames) {
        running.join(5000);
      }
    }
  }
}

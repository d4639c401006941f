/*
 * Checks rules of the shooter's sound manager, frame-loop thread, scene painting and bullet
 * manager. Each test writes the game's static fields directly, makes one call and reads the
 * results back, private fields through reflection. setUp saves the activity instance, hero, level
 * animations, bullet definition rows and camera, installs a Robolectric-built GameActivity and
 * zeroes the camera; tearDown writes those six values back. Tests that change other statics save
 * them first and restore them in their own finally blocks, because every test shares the same
 * static game state.
 */
package com.jalvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import com.a.animation.Animation;
import com.android.activity.GameActivity;
import com.android.b.Graphics;
import com.android.b.Image;
import com.app.data.GameData;
import com.b.stageselect.Screen;
import com.game.map.TileMap;
import com.game.tiledata.TileData;
import com.raldeza.SoundEffect;
import com.raldeza.SoundManager;
import com.task.Actor;
import com.task.Hero;
import com.task.Projectile;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Rules of the shooter's sound, frame loop, scene drawing and bullets, each on the statics the game uses. */
@RunWith(RobolectricTestRunner.class)
public class ShooterRulesTest {
  private GameActivity activity;
  private Hero hero;
  private Animation[] levelObjects;
  private short[][][] bulletRows;
  private int cameraX;
  private int cameraY;

  @Before
  public void setUp() {
    activity = GameActivity.instance;
    // Asset lookups below go through GameActivity.instance, so a built activity is installed here;
    // get() returns it without running its lifecycle.
    GameActivity.instance = Robolectric.buildActivity(GameActivity.class).get();
    hero = GameState.hero;
    levelObjects = GameData.levelObjects;
    bulletRows = TileData.layer1Tiles;
    cameraX = GameState.cameraX;
    cameraY = GameState.cameraY;
    GameState.cameraX = 0;
    GameState.cameraY = 0;
  }

  @After
  public void tearDown() {
    GameActivity.instance = activity;
    GameState.hero = hero;
    GameData.levelObjects = levelObjects;
    TileData.layer1Tiles = bulletRows;
    GameState.cameraX = cameraX;
    GameState.cameraY = cameraY;
  }

  /** Runs the action on a thread of its own; true when it ends within 5 s (a spinning one is left as a daemon). */
  private static boolean endsInTime(Runnable action) throws InterruptedException {
    // The thread is a daemon so one stuck in the action cannot keep the JVM alive. An action that
    // throws also ends its thread and so counts as ending in time; only a hang fails.
    Thread thread = new Thread(action);
    thread.setDaemon(true);
    thread.start();
    thread.join(5000);
    return !thread.isAlive();
  }

  private static int openDescriptors() {
    // Counts the process's open file descriptors as the entries of /proc/self/fd, so it needs a
    // Linux-style /proc.
    return new File("/proc/self/fd").list().length;
  }

  @Test
  public void soundAssetsThatFailGoWithoutThatSoundAndLoadedOnesCloseTheirDescriptors() throws Exception {
    SoundManager sounds = SoundManager.getInstance();
    assertTrue("an effect whose asset is missing is skipped, the constructor returns",
        endsInTime(() -> new SoundEffect(sounds, sounds, 90, (byte) 1, "sound/missing.ogg")));
    // Puts an entry under the key "91" in the private sounds table, so that play(91) below finds
    // one whose asset does not exist.
    ReflectionHelpers.<Hashtable<String, SoundEffect>>getField(sounds, "sounds")
        .put("91", new SoundEffect(sounds, sounds, 91, (byte) 0, "sound/missing.mp3"));
    // musicEnabled is turned on so that play takes its music path, and the previous value is put
    // back in finally.
    boolean enabled = sounds.musicEnabled;
    sounds.musicEnabled = true;
    try {
      assertTrue("music whose asset is missing is skipped, play returns", endsInTime(() -> sounds.play(91)));
      assertNull("the failed player is not kept for pause or the next track", ReflectionHelpers.getField(sounds, "player"));
    } finally {
      sounds.musicEnabled = enabled;
    }
    // the host's openFd keeps a descriptor of its own even once the returned one is closed: that many are allowed
    int before = openDescriptors();
    // The baseline is how many descriptors 20 bare openFd-and-close calls leave open; it is
    // compared with 20 effect loads below.
    for (int i = 0; i < 20; i++) {
      GameActivity.instance.getAssets().openFd("sound/fire.ogg").close();
    }
    int kept = openDescriptors() - before;
    before = openDescriptors();
    for (int i = 0; i < 20; i++) {
      new SoundEffect(sounds, sounds, 92, (byte) 1, "sound/fire.ogg");
    }
    // Allows the baseline plus 5 for descriptors opened elsewhere meanwhile. An effect that kept
    // its descriptor would add one per load, 20 in all.
    assertTrue("each loaded effect closes its asset descriptor", openDescriptors() - before <= kept + 5);
  }

  @Test
  public void musicPlayersAreReleasedWhenDropped() {
    // Gives every data source a 600000 ms duration and no preparation delay, so shadow players for
    // tracks 4 and 5 prepare and play without real media.
    ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    SoundManager sounds = SoundManager.getInstance();
    boolean enabled = sounds.musicEnabled;
    sounds.musicEnabled = true;
    try {
      sounds.play(4);
      MediaPlayer first = ReflectionHelpers.getField(sounds, "player");
      sounds.play(5);
      // The shadow reaches State.END only through release(), so END shows the replaced player was
      // released and not merely stopped.
      assertEquals("the track a new one replaces is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());
      MediaPlayer second = ReflectionHelpers.getField(sounds, "player");
      sounds.stopMusic();
      assertEquals("the track stopMusic drops is released", ShadowMediaPlayer.State.END, shadowOf(second).getState());
    } finally {
      sounds.musicEnabled = enabled;
    }
  }

  @Test
  public void aQuickSuspendAndResumeLeavesOneFrameLoop() throws InterruptedException {
    // Saves the loop statics that the new GameState and its show and hide calls may change;
    // finally puts them back.
    GameState self = GameState.self;
    GameState instance = GameState.gameInstance;
    Screen screen = GameState.screen;
    int current = GameState.currentScreenId;
    int requested = GameState.requestedScreen;
    Set<Thread> looping = ConcurrentHashMap.newKeySet();
    GameState game = new GameState();
    // A stub screen whose update only records its calling thread, which shows which loop threads
    // still run frames.
    GameState.screen = new Screen() {
      public void paint(Graphics graphics) {}
      public void pointerPressed(int x, int y) {}
      public void pointerReleased(int x, int y) {}
      public void pointerDragged(int x, int y) {}
      public void enter() {}
      public void exit() {}
      public void update() {
        looping.add(Thread.currentThread());
      }
    };
    GameState.currentScreenId = GameState.requestedScreen = 99;
    GameState.gameThread = null;
    try {
      game.onShow();
      Thread first = GameState.gameThread;
      // Waits up to 5 s for the first thread to run a frame, so the hide and show below cut into a
      // loop that is really running.
      long end = System.currentTimeMillis() + 5000;
      while (!looping.contains(first) && System.currentTimeMillis() < end) {
        Thread.sleep(5);
      }
      assertTrue(looping.contains(first));
      // A hide followed at once by a show is the quick suspend and resume. The old thread must
      // still see the hide and end, even though a new loop starts straight after.
      game.onHide();
      game.onShow();
      assertNotNull(GameState.gameThread);
      first.join(2000);
      assertFalse("after a resume the old loop thread ends, only the new one runs frames", first.isAlive());
    } finally {
      Thread last = GameState.gameThread;
      game.onHide();
      if (last != null) {
        last.join(2000);
      }
      GameState.self = self;
      GameState.gameInstance = instance;
      GameState.screen = screen;
      GameState.currentScreenId = current;
      GameState.requestedScreen = requested;
    }
  }

  @Test
  public void superModeAdvancesOncePerFrameWhileTheHeroBlinks() throws Exception {
    byte tileWidth = TileMap.tileWidth;
    byte tileHeight = TileMap.tileHeight;
    Image mapImage = GameState.mapImage;
    Actor[] actors = GameState.actors;
    Projectile[] sparks = GameState.sparks;
    int sparkTimer = GameState.sparkTimer;
    int sparkInterval = GameState.sparkInterval;
    BulletManager bulletManager = GameState.bulletManager;
    boolean falling = Hero.falling;
    Bitmap pixels = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    pixels.compress(Bitmap.CompressFormat.PNG, 100, png);
    Constructor<Graphics> graphics = Graphics.class.getDeclaredConstructor(Canvas.class);
    graphics.setAccessible(true);
    try {
      TileMap.tileWidth = TileMap.tileHeight = 24;
      GameState.mapImage = Image.createImage(png.toByteArray(), png.size());
      // Empty actor and spark arrays and a freshly reset bullet manager leave the hero as the only
      // object set up for paintScene.
      GameState.actors = new Actor[300];
      GameState.sparks = new Projectile[8];
      GameState.sparkTimer = 0;
      GameState.sparkInterval = 1000;
      GameState.bulletManager = new BulletManager();
      GameState.bulletManager.reset();
      GameState.hero = new Hero();
      GameState.hero.attrs = new short[50];
      GameState.hero.attrs[3] = 0; // a blinking state
      Hero.falling = true; // super mode
      GameState.flipToggle = 0; // the next frame skips the hero's sprite
      GameState.paintScene(graphics.newInstance(new Canvas(pixels)));
      // ageTicks, read by reflection, must be exactly 1 after one paintScene: the step runs once
      // even though this frame does not draw the hero.
      assertEquals("super mode advances one step on a blink frame", 1,
          (int) ReflectionHelpers.getField(GameState.hero, "ageTicks"));
    } finally {
      TileMap.tileWidth = tileWidth;
      TileMap.tileHeight = tileHeight;
      GameState.mapImage = mapImage;
      GameState.actors = actors;
      GameState.sparks = sparks;
      GameState.sparkTimer = sparkTimer;
      GameState.sparkInterval = sparkInterval;
      GameState.bulletManager = bulletManager;
      Hero.falling = falling;
    }
  }

  /** An animation whose frame box is (left, top, right, bottom) around the position; each frame lasts 5 ticks. */
  private static Animation box(int left, int top, int right, int bottom) {
    // rects[0] is 5 << 10 = 5120, the 5-tick duration shifted above the low 10 bits; uRects, set
    // by reflection, holds the box as left, top, right, bottom.
    Animation animation = new Animation();
    animation.cellIndex = new short[20];
    animation.rects = new short[] {5 << 10, 0};
    animation.cellB = new byte[20];
    Arrays.fill(animation.cellB, (byte) 1);
    ReflectionHelpers.setField(animation, "pairBytesA", new byte[] {0, 0});
    ReflectionHelpers.setField(animation, "uRects", new short[] {(short) left, (short) top, (short) right, (short) bottom});
    return animation;
  }

  /** A hero at (x, y) in state heroState whose hits change nothing; animation 1 is its tall 10 x 100 box. */
  private static void heroAt(int x, int y, int heroState) {
    // With box 1 from the tests' levelObjects, (-5, -50, 5, 50), a hero at (x, y) spans x - 5 to x
    // + 5 and y - 50 to y + 50.
    GameState.hero = new Hero();
    GameState.hero.attrs = new short[50];
    GameState.hero.attrs[3] = (short) heroState;
    GameState.hero.attrs[6] = 1;
    GameState.hero.setPosition((short) x, (short) y);
    ReflectionHelpers.setField(GameState.hero, "disabled", true);
  }

  /** A live bullet of the given type (0 straight, 1 locked, 2 steering) and owner, with animation 0 (20 x 20). */
  private static int[] bullet(int type, int owner, int x, int y, int dx, int dy) {
    // Slots follow the javadoc: 0 type, 9 and 10 position, 15 owner, 17 and 18 move per update.
    // Slot 3 picks the behaviour branch and is set to 1 in the steering case; the tests read slot
    // 21 as whether the bullet met something.
    int[] bullet = new int[35];
    bullet[0] = type;
    bullet[3] = 5;
    bullet[9] = x;
    bullet[10] = y;
    bullet[14] = -1;
    bullet[15] = owner;
    bullet[16] = -1;
    bullet[17] = dx;
    bullet[18] = dy;
    return bullet;
  }

  @Test
  public void bulletsFaceTheirAngleAndSteeringBulletsOnlyMeetPlayerBullets() {
    GameData.levelObjects = new Animation[] {box(-10, -10, 10, 10), box(-5, -50, 5, 50)};
    BulletManager bullets = new BulletManager();
    bullets.reset();
    // a straight bullet (type 0) at angle 64 with 8-direction frames
    TileData.layer1Tiles = new short[][][] {{{0, 0, 0, 5, 64, 4, -1, 0, 0, 0, 0, 0, 0, 8}}};
    // With a single definition row in layer1Tiles, the spawned bullet lands in slot 0. Its slot 22
    // holds its facing and slot 2 its frame, and both are expected to equal angleToDirection(64).
    bullets.spawn(240, 400, 0, 0, -2);
    assertEquals("a straight bullet faces its angle", Actor.angleToDirection(64), bullets.bullets[0][22]);
    assertEquals("a straight bullet's frame is its angle's direction", Actor.angleToDirection(64), bullets.bullets[0][2]);

    bullets.reset();
    heroAt(240, 100, 0);
    // Both bullets sit at (240, 400), so only the owner rule can keep the steering bullet from
    // meeting the enemy one.
    int[] enemy = bullets.bullets[0] = bullet(0, 1, 240, 400, 0, 0);
    int[] steering = bullets.bullets[1] = bullet(2, 2, 240, 400, 0, 0);
    steering[3] = 1; // the branch that steers toward the hero
    steering[5] = 1;
    steering[4] = 64;
    bullets.update();
    assertEquals("an enemy bullet is not a player bullet for a steering bullet to meet", 0, enemy[21]);
  }

  @Test
  public void fastLockedBulletsHitTheHeroTheyPassAndStopAtItsCentre() {
    GameData.levelObjects = new Animation[] {box(-10, -10, 10, 10), box(-5, -50, 5, 50)};
    BulletManager bullets = new BulletManager();
    bullets.reset();
    heroAt(240, 400, 2);
    // The hero box spans y 350 to 450, and the bullet goes from y 100 to 700 in one update. It is
    // outside the box at both ends, so only a check along its path finds the hit.
    int[] down = bullets.bullets[0] = bullet(1, 1, 240, 100, 0, 600);
    bullets.update();
    assertEquals("a locked bullet that passes the hero in one frame hits it", 1, down[21]);

    heroAt(170, 170, 2);
    // From (20, 20), a step of (300, 300) ends at (320, 320) and crosses (170, 170) halfway. The
    // hero box is symmetric, so its centre is its position, (170, 170).
    int[] diagonal = bullets.bullets[1] = bullet(1, 1, 20, 20, 300, 300);
    bullets.update();
    assertEquals("a diagonal locked bullet that passes the hero in one frame hits it", 1, diagonal[21]);
    assertEquals("the hit puts the bullet at the hero's centre x", 170, diagonal[9]);
    assertEquals("the hit puts the bullet at the hero's centre y", 170, diagonal[10]);
  }
}

/*
 * Starts the game the way the launcher would and checks that it reaches and draws its logo screen.
 * The test finds the launcher entry that resolves to GameActivity and runs that activity through
 * the full Robolectric setup. It then waits in real time for the game thread to choose screen 0,
 * and polls screenshots of the window until white pixels fill part of the bottom quarter over a
 * black middle.
 */
package com.jalvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import com.android.activity.GameActivity;
import com.b.stageselect.LogoScreen;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShooterStartTest {

  @Test
  public void launcherRunsTheShooterOnItsLogoScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    ResolveInfo entry = null;
    // Keeps the match whose class is GameActivity; entry stays null when no launcher entry names
    // it.
    for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
      if (info.activityInfo.name.equals(GameActivity.class.getName())) {
        entry = info;
      }
    }
    assertNotNull("no launcher entry runs the shooter's host", entry);
    ActivityController<GameActivity> controller =
        Robolectric.buildActivity(GameActivity.class, new Intent(launcher).setClassName(app, entry.activityInfo.name)).setup();
    try {
      assertNotNull(SessionActivity.helper);
      // the game thread builds its first screen on its first frame, in real time
      long end = System.currentTimeMillis() + 5000;
      // currentScreenId is -1 until the first screen exists; the same 5 s deadline bounds both
      // this wait and the drawing wait below.
      while (GameState.currentScreenId == -1 && System.currentTimeMillis() < end) {
        Thread.sleep(2);
      }
      assertEquals(0, GameState.currentScreenId);
      assertTrue(GameState.screen instanceof LogoScreen);
      // the logo screen writes its white waiting text on black along the bottom
      View decor = controller.get().getWindow().getDecorView();
      Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      int white = 0;
      // Each pass advances the main looper by 20 ms so posted drawing reaches the view, redraws
      // the window into the bitmap, and counts pixels with red and blue above 200 in the bottom
      // quarter.
      while (white <= 20 && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        decor.draw(new Canvas(shot));
        white = 0;
        for (int y = shot.getHeight() * 3 / 4; y < shot.getHeight(); y++) {
          for (int x = 0; x < shot.getWidth(); x++) {
            if (Color.red(shot.getPixel(x, y)) > 200 && Color.blue(shot.getPixel(x, y)) > 200) {
              white++;
            }
          }
        }
      }
      assertTrue("nothing drawn by the logo screen", white > 20);
      // The centre must be pure black, which a screen painted all white would fail even though it
      // passes the pixel count.
      assertEquals(Color.BLACK, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    } finally {
      controller.pause().stop().destroy();
    }
  }
}

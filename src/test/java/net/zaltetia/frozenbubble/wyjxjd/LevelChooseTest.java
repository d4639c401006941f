/*
 * Robolectric tests of LevelChoose's level grid. They check which cells open for the topLevel
 * stored in shared preferences, paging by twenty, what a click on an open or closed cell starts,
 * the full-version purchase prompt, and a level file that cannot be read. A cell's state is read
 * from the adapter's HashMap items under ItemImage and ItemText, and a click's effect from the
 * next Activity the screen started, which is null when none was started.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Looper;
import android.widget.GridView;
import com.game.bill.PaymentActivity;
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
public class LevelChooseTest {
  private SharedPreferences prefs;
  private LevelChoose levels;
  private GridView grid;

  @Before
  public void setUp() {
    ShadowDialog.reset();
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd",
        Context.MODE_PRIVATE);
  }

  private void start(int topLevel) {
    // Written before the screen is built, so its onCreate reads it.
    prefs.edit().putInt("topLevel", topLevel).commit();
    levels = Robolectric.buildActivity(LevelChoose.class).setup().get();
    grid = levels.findViewById(R.id.level_grid);
  }

  private Object cell(int position, String key) {
    return ((HashMap<?, ?>) grid.getAdapter().getItem(position)).get(key);
  }

  private Intent clickLevel(int position) {
    // No view is passed, and position and id are equal.
    grid.performItemClick(null, position, position);
    return shadowOf(levels).getNextStartedActivity();
  }

  @Test
  public void gridShowsTwentyLevelsAPageAndClosesThoseNotReached() {
    // With topLevel 1, cell 1 is open and cell 2 is closed. ItemText is one-based, so page two
    // starts at 21. A second next stays on that page, and prev goes back to the first. A click on
    // the closed cell starts nothing.
    start(1);
    assertEquals(20, grid.getAdapter().getCount());
    assertEquals(com.qz.game01.R.drawable.gc_leaderboard_search_friend_icon, cell(1, "ItemImage"));
    assertEquals(com.qz.game01.R.drawable.gc_leaderboard_title_remind, cell(2, "ItemImage"));
    levels.findViewById(R.id.btn_next).performClick();
    assertEquals(21, cell(0, "ItemText"));
    levels.findViewById(R.id.btn_next).performClick();
    assertEquals(21, cell(0, "ItemText"));
    levels.findViewById(R.id.btn_prev).performClick();
    assertEquals(1, cell(0, "ItemText"));
    assertNull(clickLevel(2));
  }

  @Test
  public void levelTwoPlays() {
    start(1);
    Intent play = clickLevel(1);
    assertEquals(FrozenBubble.class.getName(), play.getComponent().getClassName());
    assertEquals(1, prefs.getInt("level", 0));
    // getBoolean defaults to true here, so false proves the screen wrote the challenge mode off.
    assertFalse(prefs.getBoolean("challenge_mode", true));
  }

  @Test
  public void levelThreeAsksForTheFullVersionWhichAnswersUnpaid() {
    start(2);
    assertNull(clickLevel(2));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Levels from 3 on are in the full version. Buy it?", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent pay = shadowOf(levels).getNextStartedActivity();
    assertEquals("001", pay.getStringExtra("BILLING_SN"));

    // The payment screen built from that intent finishes itself with a failure toast. The full
    // version stays locked, and level 3 still starts nothing.
    ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(true, payment.get().isFinishing());
    assertEquals("The purchase did not go through", ShadowToast.getTextOfLatestToast());
    assertFalse(prefs.getBoolean("unlock_all_level", false));
    assertNull(clickLevel(2));
  }

  /** A level screen whose level file cannot be read. */
  public static class Unreadable extends LevelChoose {
    @Override
    public AssetManager getAssets() {
      return ReflectionHelpers.callConstructor(AssetManager.class);
    }
  }

  /**
   * The timeout fails the test if the screen hangs instead of giving up.
   */
  @Test(timeout = 20000)
  public void anUnreadableLevelFileLeavesTheGridClosedInsteadOfHanging() {
    prefs.edit().putInt("topLevel", 1).commit();
    levels = Robolectric.buildActivity(Unreadable.class).setup().get();
    grid = levels.findViewById(R.id.level_grid);
    assertEquals(20, grid.getAdapter().getCount());
    // Even cell 0 shows the closed image, and clicking it starts nothing.
    assertEquals(com.qz.game01.R.drawable.gc_leaderboard_title_remind, cell(0, "ItemImage"));
    assertNull(clickLevel(0));
  }
}

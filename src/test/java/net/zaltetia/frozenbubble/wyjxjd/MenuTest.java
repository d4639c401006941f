/*
 * Drives the main menu Activity under Robolectric and checks three things: that the sound button
 * swaps its picture, that Help and About open and About's Back returns to the menu, and that Back
 * only leaves through the exit dialog's confirm button. Each test builds a fresh Menu after
 * clearing recorded dialogs, so getLatestAlertDialog sees only this test's dialog.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import net.zaltetia.frozenbubble.wyjxjd.ui.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
  private Menu menu;

  @Before
  public void setUp() {
    ShadowDialog.reset();
    // Sound is set through a static call, so it is put back on before each test; the toggle test
    // expects to start from on and end off.
    FrozenBubble.setSoundOn(true);
    menu = Robolectric.buildActivity(Menu.class).setup().get();
  }

  /**
   * getNextStartedActivity gives null when the click started nothing, so a missing navigation
   * fails here with a NullPointerException.
   */
  private String clickAndFollow(Activity activity, int id) {
    activity.findViewById(id).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next.getComponent().getClassName();
  }

  @Test
  public void soundButtonTogglesItsPicture() {
    View sound = menu.findViewById(R.id.btn_sound);
    assertEquals(com.qz.game01.R.drawable.gc_step_unfocus, shadowOf(sound.getBackground()).getCreatedFromResId());
    sound.performClick();
    assertFalse(FrozenBubble.getSoundOn());
    assertEquals(com.qz.game01.R.drawable.gc_start_logo, shadowOf(sound.getBackground()).getCreatedFromResId());
  }

  @Test
  public void helpAndAboutOpenAndComeBack() {
    // Help leaves the menu running but About finishes it, so Back from About has to start a new
    // Menu.
    assertEquals(Help.class.getName(), clickAndFollow(menu, R.id.btn_help));
    assertFalse(menu.isFinishing());
    assertEquals(Aboutus.class.getName(), clickAndFollow(menu, R.id.btn_aboutus));
    assertTrue(menu.isFinishing());

    Aboutus about = Robolectric.buildActivity(Aboutus.class).setup().get();
    about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(Menu.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    assertTrue(about.isFinishing());
  }

  @Test
  public void backLeavesAfterTheExitDialog() {
    menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // Cancel must keep the menu and confirm must finish it; both are checked on the same Menu
    // instance.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // The dialog's effects are asserted only after the main looper has run its queued tasks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(menu.isFinishing());
    menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(menu.isFinishing());
  }
}

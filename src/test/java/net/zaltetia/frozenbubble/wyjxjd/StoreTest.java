/*
 * Checks the store list and an unpaid purchase, writing the preferences file the Store is expected
 * to read and then reading it back to see what was granted.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import com.game.bill.PaymentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
  private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
      .getSharedPreferences("net.zaltetia.frozenbubble.wyjxjd", Context.MODE_PRIVATE);

  @Test
  public void listsTheFullVersionOnlyWhileItIsNotOwned() {
    ListView list = Robolectric.buildActivity(Store.class).setup().get().getListView();
    assertEquals(10, list.getAdapter().getCount());
    assertEquals("激活游戏完整版", list.getAdapter().getItem(0));
    // commit() writes synchronously, so the Store built next already sees the full version as
    // owned and lists one entry fewer, 9 instead of 10.
    prefs.edit().putBoolean("unlock_all_level", true).commit();
    list = Robolectric.buildActivity(Store.class).setup().get().getListView();
    assertEquals(9, list.getAdapter().getCount());
  }

  @Test
  public void purchaseAnswersUnpaidAndGrantsNothing() {
    Store store = Robolectric.buildActivity(Store.class).setup().get();
    ListView list = store.getListView();
    // Row 1 is expected to start payment with billing code 002.
    list.performItemClick(null, 1, 1);
    Intent pay = shadowOf(store).getNextStartedActivity();
    assertEquals("002", pay.getStringExtra("BILLING_SN"));
    ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup();
    // Billing answers are posted to the main looper, so the payment screen finishes and shows its
    // toast only once the looper idles.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(payment.get().isFinishing());
    assertEquals("The purchase did not go through", ShadowToast.getTextOfLatestToast());
    // An unpaid purchase leaves the skip count at its default of 0.
    assertEquals(0, prefs.getInt("item_skip", 0));
  }
}

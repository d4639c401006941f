/*
 * Drives the payment, exit and volume helpers in CmccPayActivity and DianxinPayPro against a plain
 * Robolectric activity, logging every callback as a string in calls. Each test resets shadow
 * dialogs and initialises both helpers with a fresh activity. It then either checks a returned
 * EPayStatus and the callbacks that follow once the main looper idles, or clicks dialog buttons
 * and reads the finish state, the music stream volume or a stored record. Paid items are kept as
 * PreferenceUtil records, which the tests read back or write to mark an item as paid.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;
import df.util.android.PreferenceUtil;
import df.util.android.ResourceUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayHelpersTest {
  private Activity activity;
  private final List<String> calls = new ArrayList<>();
  /**
   * Each callback appends one entry, so tests compare whole sequences, such as fail followed by
   * finish E_FAIL for one item.
   */
  private final IPayCallback callback = new IPayCallback() {
    public void onSuccess(String payName) {
      calls.add("success " + payName);
    }

    public void onFail(EPayStatus status, String payName) {
      calls.add("fail " + payName);
    }

    public void onCancel(String payName) {
      calls.add("cancel " + payName);
    }

    public void onFinish(EPayStatus status, String payName) {
      calls.add("finish " + status + " " + payName);
    }
  };

  @Before
  public void setUp() {
    // Clears the shadow's record of the latest dialog, so a test cannot read one left by an
    // earlier test.
    ShadowDialog.reset();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    CmccPayActivity.init(activity);
    DianxinPayPro.init(activity);
  }

  private AudioManager audio() {
    return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
  }

  @Test
  public void cmccBillingAnswersUnpaid() {
    assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(activity, "0001", false, callback));
    // The second request also answers E_PAYING, but only the first started activity is run below,
    // and the expected calls name 0001 alone.
    assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(activity, "0002", false, callback));
    ActivityController<CmccPayActivity> pay = Robolectric.buildActivity(CmccPayActivity.class,
        shadowOf(activity).getNextStartedActivity()).setup();
    // Idling the main looper lets the pay activity run its posted work, finish, and report the
    // failure.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(pay.get().isFinishing());
    pay.pause().stop().destroy();
    assertEquals(List.of("fail 0001", "finish E_FAIL 0001"), calls);
    // An unpaid result leaves no true record for the item, so the read falls back to false.
    assertEquals(false, PreferenceUtil.readRecord(activity, "dy.game.inform710", "0001", false));
  }

  @Test
  public void cmccCheckRefusesBadArgumentsAndWhatIsPaid() {
    assertEquals(EPayStatus.E_PARAME_ERROR, CmccPayActivity.checkPayCmcc(activity, "", false, callback));
    assertEquals(EPayStatus.E_PARAME_ERROR, CmccPayActivity.checkPayCmcc(activity, "0001", false, null));
    // A true record under the same key makes the item count as paid; none of these refused calls
    // starts an activity.
    PreferenceUtil.saveRecord(activity, "dy.game.inform710", "0003", true);
    assertEquals(EPayStatus.E_HAVE_PAID, CmccPayActivity.checkPayCmcc(activity, "0003", false, callback));
    assertEquals(null, shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void cmccExitRunsTheChosenBranch() {
    List<String> ran = new ArrayList<>();
    // The first runnable belongs to OK and the second to cancel. Negative runs only cancel and
    // keeps the activity open; positive runs ok and finishes the activity.
    CmccPayActivity.exit(activity, () -> ran.add("ok"), () -> ran.add("cancel"));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("cancel"), ran);
    assertTrue(!activity.isFinishing());
    CmccPayActivity.exit(activity, () -> ran.add("ok"), () -> ran.add("cancel"));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("cancel", "ok"), ran);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void volumeMovesBetweenGameAndOutside() {
    int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // With false, the music stream goes to 0. volumeGameOut then sets 70 % of max, rounded: for a
    // max of 15, round(15 * 0.7) = round(10.5) = 11. volumeGameIn restores the max / 3 level that
    // was set before volumeGameOut.
    CmccPayActivity.volumeInitial(activity, false);
    assertEquals(0, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    audio().setStreamVolume(AudioManager.STREAM_MUSIC, max / 3, 0);
    CmccPayActivity.volumeGameOut(activity);
    assertEquals(Math.round(max * 0.7f), audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    CmccPayActivity.volumeGameIn(activity);
    assertEquals(max / 3, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void settingMusicDialogSetsTheVolume() {
    int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    audio().setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
    CmccPayActivity.settingMusicDialog(activity);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The seek bar starts at its max because the stream was set to max above. Moving it to 0
    // changes the stream at once, before OK is pressed.
    SeekBar seek = dialog.findViewById(ResourceUtil.getIdResourceIdFromName(activity, "enjoyit_music_seek"));
    assertEquals(seek.getMax(), seek.getProgress());
    seek.setProgress(0);
    assertEquals(0, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    dialog.findViewById(ResourceUtil.getIdResourceIdFromName(activity, "enjoyit_music_ok_btn")).performClick();
    assertTrue(!dialog.isShowing());
  }

  @Test
  public void dianxinBillingAnswersUnpaid() {
    assertEquals(EPayStatus.E_PAYING,
        DianxinPayPro.checkPayDianxin(activity, "full", "001", "intro", "thanks", false, callback));
    // The answer is E_PAYING at once; the fail and finish callbacks arrive only when the main
    // looper idles.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("fail full", "finish E_FAIL full"), calls);
    assertEquals(false, PreferenceUtil.readRecord(activity, "dy710", "full", false));
    DianxinPayPro.checkPayDianxin(activity, "full", "001", "intro", "thanks", false, callback);
    shadowOf(Looper.getMainLooper()).idle();
    // A second request after a failure runs again and adds another pair, four entries in all.
    assertEquals(4, calls.size());
  }

  @Test
  public void dianxinExitDialogLeavesOnOk() {
    DianxinPayPro.exitDialog(activity);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The exit message is compared as literal text, and the positive button must finish the
    // activity once the looper runs.
    assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}

/*
 * Stand-in for China Telecom's game SMS billing SDK (cn.game189.sms), which cannot be had here.
 * Only the members the project calls. No fee is ever paid: checkFee fails and its dialog closes.
 */
package cn.game189.sms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SMS {
	public static final int FAIL_NO_SERVICE = -1;

	public static void gameStart(Activity act) {
	}

	public static void gameExit(Activity act) {
	}

	public static boolean checkFee(final String feeName, Activity act, final SMSListener listener, String feeCode,
			String feeInfo, String okInfo, boolean repeated) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.smsFail(feeName, FAIL_NO_SERVICE);
				listener.smsCancel(feeName, FAIL_NO_SERVICE);
			}
		});
		return false;
	}
}

/*
 * Stand-in for China Mobile's game billing SDK (cn.emagsoftware.gamebilling), which cannot be had here.
 * Only the members the project calls. Billing always answers unpaid: doBilling fails and no code is ever activated.
 */
package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface BillingCallback {
		void onBillingSuccess(String message);

		void onBillingFail(String message);

		void onUserOperCancel(String message);
	}

	public static void initializeApp(Activity act) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static boolean getActivateFlag(String billingIndex) {
		return false;
	}

	/** The SDK's exit dialog. */
	public static void exit(Activity act, final GameExitCallback callback) {
		new AlertDialog.Builder(act)
				.setMessage("Exit the game?")
				.setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	/** No billing service here: the request ends as failed, after the caller has returned. */
	public static void doBilling(Context ctx, boolean useSms, boolean repeated, final String billingIndex,
			final BillingCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onBillingFail(billingIndex);
			}
		});
	}
}

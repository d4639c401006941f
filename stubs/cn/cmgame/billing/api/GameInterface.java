/*
 * Stand-in for China Mobile's game billing SDK (cn.cmgame.billing), which cannot be had here.
 * Only the members the project calls. Billing always answers unpaid: doBilling fails.
 */
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {
	public static final int BILLING_RESULT_SUCCESS = 1;
	public static final int BILLING_RESULT_FAILED = 2;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Context ctx) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/** The SDK's exit dialog. */
	public static void exit(Context ctx, final GameExitCallback callback) {
		new AlertDialog.Builder(ctx)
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
			String cpParam, final IPayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(BILLING_RESULT_FAILED, billingIndex, null);
			}
		});
	}
}

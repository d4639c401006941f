/*
 * Hands exit to GameInterface.exit; the given Activity finishes only when the callback confirms
 * exit, and a cancel leaves it running.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

public class MobileGameExit {
	public static void exitGame(final Activity act) {
		GameInterface.exit(act, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				act.finish();
			}

			@Override
			public void onCancelExit() {
			}
		});
	}
}

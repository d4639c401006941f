/*
 * Window setup helpers: one hides the title bar and must run before setContentView; the other sets
 * the fullscreen flag, hiding the status bar.
 */
package net.zaltetia.frozenbubble.wyjxjd;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {
	public static void noTitleBar(Activity act) {
		act.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void noNotificationBar(Activity act) {
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}

/*
 * Finishes the given activity, then kills the whole current process.
 */
package df.util.android;

import android.app.Activity;

public class ApplicationUtil {
	public static void exitApp(Activity act) {
		act.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

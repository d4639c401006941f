/*
 * Writes info or error log lines after joining all message parts with no separator, so callers
 * must supply their own spaces.
 */
package df.util.android;

import android.util.Log;

public class LogUtil {
	public static void i(String tag, String... msgs) {
		Log.i(tag, join(msgs));
	}

	public static void e(String tag, String... msgs) {
		Log.e(tag, join(msgs));
	}

	private static String join(String[] msgs) {
		StringBuilder sb = new StringBuilder();
		for (String msg : msgs) {
			sb.append(msg);
		}
		return sb.toString();
	}
}

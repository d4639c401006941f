/*
 * Reads and writes single float or boolean values in a named private SharedPreferences file,
 * opened afresh on each call; the overload is chosen by the type of the default or value argument.
 */
package df.util.android;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static SharedPreferences prefs(Context ctx, String file) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static float readRecord(Context ctx, String file, String key, float defValue) {
		return prefs(ctx, file).getFloat(key, defValue);
	}

	public static boolean readRecord(Context ctx, String file, String key, boolean defValue) {
		return prefs(ctx, file).getBoolean(key, defValue);
	}

	public static void saveRecord(Context ctx, String file, String key, float value) {
		// commit writes synchronously and blocks until the value is stored; its boolean result is
		// ignored here.
		prefs(ctx, file).edit().putFloat(key, value).commit();
	}

	public static void saveRecord(Context ctx, String file, String key, boolean value) {
		prefs(ctx, file).edit().putBoolean(key, value).commit();
	}
}

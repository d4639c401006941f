/*
 * Looks up layout or view-id resource numbers by name in the app's own package; getIdentifier
 * returns 0 when no resource has that name.
 */
package df.util.android;

import android.content.Context;

public class ResourceUtil {
	public static int getLayoutResourceIdFromName(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	public static int getIdResourceIdFromName(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}
}

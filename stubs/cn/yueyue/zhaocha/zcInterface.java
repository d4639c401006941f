/*
 * Stand-in for the cn.yueyue.zhaocha item SDK of spot-the-difference games, which cannot be had here.
 * UseItem uses the tool on the Activity given to setConfig: it calls that Activity's useTool().
 */
package cn.yueyue.zhaocha;

import android.app.Activity;
import android.view.View;

public class zcInterface {
	private static Activity sActivity;

	public static void setConfig(Activity act, View v) {
		sActivity = act;
	}

	public static void UseItem() {
		try {
			sActivity.getClass().getMethod("useTool").invoke(sActivity);
		} catch (Exception e) {
			throw new IllegalStateException("no tool on " + sActivity, e);
		}
	}
}

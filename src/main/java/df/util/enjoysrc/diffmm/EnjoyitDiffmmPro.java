/*
 * Connects the game's lifecycle to the pay helper classes: initCtx initialises both and sets the
 * starting volume from the music setting; gameResume and gamePause toggle a static pause flag and
 * adjust volume; exitToMenu keeps the flag set while the exit prompt runs.
 */
package df.util.enjoysrc.diffmm;

import android.app.Activity;
import android.widget.Toast;

import df.util.enjoyad.dianxin_cmcc_liantong_pay.CmccPayActivity;
import df.util.enjoyad.dianxin_cmcc_liantong_pay.DianxinPayPro;

public class EnjoyitDiffmmPro {
	/**
	 * Static, so one flag is shared by every activity; read through isPause.
	 */
	private static boolean mPause = false;

	public static void initCtx(Activity act) {
		CmccPayActivity.init(act);
		DianxinPayPro.init(act);
		CmccPayActivity.volumeInitial(act, CmccPayActivity.isMusicEnabled());
	}

	public static void gameResume(Activity act) {
		mPause = false;
		CmccPayActivity.volumeGameIn(act);
	}

	public static void gamePause(Activity act) {
		mPause = true;
		CmccPayActivity.volumeGameOut(act);
	}

	public static boolean isPause() {
		return mPause;
	}

	public static void showPromptSuccessAct(Activity act) {
		Toast.makeText(act, "全部找到了！", Toast.LENGTH_SHORT).show();
	}

	/** Back: the game stands still while the exit dialog asks. */
	public static void exitToMenu(Activity act) {
		mPause = true;
		// The runnable passed here clears the flag again when CmccPayActivity runs it, letting
		// play resume.
		CmccPayActivity.exit(act, null, new Runnable() {
			public void run() {
				mPause = false;
			}
		});
	}
}

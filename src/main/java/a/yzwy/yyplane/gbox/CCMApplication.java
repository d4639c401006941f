/*
 * Loads the native library megjb when the application process is created.
 */
package a.yzwy.yyplane.gbox;

import android.app.Application;

public class CCMApplication extends Application {

	@Override
	public void onCreate() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

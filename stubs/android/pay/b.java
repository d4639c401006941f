/*
 * Stand-in for the pay service the game installs (android.pay), which cannot be had here.
 * No billing can be reached: every purchase ends unpaid (failed) on the main thread, where a billing answer arrives.
 */
package android.pay;

import android.os.Handler;
import android.os.Looper;

public class b implements a_2 {
	private volatile boolean busy;
	private volatile int status;
	private volatile int item;

	public void a(final byte item) {
		busy = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				b.this.item = item;
				status = 2;
				busy = false;
			}
		});
	}

	public boolean a() {
		return busy;
	}

	public int b() {
		return status;
	}

	public int d() {
		return item;
	}

	public void c() {
		status = 0;
	}
}

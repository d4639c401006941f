/*
 * Stand-in for a pay service the game calls (android.pay), which cannot be had here.
 */
package android.pay;

public interface a_2 {
	/** Starts the purchase of an item; the result comes later through b() and d(). */
	void a(byte item);

	/** True while a purchase is in progress. */
	boolean a();

	/** Result of the last purchase: 1 paid, 2 failed or cancelled, 0 none. */
	int b();

	/** The item of the finished purchase. */
	int d();

	/** Clears the result. */
	void c();
}

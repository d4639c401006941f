/*
 * Declares a class whose only member is a private static field that starts as null.
 */
package net.zaltetia.frozenbubble.wyjxjd;

public class StoreHelper {
	private static StoreHelper _storeHelper = null;   
	
	
}

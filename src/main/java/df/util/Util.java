/*
 * Builds a log tag from a class by returning its simple name.
 */
package df.util;

public class Util {
	public static String toTAG(Class<?> clazz) {
		return clazz.getSimpleName();
	}
}

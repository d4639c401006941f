/*
 * Treats null and zero-length strings alike as empty; a string of only spaces is not empty.
 */
package df.util.type;

public class StringUtil {
	public static boolean empty(String str) {
		return str == null || str.length() == 0;
	}
}

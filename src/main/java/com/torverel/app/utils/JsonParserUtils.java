/*
 * Upper-cases a string's first character and leaves the rest as it is.
 */
package com.torverel.app.utils;

public class JsonParserUtils {

	/**
	 * Upper-cases the first letter only, so a field name becomes its getter's suffix:
	 * "balance2" gives "Balance2", "NICKNAME" stays "NICKNAME". Null and "" come back unchanged.
	 */
	public static String capitalizeFirst(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}

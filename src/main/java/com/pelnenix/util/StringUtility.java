/*
 * Treats null and zero-length strings alike; whitespace still counts as content.
 */
package com.pelnenix.util;

public class StringUtility {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}

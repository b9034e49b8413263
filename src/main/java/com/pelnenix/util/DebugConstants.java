/*
 * Constant debug switches, both off, so branches testing them never run.
 */
package com.pelnenix.util;

public class DebugConstants {
	public static final boolean DEBUG_CONTACT_LIST = false;
	public static final boolean DEBUG_SMART_CONTENT = false;
}

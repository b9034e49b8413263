/*
 * Static wrappers over android.util.Log that prefix the message with the method name and a colon,
 * so log("Tag", "load", "done") writes "load: done" at debug level; two-argument forms log the
 * message unchanged.
 */
package com.pelnenix.util;

import android.util.Log;

public class CCLogger {

	public static void log(String tag, String method, String message) {
		Log.d(tag, method + ": " + message);
	}

	public static void verbose(String tag, String method, String message) {
		Log.v(tag, method + ": " + message);
	}

	public static void warn(String tag, String method, String message) {
		Log.w(tag, method + ": " + message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String method, String message, Throwable t) {
		Log.e(tag, method + ": " + message, t);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}

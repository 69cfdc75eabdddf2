/*
 * Writes debug, error and info log lines. Each message is turned into text with String.valueOf
 * first.
 */
package com.torverel.app.utils;

import android.util.Log;

/**
 * Logging. msg may be any object (e.g. a JSONObject, or null) and is logged as its text.
 */
public class Ld {

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}
}

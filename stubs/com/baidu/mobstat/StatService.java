/*
 * Stand-in for the analytics SDK's StatService (com.baidu.mobstat): the served SDK fails bytecode
 * verification under Robolectric, and an analytics service is not rebuilt. Page visits are only
 * counted here, nothing is sent.
 */
package com.baidu.mobstat;

import android.app.Activity;

public class StatService {

	private static int resumed;

	public static synchronized void onResume(Activity activity) {
		resumed++;
	}

	public static synchronized void onPause(Activity activity) {
		resumed--;
	}
}

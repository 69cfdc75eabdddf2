// Stand-in for the Mob SDK entry point (MobSDK.init). Nothing to set up: the share stand-in needs no keys.
package com.mob;

import android.content.Context;

public class MobSDK {

	public static void init(Context context) {
	}
}

// Stand-in for the JPush SDK's JPushInterface. The push service is not rebuilt: init and setDebugMode
// do nothing, the registration id is a per-install id kept in the app's SharedPreferences, and the
// action/extra names are the ones MyJPushReceiver and the manifest's receiver filter use, so a test
// can deliver a push intent itself.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush_registration";
	private static final String KEY_ID = "registration_id";

	/** No push service runs here. */
	public static void init(Context context) {
	}

	/** No push service runs here, so there is nothing to log. */
	public static void setDebugMode(boolean debug) {
	}

	/** Made on the first ask and kept in the app's SharedPreferences, so it stays the same for this install. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (id == null) {
			// The id is made on the device at the first call; the JPush SDK's id comes from its
			// push server once registration succeeds.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}

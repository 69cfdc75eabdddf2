/*
 * Drives MyJPushReceiver with broadcasts shaped like push-service intents and checks what follows.
 * A custom message becomes a dialog on the screen in front, or a toast when it isn't JSON. An
 * opened notification starts MainActivity with the push extra. A new registration id is stored on
 * the user's server record only once someone is logged in.
 */
package com.torverel.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Push intents delivered to MyJPushReceiver as the push service sends them. */
public class MyJPushReceiverTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends one broadcast with a single string extra, then idles the main looper so the receiver
	 * and any work it posts to the main thread finish before the caller asserts.
	 */
	private void push(String action, String extra, String value) {
		app.sendBroadcast(new Intent(action).putExtra(extra, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customMessageShowsDialogOnTheScreenInFront() {
		ActivityController<MapActivity> front = Robolectric.buildActivity(MapActivity.class).setup();
		// The shadow ActivityManager reports MapActivity, the activity built above, as the top
		// task's activity, so the dialog is expected there.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MapActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"code\":\"0101\",\"message\":\"车辆电量低，请尽快还车\"}");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("车辆电量低，请尽快还车", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tv_dialog_single_title)).getText().toString());
		// A message that isn't JSON is reported.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "车辆电量低");
		assertEquals("解析错误", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.tv_toast)).getText().toString());
		front.destroy();
	}

	@Test
	public void openedNotificationOpensMain_newPushIdUploadedOnlyWhenLoggedIn() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("{\"type\":\"1\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));

		String id = JPushInterface.getRegistrationID(app);
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, id);
		// Lets any request the receiver started finish first, so a missing PUSHID below means
		// nothing was uploaded, not that the upload is still pending.
		settle();
		assertFalse(server.find("users", "ID", "10001").has("PUSHID"));
		logIn("13800000001");
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, id);
		// After logging in, the same id is broadcast again. The upload completes later, so the
		// test polls until user 10001, the user behind this phone number, has PUSHID.
		waitFor(() -> server.find("users", "ID", "10001").has("PUSHID"));
		assertEquals(id, server.find("users", "ID", "10001").get("PUSHID").getAsString());
	}
}

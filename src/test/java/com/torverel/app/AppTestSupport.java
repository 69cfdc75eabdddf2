/*
 * Gives every test the shared StubServer reset to its seed data, plus helpers that drive screens
 * until the app's network calls have come back. settle drains the serial AsyncTask executor and
 * then the main looper, a few rounds in a row. start, click and the no-server helpers all build on
 * it. withoutServer swaps the server URL property and always restores it. The @Before and @After
 * pair also tracks every MainActivity created and interrupts its refresh thread, so those threads
 * do not outlive the test.
 */
package com.torverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.net.HttpUtils;
import com.torverel.app.net.NetConst;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.utils.SPF;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: the server stand-in back at its seed, and waits for the app's calls. */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {

	protected StubServer server;

	/** The main screens a test made; their minute-refresh threads end with the test. */
	private final List<Activity> mainScreens = new ArrayList<Activity>();

	@Before
	public void resetServer() {
		// The runner stored this object; the cast works only because the stubserver package is
		// kept out of the sandbox.
		server = (StubServer) System.getProperties().get(AppTestRunner.KEY);
		server.reset();
		// Records each MainActivity at creation, including ones the app starts by itself, for
		// stopRefreshThreads.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				if (activity instanceof MainActivity) {
					mainScreens.add(activity);
				}
			}
		});
	}

	@After
	public void stopRefreshThreads() throws Exception {
		// Reads the private field by reflection, so a rename of mFreshThread in MainActivity makes
		// every test fail here.
		Field thread = MainActivity.class.getDeclaredField("mFreshThread");
		thread.setAccessible(true);
		for (Activity main : mainScreens) {
			((Thread) thread.get(main)).interrupt();
		}
	}

	/** Lifecycle callbacks with nothing to do but what a subclass overrides. */
	private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle state) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		public void onActivityDestroyed(Activity activity) {}
	}

	/** Runs the main looper (replies, posted work) until the condition holds, or fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs all work due on the main looper, then tests the condition, so a
			// condition already true returns after one idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The short sleep lets background threads make progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts a screen and lets its first calls to the server come back. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible before settle
		// waits for the calls it made.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	/**
	 * Lets the app's calls finish: the AsyncTasks run one after another, so a marker passed through
	 * their executor comes after them; then their replies run on the main looper. A few rounds
	 * cover calls started from replies.
	 */
	protected static void settle() {
		for (int i = 0; i < 6; i++) {
			CountDownLatch latch = new CountDownLatch(1);
			// The executor runs tasks one at a time in order, so the latch opens only after every
			// task queued before it. Its onPostExecute work then waits on the main looper for the
			// idle below.
			AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
			try {
				// Each round waits at most 10 s.
				latch.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the steps with the app pointed where no server answers, so every call gets no reply. */
	protected void withoutServer(Runnable steps) {
		// Nothing answers on port 1, so every call in steps fails to connect instead of reaching
		// the stub.
		System.setProperty(NetConst.KEY_SERVER_URL, "http://localhost:1/");
		try {
			steps.run();
		} finally {
			System.setProperty(NetConst.KEY_SERVER_URL, server.baseUrl());
		}
	}

	/**
	 * A list screen with a full first page of 12 rows: the next page gets no reply, the rows stay,
	 * and the next scroll loads it.
	 */
	protected void assertLaterPageAskedForAgain(ListView list) {
		// Starts from 10 rows shown.
		assertEquals(10, list.getAdapter().getCount());
		withoutServer(() -> {
			// Selecting row 9, the last one, starts loading the next page, which fails because no
			// server answers.
			list.setSelection(9);
			settle();
		});
		assertEquals("网络数据异常", toastText());
		// After the failure the rows and the list stay, and the error toast is shown.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		// With the server back, moving to row 8 asks for the page again, and the two extra rows
		// arrive.
		list.setSelection(8);
		settle();
		assertEquals(12, list.getAdapter().getCount());
	}

	/** Starts a screen whose first calls get no reply. */
	protected <T extends Activity> T startWithoutServer(Class<T> type, Intent intent) {
		// A list carries the result out of the lambda, which cannot assign a local.
		List<T> started = new ArrayList<T>();
		withoutServer(() -> started.add(start(type, intent)));
		return started.get(0);
	}

	/** The text of the latest toast (the app shows it in R.id.tv_toast), or null. */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts use a custom view, so the text is read from R.id.tv_toast rather than
		// from the toast itself.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}

	/** The SMS code the server stand-in made for the phone (it writes codes to its log). */
	protected String smsCode(String phone) {
		// Reads the code from the stub's JSON state, an object of phone-to-code entries under
		// "codes"; this throws if no code was sent to that phone.
		return server.state.getAsJsonObject("codes").get(phone).getAsString();
	}

	/**
	 * Logs this install in as the phone's user the way LoginActivity does: SendCode, Login with the
	 * SMS code, and the reply's UserInfo stored in SPF.
	 */
	protected LoginResult logIn(String phone) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		// Both calls carry the same device id, so the login is tied to this install.
		headers.put("EquipmentID", SPF.getIMEI());
		Map<String, String> params = new HashMap<String, String>();
		params.put("Mobile", phone);
		// A fixed LoginCode is enough for the stub to issue an SMS code.
		params.put("LoginCode", "abcd");
		HttpUtils.post("SendCode", headers, params);
		params.clear();
		params.put("Mobile", phone);
		params.put("VerificationCode", smsCode(phone));
		JSONObject reply = new JSONObject(HttpUtils.post("Login", headers, params));
		// Only content.UserInfo from the Login reply is mapped to LoginResult; the rest of the
		// reply is ignored.
		LoginResult user = new Gson().fromJson(reply.getJSONObject("content").getJSONObject("UserInfo").toString(), LoginResult.class);
		// Storing the user and the id in SPF is what makes later screens treat the install as
		// logged in.
		SPF.setUserInfo(user);
		SPF.setUserId(user.getID());
		return user;
	}

	/** The next of the app's activities that this one started, or fails. */
	protected static Intent nextStarted(Activity activity) {
		Intent intent;
		do {
			// Skips the system's own screens, such as a permission request.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				fail("no activity started");
			}
		} while (intent.getComponent() == null);
		return intent;
	}
}

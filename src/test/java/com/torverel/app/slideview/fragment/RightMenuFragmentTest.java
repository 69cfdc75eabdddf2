/*
 * Checks the owner menu in MainActivity's right drawer for three kinds of user. A user who hasn't
 * applied fills JoinUsActivity's form and then sees the stored application's state. A user with an
 * accepted application gets the menu without a join button. A joined owner sees the unread count
 * and each entry's screen, and the count clears on resume once the messages are read.
 */
package com.torverel.app.slideview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.ui.AgreementsAndAbouts;
import com.torverel.app.ui.BindBankCardActivity;
import com.torverel.app.ui.CarBuildHistoryActivity;
import com.torverel.app.ui.JoinUsActivity;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.ui.MessageActivity;
import com.torverel.app.ui.MyBanmabiActivity;
import com.torverel.app.ui.MyCarInfoActivity;
import com.torverel.app.ui.MyCarOderHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The owner menu in the main screen's right drawer. */
public class RightMenuFragmentTest extends AppTestSupport {

	/**
	 * Opens the right drawer directly, without a button. It then steps the looper and
	 * computeScroll until the slide ends, and asserts the drawer is open before the caller goes
	 * on.
	 */
	private static void openRight(MainActivity main) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.my_DrawerLayout);
		drawer.openDrawer(Gravity.RIGHT);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		settle();
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
	}

	@Test
	public void notJoinedAppliesAndTheMenuThenShowsTheApplicationPending() throws Exception {
		logIn("13800000002");
		MainActivity main = start(MainActivity.class, new Intent());
		openRight(main);
		click(main, R.id.bt_join);
		Intent toJoin = nextStarted(main);
		assertEquals(JoinUsActivity.class.getName(), toJoin.getComponent().getClassName());

		JoinUsActivity join = start(JoinUsActivity.class, toJoin);
		assertEquals(View.VISIBLE, join.findViewById(R.id.ll_join_form).getVisibility());
		((EditText) join.findViewById(R.id.et_join_name)).setText("李四");
		((EditText) join.findViewById(R.id.et_join_phone)).setText("13800000002");
		((EditText) join.findViewById(R.id.et_join_remark)).setText("白色五座电动车");
		click(join, R.id.bt_join_submit);
		// Submitting stores an application in state 1 for user 10002. The join screen then
		// finishes with RESULT_CODE_JOINUS.
		JsonObject apply = server.find("raiseApplies", "USERID", "10002");
		assertEquals("1", apply.get("STATE").getAsString());
		assertTrue(join.isFinishing());
		assertEquals(RightMenuFragment.RESULT_CODE_JOINUS, shadowOf(join).getResultCode());

		// Hands that result back to MainActivity as if JoinUsActivity had returned, so the menu
		// can reload before bt_join is tapped again.
		shadowOf(main).receiveResult(toJoin, RightMenuFragment.RESULT_CODE_JOINUS, null);
		settle();
		click(main, R.id.bt_join);
		JoinUsActivity state = start(JoinUsActivity.class, nextStarted(main));
		// On the second visit the state panel shows in place of the form, with the stored
		// application's STATE_MESSAGE.
		assertEquals(View.VISIBLE, state.findViewById(R.id.ll_join_state).getVisibility());
		assertEquals(apply.get("STATE_MESSAGE").getAsString(),
				((TextView) state.findViewById(R.id.tv_join_state)).getText().toString());
	}

	@Test
	public void acceptedApplicationTurnsTheMenuIntoTheOwnerMenu() throws Exception {
		// deepCopy leaves user 10001's own application untouched. The copy gives user 10002 the
		// same record as 10001, who is a joined owner in the third case.
		JsonObject apply = server.find("raiseApplies", "USERID", "10001").deepCopy();
		apply.addProperty("USERID", "10002");
		server.array("raiseApplies").add(apply);
		logIn("13800000002");
		MainActivity main = start(MainActivity.class, new Intent());
		// For this user bt_join is absent from the view tree, not just hidden, and with no unread
		// messages the count stays GONE.
		assertNull(main.findViewById(R.id.bt_join));
		assertEquals(View.GONE, main.findViewById(R.id.tv_message_count).getVisibility());
		click(main, R.id.ll_raise_mycar);
		assertEquals(MyCarInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void joinedShowsUnreadCountAndEntries() throws Exception {
		logIn("13800000001");
		// Built through a controller instead of start, so the test can pause and resume this same
		// MainActivity later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		settle();
		MainActivity main = controller.get();
		openRight(main);
		TextView count = (TextView) main.findViewById(R.id.tv_message_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());

		// Parallel to screens by index. ll_raise_about_us and ll_raise_connect_us both open
		// AgreementsAndAbouts and differ only in the showtype extra checked below.
		int[] entries = {R.id.ll_raise_mycar, R.id.ll_raise_banlance, R.id.ll_raise_message, R.id.ll_raise_car_history,
				R.id.ll_raise_baoyang_history, R.id.ll_raise_zhanghushezhi, R.id.ll_raise_about_us, R.id.ll_raise_connect_us};
		Class<?>[] screens = {MyCarInfoActivity.class, MyBanmabiActivity.class, MessageActivity.class,
				MyCarOderHistoryActivity.class, CarBuildHistoryActivity.class, BindBankCardActivity.class,
				AgreementsAndAbouts.class, AgreementsAndAbouts.class};
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			Intent next = nextStarted(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (entries[i] == R.id.ll_raise_message) {
				assertEquals("2", next.getStringExtra("ModuleType"));
			} else if (entries[i] == R.id.ll_raise_about_us) {
				assertEquals(AgreementsAndAbouts.JOINAgreement, next.getStringExtra("showtype"));
			} else if (entries[i] == R.id.ll_raise_connect_us) {
				assertEquals(AgreementsAndAbouts.CALLUS, next.getStringExtra("showtype"));
			}
		}

		// Both owner messages read elsewhere: back on the main screen the count is gone.
		for (String id : new String[]{"M301", "M302"}) {
			JsonObject read = new JsonObject();
			read.addProperty("USERID", "10001");
			read.addProperty("MESSAGEID", id);
			server.array("messageReads").add(read);
		}
		// The count is expected to refresh on resume. The TextView found before is reused, so the
		// check is made on that same view.
		controller.pause().resume();
		settle();
		assertEquals(View.GONE, count.getVisibility());
	}
}

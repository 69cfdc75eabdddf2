/*
 * Opens MainActivity's left drawer for a logged-in user and checks the nickname and the deposit
 * line. Every menu entry must start its own screen and close the drawer. A second case shows the
 * deposit line changing after a refund record appears on the server and the menu is opened again.
 */
package com.torverel.app.slideview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.ui.FalutDelarationActicity;
import com.torverel.app.ui.InviteFriendsActivity;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.ui.MessageActivity;
import com.torverel.app.ui.MoreActivity;
import com.torverel.app.ui.RechargeActivity;
import com.torverel.app.ui.RidingCouponActivity;
import com.torverel.app.ui.UserCarHistoryActivity;
import com.torverel.app.ui.UserInfoActivity;

import org.junit.Test;

import java.time.Duration;

/** The left menu of a logged-in user: deposit state, and an entry for each user screen. */
public class LeftMenuFragmentTest extends AppTestSupport {

	/**
	 * Steps the main looper 20 times by 50 ms and calls computeScroll each time, so the drawer's
	 * slide runs to its end before isDrawerOpen is read; settle then runs any pending work.
	 */
	private static DrawerLayout drawer(MainActivity main) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.my_DrawerLayout);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		settle();
		return drawer;
	}

	private static String depositState(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_deposit_state)).getText().toString();
	}

	@Test
	public void showsDepositStateAndEachEntryOpensItsScreenClosingTheMenu() throws Exception {
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ib_menu_left);
		assertTrue(drawer(main).isDrawerOpen(Gravity.LEFT));
		assertEquals("测试用户", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("保证金:¥299.00", depositState(main));

		// entries and screens are parallel: the entry at index i must start the activity at index
		// i, so the two arrays have to change together.
		int[] entries = {R.id.tv_menu_account, R.id.tv_menu_wallet, R.id.tv_menu_trips, R.id.tv_menu_coupons,
				R.id.tv_menu_messages, R.id.tv_menu_invite, R.id.tv_menu_fault, R.id.tv_menu_more};
		Class<?>[] screens = {UserInfoActivity.class, RechargeActivity.class, UserCarHistoryActivity.class,
				RidingCouponActivity.class, MessageActivity.class, InviteFriendsActivity.class,
				FalutDelarationActicity.class, MoreActivity.class};
		for (int i = 0; i < entries.length; i++) {
			// The drawer is reopened on every round because each entry click is expected to close
			// it.
			click(main, R.id.ib_menu_left);
			assertTrue(drawer(main).isDrawerOpen(Gravity.LEFT));
			click(main, entries[i]);
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
			assertFalse(drawer(main).isDrawerOpen(Gravity.LEFT));
		}
	}

	@Test
	public void depositStateOfUserWithoutDepositThenRefunding() throws Exception {
		logIn("13800000002");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ib_menu_left);
		DrawerLayout drawer = drawer(main);
		assertEquals("未缴保证金", depositState(main));

		// A refund in state 1 for user 10002 is written straight into the server data. The new
		// text is expected only after the drawer has closed and been reopened, and the drawer
		// calls between the two steps let each slide finish.
		JsonObject refund = new JsonObject();
		refund.addProperty("USERID", "10002");
		refund.addProperty("State", "1");
		server.array("depositRefunds").add(refund);
		drawer.closeDrawer(Gravity.LEFT);
		drawer(main);
		click(main, R.id.ib_menu_left);
		drawer(main);
		assertEquals("退款中", depositState(main));
	}
}

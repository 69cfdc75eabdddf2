/*
 * Follows the owner's coin balance across three screens: the balance with its records, the
 * withdrawal history, and a withdrawal that lowers the balance and adds a record under review. On
 * resume the balance and records reload. Further tests cover the login redirect, the empty list,
 * retry after no reply, a withdrawal over the balance, and later pages of both lists. Each result
 * is checked on screen and on the server.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The owner's coins, their records, the withdrawal records and a withdrawal. */
public class MyBanmabiActivityTest extends AppTestSupport {

	/**
	 * Builds the row straight from the adapter, so rows that are off screen or not laid out can
	 * still be read.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void ownerSeesCoinsAndWithdraws() throws Exception {
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ll_raise_banlance);
		Intent next = nextStarted(main);
		assertEquals(MyBanmabiActivity.class.getName(), next.getComponent().getClassName());
		// Kept as a controller rather than start() so the test can pause and resume this screen
		// later.
		ActivityController<MyBanmabiActivity> coins = Robolectric.buildActivity(MyBanmabiActivity.class, next).setup();
		settle();
		MyBanmabiActivity screen = coins.get();
		TextView balance = (TextView) screen.findViewById(R.id.tv_banmabi_num);
		ListView bills = (ListView) screen.findViewById(R.id.lv_banmabi_history);
		// Starts at 350.00 with four records, the newest, 180.00, first.
		assertEquals("350.00", balance.getText().toString());
		assertEquals(4, bills.getAdapter().getCount());
		assertEquals("180.00", row(bills, 0, R.id.bill_changemoney));

		click(screen, R.id.tv_withdraws_record);
		Intent toHistory = nextStarted(screen);
		assertEquals(MyBanmabiHistoryActivity.class.getName(), toHistory.getComponent().getClassName());
		MyBanmabiHistoryActivity history = start(MyBanmabiHistoryActivity.class, toHistory);
		ListView records = (ListView) history.findViewById(R.id.lv_withdraw_history);
		assertEquals(1, records.getAdapter().getCount());

		click(history, R.id.bt_withdraw);
		Intent toInput = nextStarted(history);
		BanmabiInputActivity input = start(BanmabiInputActivity.class, toInput);
		((EditText) input.findViewById(R.id.et_tixian_money)).setText("50");
		click(input, R.id.bt_comfirm);
		assertTrue(input.isFinishing());
		// Withdrawing 50 takes the server balance from 350.00 to 300.00 at once.
		assertEquals("300.00", server.find("users", "ID", "10001").get("raisebalance").getAsString());

		// Passing the input screen's result to the history screen by hand makes it reload, with
		// the new 50.00 row on top and under review.
		shadowOf(history).receiveResult(toInput, shadowOf(input).getResultCode(), null);
		settle();
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("50.00元", row(records, 0, R.id.tv_withdraw_money));
		assertEquals("审核中", row(records, 0, R.id.tv_withdraw_state));

		// Back on the coins screen: the balance comes from GetUserInfo's content.UserInfo.
		coins.pause().resume();
		settle();
		assertEquals("300.00", balance.getText().toString());
		assertEquals(5, bills.getAdapter().getCount());
		assertEquals("-50.00", row(bills, 0, R.id.bill_changemoney));
	}

	@Test
	public void loginEmptyNoReplyAndRefusedWithdrawal() throws Exception {
		// Logged out: the "login" reply opens the login screen; once logged in, an empty list.
		MyBanmabiActivity screen = start(MyBanmabiActivity.class, new Intent());
		Intent toLogin = nextStarted(screen);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		logIn("13800000002");
		// The result handed back from login makes the screen load again, now for a user with no
		// records.
		shadowOf(screen).receiveResult(toLogin, 834, null);
		settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lv_banmabi_history).getVisibility());

		// No reply: the retry view, whose button loads the records again.
		logIn("13800000001");
		screen = startWithoutServer(MyBanmabiActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.process_page).getVisibility());
		// Refresh loads again with the server answering, so the retry view hides and the four
		// records show.
		click(screen, R.id.btn_refresh);
		assertEquals(View.GONE, screen.findViewById(R.id.process_page).getVisibility());
		assertEquals(4, ((ListView) screen.findViewById(R.id.lv_banmabi_history)).getAdapter().getCount());

		// A withdrawal over the balance is refused and the input stays open.
		BanmabiInputActivity input = start(BanmabiInputActivity.class, new Intent());
		((EditText) input.findViewById(R.id.et_tixian_money)).setText("1000");
		click(input, R.id.bt_comfirm);
		// 1000 is over the 350 balance, so the withdrawal is refused and only the one seeded
		// withdrawal remains.
		assertTrue(!input.isFinishing());
		assertEquals("租车币余额不足", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
		assertEquals(1, server.array("raiseWithdrawals").size());
	}

	@Test
	public void aLaterPageWithNoReplyKeepsTheRowsAndIsAskedForAgain() throws Exception {
		// 12 coin records and 12 withdrawals.
		for (int i = 2; i <= 12; i++) {
			JsonObject withdrawal = server.find("raiseWithdrawals", "id", "W0001").deepCopy();
			withdrawal.addProperty("id", String.format(Locale.ROOT, "W%04d", i));
			server.array("raiseWithdrawals").add(withdrawal);
			if (i > 4) {
				JsonObject bill = server.find("raiseRecords", "ID", "RB0001").deepCopy();
				bill.addProperty("ID", String.format(Locale.ROOT, "RB%04d", i));
				bill.addProperty("CHANGESTIME", String.format(Locale.ROOT, "2024/07/%02d 09:00:00", i));
				server.array("raiseRecords").add(bill);
			}
		}
		logIn("13800000001");
		MyBanmabiActivity screen = start(MyBanmabiActivity.class, new Intent());
		// Both lists now exceed one ten-row page, so each can have its later page checked.
		assertLaterPageAskedForAgain((ListView) screen.findViewById(R.id.lv_banmabi_history));
		MyBanmabiHistoryActivity history = start(MyBanmabiHistoryActivity.class, new Intent());
		assertLaterPageAskedForAgain((ListView) history.findViewById(R.id.lv_withdraw_history));
	}
}

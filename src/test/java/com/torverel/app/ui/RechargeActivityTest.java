/*
 * Checks the wallet and its statement against the stub server. The wallet shows the balance handed
 * to it and the deposit, and reads the balance again when the top-up screen reports success. The
 * statement loads pages of ten as the list nears its end. The other tests feed the statement
 * empty, failing, session-less and unreadable replies.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.utils.SPF;

import org.junit.Test;

import stubserver.StubServer;

/** The wallet's balance and deposit state, and the statement's pages. */
public class RechargeActivityTest extends AppTestSupport {

	@Test
	public void walletShowsBalanceAndDeposit_refreshesAfterTopUp_statementPages() throws Exception {
		logIn("13800000001");
		// As the left menu opens it.
		RechargeActivity wallet = start(RechargeActivity.class, new Intent().putExtra("yueMoney", SPF.getBalance()));
		// 177.20 is the first account's balance as the login saved it.
		assertEquals("¥177.20元", text(wallet, R.id.tv_yu_money));
		assertEquals("保证金:¥299.00", text(wallet, R.id.tv_deposit_state));

		// After a top-up the balance is read again under content.UserInfo.
		server.find("users", "ID", "10001").addProperty("BALANCE", "227.20");
		click(wallet, R.id.pay_nextstep);
		Intent toTopUp = nextStarted(wallet);
		assertEquals(BalanceRecharge.class.getName(), toTopUp.getComponent().getClassName());
		// This result code makes the wallet ask for the balance again, and settle lets the reply
		// land.
		shadowOf(wallet).receiveResult(toTopUp, RechargeActivity.RESULTCODE_RechargeSuccess, null);
		settle();
		assertEquals("¥227.20元", text(wallet, R.id.tv_yu_money));

		click(wallet, R.id.tv_save);
		MyFinancialActivity statement = start(MyFinancialActivity.class, nextStarted(wallet));
		ListView list = (ListView) statement.findViewById(R.id.lv_financial_list);
		// The first page holds ten of the fourteen records.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("备注：订单支付 TV20240601011", row(list, 0));
		// Scrolling near the end loads the next page, and past it the end is told.
		list.setSelection(9);
		settle();
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("备注：支付宝充值", row(list, 13));
		// At row 13 another page is asked for. The empty answer gives the end toast and adds no
		// rows.
		list.setSelection(13);
		settle();
		assertEquals("数据已经全部加载", toastText());
		assertEquals(14, list.getAdapter().getCount());
	}

	/**
	 * Reads the remark text of one statement row by building that row's view from the adapter.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.financial_remark)).getText().toString();
	}

	@Test
	public void statementReplies_nullShowsRetry_faildShowsNoData_loginOpensLogin() throws Exception {
		logIn("13800000002");
		// With no reply the statement shows the network toast and keeps its retry page.
		MyFinancialActivity statement = startWithoutServer(MyFinancialActivity.class, new Intent());
		assertEquals("网络数据异常", toastText());
		View retry = statement.findViewById(R.id.btn_refresh);
		assertEquals(View.VISIBLE, statement.findViewById(R.id.process_page).getVisibility());

		// The retry reaches the server, and the second account has no records, so the empty view
		// shows.
		retry.performClick();
		settle();
		assertEquals("暂无账单记录", toastText());
		assertEquals(View.VISIBLE, statement.findViewById(R.id.tv_no_data).getVisibility());

		server.sessions.clear();
		retry.performClick();
		settle();
		assertEquals(LoginActivity.class.getName(), nextStarted(statement).getComponent().getClassName());
	}

	@Test
	public void aStatementPageThatCantBeReadKeepsTheRowsAndIsAskedForAgain() throws Exception {
		logIn("13800000001");
		MyFinancialActivity statement = start(MyFinancialActivity.class, new Intent());
		ListView list = (ListView) statement.findViewById(R.id.lv_financial_list);
		assertEquals(10, list.getAdapter().getCount());
		int[] asked = {0};
		// From here every statement request answers success with an empty object, which can't be
		// read as a page. asked counts these requests.
		server.on("UserFinancialRecord", r -> {
			asked[0]++;
			return StubServer.success(new JsonObject());
		});
		list.setSelection(9);
		settle();
		assertEquals("解析数据异常", toastText());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Moving the selection again asks for the page once more, so the count passes one.
		list.setSelection(8);
		settle();
		assertTrue(asked[0] > 1);
	}
}

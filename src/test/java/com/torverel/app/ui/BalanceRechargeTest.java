/*
 * Covers topping up the balance from RechargeActivity: the amount grid and the payment request the
 * server records. It also covers the screen's answers when the rules can't be fetched, when the
 * amount is below the minimum, when the network fails and when the session has ended.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;

/** Top up the balance: pick an amount, pay (the billing stand-ins answer unpaid). */
public class BalanceRechargeTest extends AppTestSupport {

	/**
	 * Clicks the grid cell at position, passing that child view and the position as both the
	 * position and the id.
	 */
	private static void pick(BalanceRecharge topUp, int position) {
		GridView grid = (GridView) topUp.findViewById(R.id.gv_chose_recharge_money);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void pickAnAmountAndPay_answersUnpaid() throws Exception {
		logIn("13800000001");
		RechargeActivity wallet = start(RechargeActivity.class, new Intent());
		click(wallet, R.id.pay_nextstep);
		BalanceRecharge topUp = start(BalanceRecharge.class, nextStarted(wallet));
		GridView grid = (GridView) topUp.findViewById(R.id.gv_chose_recharge_money);
		assertEquals(4, grid.getChildCount());
		assertEquals("充100元", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_item_recharge_money)).getText().toString());
		// The next-step button stays disabled until an amount is picked.
		assertFalse(topUp.findViewById(R.id.pay_nextstep).isEnabled());

		pick(topUp, 1);
		click(topUp, R.id.pay_nextstep);
		// The payment answer arrives later, so the test waits for the failure toast. The payment
		// row is recorded, but the balance stays 177.20 and the screen stays open.
		waitFor(() -> "支付失败".equals(toastText()));
		JsonObject payment = server.array("payments").get(0).getAsJsonObject();
		assertEquals("recharge", payment.get("KIND").getAsString());
		assertEquals("100.00", payment.get("MONEY").getAsString());
		assertEquals("1", payment.get("PAYWAY").getAsString());
		assertFalse(topUp.isFinishing());
		assertEquals("177.20", server.find("users", "ID", "10001").get("BALANCE").getAsString());
	}

	@Test
	public void replies_nullToasts_faildToasts_loginOpensLogin() throws Exception {
		logIn("13800000001");
		startWithoutServer(BalanceRecharge.class, new Intent());
		assertEquals("获取充值规则数据异常", toastText());

		// A rule of 5 falls below the 10 minimum, which the screen reports on the next-step tap.
		server.array("rechargeRules").get(0).getAsJsonObject().addProperty("CHARGEMONEY", "5");
		BalanceRecharge topUp = start(BalanceRecharge.class, new Intent());
		pick(topUp, 0);
		click(topUp, R.id.pay_nextstep);
		assertEquals("充值金额不能低于10元", toastText());

		withoutServer(() -> {
			click(topUp, R.id.pay_nextstep);
			assertEquals("网络数据异常", toastText());
		});

		server.sessions.clear();
		click(topUp, R.id.pay_nextstep);
		assertEquals(LoginActivity.class.getName(), nextStarted(topUp).getComponent().getClassName());
		// None of the refused attempts above left a payment record.
		assertTrue(server.array("payments").isEmpty());
	}
}

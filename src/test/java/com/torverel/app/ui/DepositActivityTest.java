/*
 * Drives the deposit screen against the shared test server and checks each outcome twice, once on
 * screen (toasts, visibility, result code) and once in the server's stored state. A user with no
 * deposit tries both payment ways and is answered unpaid each time. A paid user asks for a refund
 * three times: it is refused while an order is unpaid, redirected to login once the session is
 * gone, then granted. The last test covers empty replies and a login reply to the pay request.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.utils.SPF;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deposit's amount, paying it (the billing stand-ins answer unpaid) and its refund. */
public class DepositActivityTest extends AppTestSupport {

	/**
	 * Every refund attempt needs the same three steps in this order: click the return text, press
	 * OK in the confirmation dialog, then settle() so the reply has landed before the caller
	 * asserts.
	 */
	private static void askRefund(DepositActivity deposit) {
		click(deposit, R.id.tv_return_money);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		settle();
	}

	@Test
	public void payByAlipayOrWeChatAnswersUnpaid() throws Exception {
		logIn("13800000002");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		click(info, R.id.ll_deposit_state);
		DepositActivity deposit = start(DepositActivity.class, nextStarted(info));
		assertEquals("299", text(deposit, R.id.tv_deposit_money));
		assertEquals("需缴纳保证金", text(deposit, R.id.tv_need_pay_maoney));
		assertEquals(View.VISIBLE, deposit.findViewById(R.id.linearLayout).getVisibility());

		click(deposit, R.id.pay_nextstep);
		// The first reply arrives asynchronously, so wait for its toast, then reset the toasts so
		// the second assertion cannot pass on the stale one.
		waitFor(() -> "支付失败".equals(toastText()));
		ShadowToast.reset();
		click(deposit, R.id.weichat_pay_line);
		click(deposit, R.id.pay_nextstep);
		assertEquals("支付失败", toastText());

		JsonArray payments = server.array("payments");
		assertEquals(2, payments.size());
		// Payments are stored in click order, so the default way gives PAYWAY 1 and the WeChat
		// line gives 2. Each is for the full 299 shown on screen, written with two decimals.
		for (int i = 0; i < 2; i++) {
			JsonObject payment = payments.get(i).getAsJsonObject();
			assertEquals("deposit", payment.get("KIND").getAsString());
			assertEquals("" + (i + 1), payment.get("PAYWAY").getAsString());
			assertEquals("299.00", payment.get("MONEY").getAsString());
		}
		// An unpaid answer leaves the screen open and the deposit at 0.00, both locally and on the
		// server.
		assertFalse(deposit.isFinishing());
		assertEquals("0.00", SPF.getDeposit());
		assertEquals("0.00", server.find("users", "ID", "10002").get("DEPOSIT").getAsString());
	}

	@Test
	public void refund_faildWhileAnOrderIsUnpaid_loginOpensLogin_thenReturned() throws Exception {
		logIn("13800000001");
		DepositActivity deposit = start(DepositActivity.class, new Intent());
		assertEquals("已缴纳保证金", text(deposit, R.id.tv_need_pay_maoney));

		askRefund(deposit);
		assertEquals("您有未完成或未支付的订单，暂不能退还保证金", toastText());

		// With its sessions cleared, the server treats the saved token as logged out, so the next
		// refund gets the login reply.
		server.sessions.clear();
		askRefund(deposit);
		assertEquals(LoginActivity.class.getName(), nextStarted(deposit).getComponent().getClassName());

		logIn("13800000001");
		// Marking the pending order paid removes the only reason for refusal, so the third attempt
		// succeeds.
		server.find("orders", "ID", "O0012").addProperty("PAYSTATE", "1");
		askRefund(deposit);
		assertTrue(deposit.isFinishing());
		assertEquals(DepositActivity.RESULT_BACK_DEPOSIT, shadowOf(deposit).getResultCode());
		// After the refund the local deposit is the empty string, not 0.00, while the server holds
		// 0.00 and a refund row in State 1.
		assertEquals("", SPF.getDeposit());
		assertEquals("0.00", server.find("users", "ID", "10001").get("DEPOSIT").getAsString());
		assertEquals("1", server.find("depositRefunds", "USERID", "10001").get("State").getAsString());

		// The wallet then shows the refund under way and keeps the deposit screen shut.
		RechargeActivity wallet = start(RechargeActivity.class, new Intent());
		assertEquals("退款中", text(wallet, R.id.tv_deposit_state));
		click(wallet, R.id.ll_deposit_state);
		assertEquals("退款中，无法操作", toastText());
		// Refunding state blocks the deposit screen, so no activity is started.
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	@Test
	public void nullRepliesToast_loginReplyToPayOpensLogin() throws Exception {
		logIn("13800000002");
		// Loading with no reply already shows the network toast; the pay click inside
		// withoutServer shows the data-error toast instead.
		DepositActivity deposit = startWithoutServer(DepositActivity.class, new Intent());
		assertEquals("网络异常，请稍后再试!", toastText());
		withoutServer(() -> {
			click(deposit, R.id.pay_nextstep);
			assertEquals("网络数据异常", toastText());
		});

		// The "login" reply to DepositPay opens the login screen.
		server.sessions.clear();
		click(deposit, R.id.pay_nextstep);
		assertEquals("您的账号已在其他终端登陆，请重新登陆", toastText());
		assertEquals(LoginActivity.class.getName(), nextStarted(deposit).getComponent().getClassName());
		// A refused session stores no payment row.
		assertEquals(0, server.array("payments").size());
	}
}

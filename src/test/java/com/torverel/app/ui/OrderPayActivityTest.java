/*
 * Covers paying an unpaid order: the balance path with a coupon that lowers the amount, the Alipay
 * and WeChat paths that both answer unpaid, and each failing reply of the balance request. Amounts
 * are read off the screen, while the stub server's users, orders, coupons and payments arrays show
 * what a payment changed. A coupon is chosen by starting the coupon screen from the pay screen's
 * intent and handing its result back, as the system would.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.entity.UserCarOrder;
import com.torverel.app.utils.SPF;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** An unpaid order paid from the balance with a coupon, then on to rating; the other ways answer unpaid. */
public class OrderPayActivityTest extends AppTestSupport {

	@Test
	public void paysByBalanceWithACouponThenGoesOnToRating() throws Exception {
		logIn("13800000001");
		// 13.88 - 6.00 is not exact as a double.
		server.find("orders", "ID", "O0012").addProperty("TOTALMONEY", "13.88");
		server.find("coupons", "ID", "C001").addProperty("MONEY", "6.00");
		// The order is built from the server's own record, so the details screen carries the
		// changed total.
		UserCarOrder order = new Gson().fromJson(server.find("orders", "ID", "O0012"), UserCarOrder.class);
		OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("order", order));
		click(info, R.id.ll_tv_go_pay);
		// Pay on the details screen fires the intent that opens the pay screen, started here by
		// hand.
		OrderPayActivity pay = start(OrderPayActivity.class, nextStarted(info));
		assertEquals("¥13.88", text(pay, R.id.tv_pay_money));

		click(pay, R.id.ll_coupon);
		Intent toCoupons = nextStarted(pay);
		RidingCouponActivity coupons = start(RidingCouponActivity.class, toCoupons);
		((ListView) coupons.findViewById(R.id.lv_list_coupon)).performItemClick(null, 0, 0);
		assertTrue(coupons.isFinishing());
		shadowOf(pay).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// The 13.88 total less the 6.00 coupon shows as 7.88.
		assertEquals("¥7.88", text(pay, R.id.tv_pay_money));

		click(pay, R.id.rl_ok);
		// Only the reduced amount leaves the balance: 177.20 less 7.88 is 169.32. The locally
		// saved balance must match the server's.
		assertEquals("169.32", server.find("users", "ID", "10001").get("BALANCE").getAsString());
		JsonObject paid = server.find("orders", "ID", "O0012");
		assertEquals("1", paid.get("PAYSTATE").getAsString());
		assertEquals("7.88", paid.get("PAYMONEY").getAsString());
		// The coupon is marked as used by this order.
		assertEquals("O0012", server.find("coupons", "ID", "C001").get("ORDERID").getAsString());
		assertEquals("169.32", SPF.getBalance());
		Intent toRating = nextStarted(pay);
		assertEquals(SubmitEvaluationActivity.class.getName(), toRating.getComponent().getClassName());
		assertEquals("O0012", toRating.getStringExtra("orderid"));
		// The rating screen shows the amount paid, not the total.
		assertEquals("￥7.88", text(start(SubmitEvaluationActivity.class, toRating), R.id.tv_paymoneynum));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void alipayAndWechatAnswerUnpaid_andTheRepliesFaildNoneAndLogin() throws Exception {
		logIn("13800000001");
		// An unknown order number only raises a toast.
		start(OrderPayActivity.class, new Intent().putExtra("ordernumber", "TV0"));
		assertEquals("订单不存在", toastText());

		OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("ordernumber", "TV20240607012"));
		click(pay, R.id.rl_alipay);
		click(pay, R.id.rl_ok);
		// The Alipay answer is awaited rather than read at once. The toast is then cleared so the
		// WeChat check below can't pass on the old text.
		waitFor(() -> "支付失败".equals(toastText()));
		ShadowToast.reset();
		click(pay, R.id.rl_weipay);
		click(pay, R.id.rl_ok);
		assertEquals("支付失败", toastText());
		// Both attempts are stored as payments, yet the order stays unpaid and no screen opens.
		assertEquals(2, server.array("payments").size());
		assertEquals("0", server.find("orders", "ID", "O0012").get("PAYSTATE").getAsString());
		assertNull(shadowOf(pay).getNextStartedActivity());

		click(pay, R.id.ll_yue);
		// The balance path is picked first, then the balance drops to 1.00, below the order's
		// cost, so the payment stops at a toast.
		server.find("users", "ID", "10001").addProperty("BALANCE", "1.00");
		click(pay, R.id.rl_ok);
		assertEquals("余额不足，请充值或选择其他支付方式", toastText());

		withoutServer(() -> {
			click(pay, R.id.rl_ok);
			assertEquals("网络数据异常", toastText());
		});

		// Dropping every session makes the next request answer that the account must log in again.
		server.sessions.clear();
		click(pay, R.id.rl_ok);
		assertEquals("您的账号已在其他终端登陆，请重新登陆", toastText());
		assertEquals(LoginActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
	}

	@Test
	public void unloadedOrderIgnoresTaps_andAFailedUserInfoStillGoesOnToRating() throws Exception {
		logIn("13800000001");
		// With no server the order never loads, so taps on pay open nothing and the order stays
		// unpaid.
		OrderPayActivity unloaded = startWithoutServer(OrderPayActivity.class, new Intent().putExtra("ordernumber", "TV20240607012"));
		click(unloaded, R.id.rl_alipay);
		click(unloaded, R.id.rl_ok);
		assertNull(shadowOf(unloaded).getNextStartedActivity());
		assertEquals("0", server.find("orders", "ID", "O0012").get("PAYSTATE").getAsString());

		// Only the user-info request fails. The payment before it still goes through, and the
		// screen still moves on to rating after the toast.
		server.on("GetUserInfo", r -> StubServer.faild("用户信息获取失败"));
		OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("ordernumber", "TV20240607012"));
		click(pay, R.id.rl_ok);
		assertEquals("1", server.find("orders", "ID", "O0012").get("PAYSTATE").getAsString());
		assertEquals("用户信息获取失败", toastText());
		assertEquals(SubmitEvaluationActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}
}

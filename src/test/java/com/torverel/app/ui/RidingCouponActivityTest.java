/*
 * Tests the coupon list: its paging as the list scrolls, which rows can be picked when
 * OrderPayActivity opens it with an amount, and the empty and no-reply cases. Rows are checked
 * through views built from the adapter.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;

/** Pages of coupons; only a usable coupon can be picked when paying. */
public class RidingCouponActivityTest extends AppTestSupport {

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// The 31 copies plus the account's own coupons make 35: a first page of 30, then 5.
		for (int i = 101; i <= 131; i++) {
			JsonObject coupon = server.find("coupons", "ID", "C001").deepCopy();
			coupon.addProperty("ID", "C" + i);
			server.array("coupons").add(coupon);
		}
		logIn("13800000001");
		RidingCouponActivity coupons = start(RidingCouponActivity.class, new Intent());
		ListView list = (ListView) coupons.findViewById(R.id.lv_list_coupon);
		assertEquals(30, list.getCount());
		list.setSelection(29);
		settle();
		assertEquals(35, list.getCount());
		list.setSelection(34);
		settle();
		// Scrolling to the last row asks once more, and with nothing left the end toast shows.
		assertEquals("数据已经全部加载！", toastText());
	}

	@Test
	public void expiredUsedAndBelowMinimumCouponsCantBePicked() throws Exception {
		logIn("13800000001");
		// These extras open the screen as a picker for an order of 13.40.
		RidingCouponActivity coupons = start(RidingCouponActivity.class,
				new Intent().putExtra("activity", "OrderPayActivity").putExtra("money", "13.40"));
		ListView list = (ListView) coupons.findViewById(R.id.lv_list_coupon);
		// A usable coupon has its state label hidden.
		assertEquals(View.GONE, state(list, 0).getVisibility());
		assertEquals("已失效", state(list, 2).getText().toString());
		assertEquals("已使用", state(list, 3).getText().toString());
		// Clicks on rows 1 to 3 never finish the screen, so no coupon is returned for them.
		for (int row = 1; row <= 3; row++) {
			list.performItemClick(null, row, row);
			assertFalse(coupons.isFinishing());
		}
	}

	@Test
	public void noCouponsAndNoReply() throws Exception {
		logIn("13800000002");
		RidingCouponActivity coupons = start(RidingCouponActivity.class, new Intent());
		// The second account has no coupons, so the no-message view shows.
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.tv_nomessage).getVisibility());

		startWithoutServer(RidingCouponActivity.class, new Intent());
		assertEquals("网络数据异常", toastText());
	}

	/** The state label of a coupon row as the list shows it. */
	private static TextView state(ListView list, int row) {
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_coupon_state);
	}
}

/*
 * Drives the car-order history screen against the stub server: reaching it from the main screen,
 * reading its rows, opening an order's details, and the replies that send it to login, show no
 * data or leave a retry page. Each test logs in through the support class, starts activities by
 * hand, and follows the intents they fire with nextStarted.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.entity.UserCarOrder;

import org.junit.Test;

/** The orders of the owner's car; one opens its details. */
public class MyCarOderHistoryActivityTest extends AppTestSupport {

	@Test
	public void ownerSeesCarOrdersAndOpensOne() throws Exception {
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		// The history row on the main screen is the way in. Robolectric only records the intent it
		// fires, so the test checks that intent and then starts the screen itself.
		click(main, R.id.ll_raise_car_history);
		Intent next = nextStarted(main);
		assertEquals(MyCarOderHistoryActivity.class.getName(), next.getComponent().getClassName());
		MyCarOderHistoryActivity screen = start(MyCarOderHistoryActivity.class, next);
		ListView list = (ListView) screen.findViewById(R.id.lv_mycar_order);
		// The four rows are the orders the first test account has on the stub server.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("TV20240526010", ((TextView) row.findViewById(R.id.tv_mycaroder_num)).getText().toString());
		assertEquals("16.20元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

		// The row click passes the order itself as a serializable extra under "order", and the
		// details screen reads its number from that extra.
		list.performItemClick(row, 0, 0);
		Intent toOrder = nextStarted(screen);
		assertEquals(OrderInfoActivity.class.getName(), toOrder.getComponent().getClassName());
		assertEquals("TV20240526010", ((UserCarOrder) toOrder.getSerializableExtra("order")).getORDERNUM());
		OrderInfoActivity info = start(OrderInfoActivity.class, toOrder);
		assertEquals("TV20240526010", ((TextView) info.findViewById(R.id.info_ordernum)).getText().toString());
	}

	@Test
	public void noOrdersLoginAndNoReply() throws Exception {
		// Started with no one logged in, the screen sends the user to login first.
		MyCarOderHistoryActivity screen = start(MyCarOderHistoryActivity.class, new Intent());
		Intent toLogin = nextStarted(screen);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		logIn("13800000002");
		// The login result is handed back after logging in with the second account, which has no
		// orders. The list then hides and the empty view shows.
		shadowOf(screen).receiveResult(toLogin, 834, null);
		settle();
		assertEquals(View.GONE, screen.findViewById(R.id.lv_mycar_order).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());

		logIn("13800000001");
		// With no reply the retry page stays up, and the refresh button asks again once the server
		// answers.
		screen = startWithoutServer(MyCarOderHistoryActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.process_page).getVisibility());
		click(screen, R.id.btn_refresh);
		assertEquals(View.GONE, screen.findViewById(R.id.process_page).getVisibility());
		assertEquals(4, ((ListView) screen.findViewById(R.id.lv_mycar_order)).getAdapter().getCount());

		// 12 orders: a later page with no reply keeps the rows and loads on the next scroll.
		for (int i = 1; i <= 8; i++) {
			// Copies of an existing order under new IDs give the account more orders than one page
			// holds.
			JsonObject order = server.find("orders", "ID", "O0001").deepCopy();
			order.addProperty("ID", "O01" + i);
			server.array("orders").add(order);
		}
		assertLaterPageAskedForAgain((ListView) start(MyCarOderHistoryActivity.class, new Intent()).findViewById(R.id.lv_mycar_order));
	}
}

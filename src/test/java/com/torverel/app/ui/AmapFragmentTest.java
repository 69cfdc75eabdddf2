/*
 * Walks a logged-in user through renting the first car listed on MainActivity, reporting a fault
 * on it and returning it. It then checks the fare the server computed and the pay screen. A second
 * case covers tapping a car while logged out, ordering a car that is already reserved, and
 * ordering after the session has gone.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.entity.Poi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Rent a car from the main screen, report a fault on it, return it and go on to pay. */
public class AmapFragmentTest extends AppTestSupport {

	/** Taps the list's first car and confirms the order dialog; returns the car's id. */
	private static String orderFirstCar(MainActivity main) {
		// The car's id is read before the tap because a rented car leaves the list, so position 0
		// then holds a different car.
		ListView list = (ListView) main.findViewById(R.id.lv_poi);
		String id = ((Poi) list.getItemAtPosition(0)).getID();
		list.performItemClick(list, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_ok).performClick();
		settle();
		return id;
	}

	/**
	 * Returns the user's first order with ORDERSTATE 1, the state the running rental is stored in,
	 * or null when there is none.
	 */
	private JsonObject runningOrder(String user) {
		for (com.google.gson.JsonElement e : server.array("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (user.equals(o.get("USERID").getAsString()) && "1".equals(o.get("ORDERSTATE").getAsString())) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void ordersCarReportsFaultReturnsItAndPaysWhatServerComputed() throws Exception {
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		String car = orderFirstCar(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_car_in_use).getVisibility());
		JsonObject order = runningOrder("10001");
		assertEquals(car, order.get("VEHICLEID").getAsString());
		// The list drops from five cars to four while the rented car is in use, and goes back to
		// five after the return.
		assertEquals(4, ((ListView) main.findViewById(R.id.lv_poi)).getAdapter().getCount());

		ListView list = (ListView) main.findViewById(R.id.lv_poi);
		list.performItemClick(list, 0, 0);
		assertEquals("您有正在使用的车辆", toastText());

		click(main, R.id.tv_fault_report);
		Intent fault = nextStarted(main);
		assertEquals(FaultReportInputActivity.class.getName(), fault.getComponent().getClassName());
		assertEquals(car, fault.getStringExtra("vid"));

		// A trip of 10 started minutes and 12.5 km: 10 x 0.20 + 12.5 x 0.80.
		order.addProperty("STARTTIME", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - 570000)));
		// 570000 ms is 9.5 minutes, which counts as 10 started minutes and leaves half a minute
		// before an 11th begins. With 12.5 km added to the car's server odometer, the fare is 2.00
		// + 10.00 = 12.00.
		JsonObject vehicle = server.find("cars", "ID", car);
		vehicle.addProperty("ODOMETER", String.valueOf(Double.parseDouble(vehicle.get("ODOMETER").getAsString()) + 12.5));
		click(main, R.id.tv_return_car);
		Intent pay = nextStarted(main);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("ORDERNUM").getAsString(), pay.getStringExtra("ordernumber"));
		assertEquals("12.00", order.get("TOTALMONEY").getAsString());
		assertEquals(View.GONE, main.findViewById(R.id.ll_car_in_use).getVisibility());
		assertEquals(5, list.getAdapter().getCount());

		OrderPayActivity payScreen = start(OrderPayActivity.class, pay);
		assertEquals("¥12.00", ((TextView) payScreen.findViewById(R.id.tv_pay_money)).getText().toString());
	}

	@Test
	public void carTapAndOrderRepliesThatAreNotSuccess() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.lv_poi);
		list.performItemClick(list, 0, 0);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		logIn("13800000001");
		// Setting the first car's server STATE to 1 makes the order reply a refusal, and no in-use
		// panel appears.
		server.find("cars", "ID", ((Poi) list.getItemAtPosition(0)).getID()).addProperty("STATE", "1");
		orderFirstCar(main);
		assertEquals("该车辆已被预订", toastText());
		assertEquals(View.GONE, main.findViewById(R.id.ll_car_in_use).getVisibility());

		// Clearing every server session makes the next order reply ask for login. No running order
		// may be left behind.
		server.sessions.clear();
		orderFirstCar(main);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.ll_car_in_use).getVisibility());
		assertTrue(runningOrder("10001") == null);
	}
}

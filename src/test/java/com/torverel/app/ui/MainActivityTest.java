/*
 * Checks the main screen. The nearby-car list and the map markers follow the server's cars and
 * reload on the refresh broadcast. An update dialog appears only when the server version is above
 * NetConst.version_code, and the first back press only shows a hint. The right menu's notices
 * popup pages the category-2 messages; opening one marks it read, and with none a toast replaces
 * the popup.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.net.NetConst;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its notices, and the double back press to exit. */
public class MainActivityTest extends AppTestSupport {

	/**
	 * Counts the markers on the AMap view so each count can be compared with the list's.
	 */
	private static int markers(MainActivity main) {
		return ((MapView) main.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().size();
	}

	@Test
	public void showsNearCarsOffersNewerVersionAndReloadsOnRefresh() {
		// One above the built version code, so the check on start offers an update.
		server.state.getAsJsonObject("appVersion").addProperty("AndroidVersion", NetConst.version_code + 1);
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.lv_poi);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(5, markers(main));

		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals(server.state.getAsJsonObject("appVersion").get("AndroidUpdataRemark").getAsString(),
				((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());

		// STATE 1 drops V001 from the nearby reply, so after the broadcast reload the list and the
		// map go from 5 to 4.
		server.find("cars", "ID", "V001").addProperty("STATE", "1");
		main.sendBroadcast(new Intent(MainActivity.Broadcast_Refresh_Near_Car));
		settle();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, markers(main));
	}

	@Test
	public void noUpdateOfferWhenServerVersionIsNotNewer() {
		// Equal versions show no dialog at all, so the latest dialog is null.
		server.state.getAsJsonObject("appVersion").addProperty("AndroidVersion", NetConst.version_code);
		start(MainActivity.class, new Intent());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void firstBackPressShowsHintAndStays() {
		MainActivity main = start(MainActivity.class, new Intent());
		// The screen consumes the first back press, so dispatchKeyEvent returns true.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出", toastText());
		assertFalse(main.isFinishing());
	}

	@Test
	public void noticesPopupOpensPageWhichIsMarkedRead() throws Exception {
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ib_menu_right);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The indicator view holds a ViewPager as its first child, one page per notice.
		ViewPager pages = (ViewPager) ((ViewGroup) popup.getContentView().findViewById(R.id.network_indicate_view)).getChildAt(0);
		assertEquals(3, pages.getAdapter().getCount());
		pages.getChildAt(0).performClick();
		assertFalse(popup.isShowing());

		Intent page = nextStarted(main);
		assertEquals(MessageWapActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("M203", page.getStringExtra("messageId"));
		start(MessageWapActivity.class, page);
		// The read mark is written once the message page has started, so it is checked after
		// start.
		assertTrue(read("10001", "M203"));
	}

	@Test
	public void noNoticesShowsToastInsteadOfPopup() throws Exception {
		JsonArray messages = server.array("messages");
		// Removing from the end keeps earlier indices valid while entries are taken out.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if ("2".equals(messages.get(i).getAsJsonObject().get("CATEGORY").getAsString())) {
				messages.remove(i);
			}
		}
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ib_menu_right);
		assertEquals("当前无活动消息", toastText());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/**
	 * Scans messageReads for a row matching both user and message id; returns false if there is
	 * none.
	 */
	private boolean read(String user, String message) {
		for (JsonElement e : server.array("messageReads")) {
			JsonObject r = e.getAsJsonObject();
			if (user.equals(r.get("USERID").getAsString()) && message.equals(r.get("MESSAGEID").getAsString())) {
				return true;
			}
		}
		return false;
	}
}

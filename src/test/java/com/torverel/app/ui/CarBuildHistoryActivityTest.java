/*
 * Follows the maintenance history of user 10001's car page by page. Nine added records join the
 * three already on the server: the list first shows ten and fetches the last two when scrolled
 * near its end, including once after a scroll with no reply. A second case covers login, a user
 * with no records and a first load that fails.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Locale;

/** The maintenance records of the owner's car, page by page. */
public class CarBuildHistoryActivityTest extends AppTestSupport {

	/** Scrolls to the last row and lets the list lay out, as a user's fling does. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row and idling 100 ms lets the list lay that row out, which is where
		// the next page is asked for.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	@Test
	public void ownerPagesThroughMaintenanceRecords() throws Exception {
		// Records 4 to 12 fall on days 04 to 12 with type 2. So record 12, the newest, heads the
		// first page, and type 2 shows as 维修.
		for (int i = 4; i <= 12; i++) {
			JsonObject log = new JsonObject();
			log.addProperty("id", String.format(Locale.ROOT, "ML%04d", i));
			log.addProperty("vehicleid", "V001");
			log.addProperty("maintaintime", String.format(Locale.ROOT, "2024/07/%02d 09:00:00", i));
			log.addProperty("maintainitems", "检查 " + i);
			log.addProperty("maintaintype", "2");
			log.addProperty("remark", "");
			server.array("maintainLogs").add(log);
		}
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ll_raise_baoyang_history);
		Intent next = nextStarted(main);
		assertEquals(CarBuildHistoryActivity.class.getName(), next.getComponent().getClassName());
		CarBuildHistoryActivity screen = start(CarBuildHistoryActivity.class, next);
		ListView list = (ListView) screen.findViewById(R.id.lv_car_build_history);
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("检查 12", ((TextView) first.findViewById(R.id.tv_baoyang_item)).getText().toString());
		assertEquals("维修", ((TextView) first.findViewById(R.id.tv_baoyang_type)).getText().toString());

		// Near the bottom of a full first page the next page loads, asked for again after no reply;
		// after it, the end is told.
		withoutServer(() -> scrollToEnd(list));
		// The scroll with no reply left the list at ten. The next scroll asks again and gets the
		// last two, and a third finds nothing more and shows a toast.
		assertEquals(10, list.getAdapter().getCount());
		scrollToEnd(list);
		assertEquals(12, list.getAdapter().getCount());
		scrollToEnd(list);
		assertEquals("数据已经全部加载！", toastText());
		// Row 11 is one of the three earlier server records, of the other maintenance type.
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("保养", ((TextView) last.findViewById(R.id.tv_baoyang_type)).getText().toString());
		assertEquals("常规保养：检查电池、轮胎、刹车", ((TextView) last.findViewById(R.id.tv_baoyang_item)).getText().toString());
	}

	@Test
	public void emptyLoginAndNoReply() throws Exception {
		CarBuildHistoryActivity screen = start(CarBuildHistoryActivity.class, new Intent());
		Intent toLogin = nextStarted(screen);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		logIn("13800000002");
		// After logging in as 10002, the login result is handed back so the screen loads again,
		// this time for a user with no records.
		shadowOf(screen).receiveResult(toLogin, 834, null);
		settle();
		assertEquals(View.GONE, screen.findViewById(R.id.lv_car_build_history).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_car_build_history).getVisibility());
		assertEquals("暂无保养记录", toastText());

		logIn("13800000001");
		// User 10001's first load gets no reply. btn_refresh hides the retry page and shows that
		// user's three records.
		screen = startWithoutServer(CarBuildHistoryActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.process_page).getVisibility());
		click(screen, R.id.btn_refresh);
		assertEquals(View.GONE, screen.findViewById(R.id.process_page).getVisibility());
		assertEquals(3, ((ListView) screen.findViewById(R.id.lv_car_build_history)).getAdapter().getCount());
	}
}

/*
 * Shows the owner's car screen. Opened from the main menu, it shows the car's name, a pager of
 * three photos and the comments left for that vehicle. The second test covers the logged-out
 * redirect, a user with no car, and the retry view after no reply, after which the car shows with
 * the no-comment view.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;

/** The owner's car with its details, photos and comments. */
public class MyCarInfoActivityTest extends AppTestSupport {

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void ownerSeesCarPhotosAndComments() throws Exception {
		// Adds one comment tied to V001 so the list has exactly one row with known text.
		JsonObject comment = new JsonObject();
		comment.addProperty("vehicleid", "V001");
		comment.addProperty("usernickname", "138****0002");
		comment.addProperty("commentscontent", "车很干净");
		comment.addProperty("commentstime", "2024/06/21 10:00:00");
		server.array("comments").add(comment);
		logIn("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ll_raise_mycar);
		Intent next = nextStarted(main);
		assertEquals(MyCarInfoActivity.class.getName(), next.getComponent().getClassName());
		MyCarInfoActivity screen = start(MyCarInfoActivity.class, next);
		assertEquals("1号车", text(screen.findViewById(R.id.tv_car_name)));
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.vp_car_pic)).getAdapter().getCount());
		ListView comments = (ListView) screen.findViewById(R.id.lv_comments);
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals(1, comments.getAdapter().getCount());
		// The row is built straight from the adapter so its fields can be read.
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("车很干净", text(row.findViewById(R.id.comment_content)));
		assertEquals("138****0002", text(row.findViewById(R.id.comment_nickname)));
	}

	@Test
	public void noCarLoginNoReplyAndNoComments() throws Exception {
		MyCarInfoActivity screen = start(MyCarInfoActivity.class, new Intent());
		Intent toLogin = nextStarted(screen);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		logIn("13800000002");
		// After login the screen reloads for a user with no car, hiding the car block and showing
		// the no-car text.
		shadowOf(screen).receiveResult(toLogin, 834, null);
		settle();
		assertEquals(View.GONE, screen.findViewById(R.id.ll_car_info).getVisibility());
		assertEquals("您还没有车辆信息", text(screen.findViewById(R.id.tv_no_car)));

		logIn("13800000001");
		screen = startWithoutServer(MyCarInfoActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.process_page).getVisibility());
		// Refresh with the server answering brings the car back; no comment is seeded in this
		// test, so the no-comment view shows.
		click(screen, R.id.btn_refresh);
		assertEquals(View.GONE, screen.findViewById(R.id.process_page).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_car_info).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_comment).getVisibility());
	}
}

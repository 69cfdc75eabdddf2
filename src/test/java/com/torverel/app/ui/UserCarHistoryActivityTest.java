/*
 * Exercises the trip list, a trip's details and its track on the map. The shared helper checks the
 * list's pages, a row opens OrderInfoActivity, and from there VehicleTraceActivity draws the car
 * marker and the track from the stub server's trace points. trackSegments counts the track by
 * drawing the map onto a canvas that only counts lines of one colour, so the segment count shows
 * how many points were used. The playback test reads the activity's playing thread by reflection
 * so it can wait for that thread to end.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.entity.UserCarOrder;

import org.junit.Test;

import java.lang.reflect.Field;


/** Pages of trips, a trip's details, and its track on the map. */
public class UserCarHistoryActivityTest extends AppTestSupport {

	@Test
	public void tripPagesOpenDetailsAndTheTrackOnTheMap() throws Exception {
		logIn("13800000001");
		UserCarHistoryActivity trips = start(UserCarHistoryActivity.class, new Intent());
		ListView list = (ListView) trips.findViewById(R.id.lv_car_order_history);
		assertLaterPageAskedForAgain(list);
		// After the paging check the first row is the order checked here.
		assertEquals("TV20240607012", ((UserCarOrder) list.getItemAtPosition(0)).getORDERNUM());

		// Row 1 holds order O0011, which is shown as paid.
		list.performItemClick(null, 1, 1);
		Intent toInfo = nextStarted(trips);
		OrderInfoActivity info = start(OrderInfoActivity.class, toInfo);
		JsonObject o11 = server.find("orders", "ID", "O0011");
		assertEquals(o11.get("ORDERNUM").getAsString(), text(info, R.id.info_ordernum));
		assertEquals("已支付", text(info, R.id.info_pay_state));

		click(info, R.id.tv_vehicle_trace);
		VehicleTraceActivity trace = start(VehicleTraceActivity.class, nextStarted(info));
		MapView map = (MapView) trace.findViewById(R.id.mapView);
		// The first screen marker is the car, placed at 31.32, 120.61.
		LatLng car = map.getMap().getMapScreenMarkers().get(0).getPosition();
		assertEquals(31.32, car.latitude, 1e-9);
		assertEquals(120.61, car.longitude, 1e-9);
		// Seven segments, one between each pair of consecutive trace points of the order.
		assertEquals(7, trackSegments(map));
	}

	@Test
	public void tripScreensOnLoginFaildAndNoReply() throws Exception {
		// With no one logged in, the list reply asks for login, shown as a toast and a move to
		// LoginActivity.
		UserCarHistoryActivity trips = start(UserCarHistoryActivity.class, new Intent());
		assertEquals("您的账号已在其他终端登陆，请重新登陆", toastText());
		assertEquals(LoginActivity.class.getName(), nextStarted(trips).getComponent().getClassName());

		logIn("13800000002");
		trips = start(UserCarHistoryActivity.class, new Intent());
		// The second account has no trips, so the message shows and the list hides.
		assertEquals("暂无行程记录", text(trips, R.id.err_message_tips));
		assertEquals(View.GONE, trips.findViewById(R.id.lv_car_order_history).getVisibility());

		VehicleTraceActivity trace = start(VehicleTraceActivity.class,
				new Intent().putExtra("vehicleId", "V002").putExtra("orderId", "O9999"));
		// An order with no trace points gives only a toast and no marker.
		assertEquals("当前无行驶轨迹", toastText());
		assertTrue(((MapView) trace.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().isEmpty());

		// With no server the list keeps its retry page, and the trace screen reports a failed
		// connection.
		trips = startWithoutServer(UserCarHistoryActivity.class, new Intent());
		assertEquals("网络数据异常", toastText());
		assertEquals(View.VISIBLE, trips.findViewById(R.id.process_page).getVisibility());
		startWithoutServer(VehicleTraceActivity.class, new Intent().putExtra("vehicleId", "V002").putExtra("orderId", "O0011"));
		assertEquals("网络连接失败！", toastText());
	}

	/** Segments of the red track line that the map draws. */
	private static int trackSegments(MapView map) {
		// A one-element array lets the anonymous canvas count into a local.
		int[] lines = {0};
		map.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				// Only lines drawn in this semi-transparent red are counted, so other lines the
				// map draws are left out.
				if (paint.getColor() == 0xAAFF0000) {
					lines[0]++;
				}
			}
		});
		return lines[0];
	}

	@Test
	public void tracePointsWithoutCoordinatesAreSkipped_andPlaybackRunsAgain() throws Exception {
		logIn("13800000001");
		// One point gets an empty latitude and another loses its longitude, and both are skipped.
		// That takes the count from 7 segments to 5 and moves the marker from 31.32 to 31.3215.
		server.find("traces", "ID", "T001101").addProperty("AMAP_LATITUDE", "");
		server.find("traces", "ID", "T001104").remove("AMAP_LONGITUDE");
		VehicleTraceActivity trace = start(VehicleTraceActivity.class,
				new Intent().putExtra("vehicleId", "V002").putExtra("orderId", "O0011"));
		MapView map = (MapView) trace.findViewById(R.id.mapView);
		Marker car = map.getMap().getMapScreenMarkers().get(0);
		assertEquals(31.3215, car.getPosition().latitude, 1e-9);
		assertEquals(5, trackSegments(map));

		Field playing = VehicleTraceActivity.class.getDeclaredField("mPlayTracesThread");
		playing.setAccessible(true);
		for (int run = 0; run < 2; run++) {
			// Each run centres the camera on the car and taps there, which starts playback.
			map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(car.getPosition(), 15));
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
			}
			// Playing moves the car back to the start, then to the last point, where it stops.
			waitFor(() -> car.getPosition().latitude < 31.33);
			// The thread is read only after the car has moved, so it is the one this tap started,
			// and the test then waits for it to end.
			Thread thread = (Thread) playing.get(trace);
			waitFor(() -> !thread.isAlive());
			// Both runs end on the last usable point, 31.3305.
			assertEquals(31.3305, car.getPosition().latitude, 1e-9);
		}
	}
}

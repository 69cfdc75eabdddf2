/*
 * Checks the station kinds on MainActivity and the details screen each one opens. Each radio
 * button lists two stations, with the same number of markers on the map. The details screen shows
 * the server's address and phone, and a station whose type no longer matches is reported as
 * missing. A separate case checks that the picture pager keeps only the pages next to the current
 * one.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForDetailsPicPager;
import com.torverel.app.entity.Poi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen's charging and maintenance stations, and a station's details. */
public class ChargingAndMaintanceStationDetailsActivityTest extends AppTestSupport {

	/** Shows the stations of the radio button, checks list and map, taps the first: its details screen. */
	private ChargingAndMaintanceStationDetailsActivity openFirst(MainActivity main, int radio, String type, int count) {
		click(main, radio);
		ListView list = (ListView) main.findViewById(R.id.lv_poi);
		assertEquals(count, list.getAdapter().getCount());
		// The map's on-screen marker count must equal the list count for each kind.
		assertEquals(count, ((MapView) main.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().size());
		list.performItemClick(list, 0, 0);
		Intent details = nextStarted(main);
		assertEquals(ChargingAndMaintanceStationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(type, details.getStringExtra("type"));
		return start(ChargingAndMaintanceStationDetailsActivity.class, details);
	}

	private void assertShows(ChargingAndMaintanceStationDetailsActivity details) {
		// The station is looked up by the id of the Poi in the intent's poi extra, so the check
		// follows whichever station was tapped.
		JsonObject station = server.find("stations", "ID", ((Poi) details.getIntent().getSerializableExtra("poi")).getID());
		assertEquals(View.VISIBLE, details.findViewById(R.id.pp_container).getVisibility());
		assertEquals(station.get("ADDRESS").getAsString(), ((TextView) details.findViewById(R.id.detail_address)).getText().toString());
		assertEquals(station.get("telephone").getAsString(), ((TextView) details.findViewById(R.id.detail_call_num)).getText().toString());
	}

	@Test
	public void listsStationsOfEachKindAndLoadsTheirDetails() {
		MainActivity main = start(MainActivity.class, new Intent());
		ChargingAndMaintanceStationDetailsActivity charging = openFirst(main, R.id.rb_charging, "1", 2);
		// pp holds the loaded station, and its server TYPEID must match the kind that was chosen.
		assertEquals("1", server.find("stations", "ID", charging.pp.getId()).get("TYPEID").getAsString());
		assertShows(charging);
		ChargingAndMaintanceStationDetailsActivity maintance = openFirst(main, R.id.rb_maintance, "2", 2);
		assertEquals("2", server.find("stations", "ID", maintance.pp.getId()).get("TYPEID").getAsString());
		assertShows(maintance);
	}

	@Test
	public void stationNotFoundShowsMessageAndRetryPage() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rb_charging);
		ListView list = (ListView) main.findViewById(R.id.lv_poi);
		list.performItemClick(list, 0, 0);
		Intent intent = nextStarted(main);
		// After the tap but before the details load, the station's TYPEID is changed so it no
		// longer matches the requested type 1, and the lookup then finds no station.
		server.find("stations", "ID", ((Poi) intent.getSerializableExtra("poi")).getID()).addProperty("TYPEID", "9");
		ChargingAndMaintanceStationDetailsActivity details = start(ChargingAndMaintanceStationDetailsActivity.class, intent);
		assertEquals("网点不存在", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
		// On that reply the retry page shows and the details container stays hidden.
		assertEquals(View.VISIBLE, details.findViewById(R.id.process_page).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.pp_container).getVisibility());
	}

	@Test
	public void swipingThroughFourPicturesKeepsOnePagePerSide() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		// Four pages in a pager hosted by a bare Activity, apart from the details screen.
		pager.setAdapter(new AdapterForDetailsPicPager(host, new String[] {"", "", "", ""}));
		host.setContentView(pager);
		for (int page = 1; page < 4; page++) {
			// Idling before each jump lets the pager finish pending work. setCurrentItem without
			// smooth scroll moves at once, so pages are created and destroyed in order.
			shadowOf(Looper.getMainLooper()).idle();
			pager.setCurrentItem(page, false);
		}
		// Pages 2 and 3 are left; 0 and 1 were destroyed on the way.
		assertEquals(2, pager.getChildCount());
	}
}

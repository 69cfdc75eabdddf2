/*
 * Checks that Poi and PieorPit format the distance they get with two decimals, and that a missing,
 * empty or non-numeric value gives 0.00.
 */
package com.torverel.app.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The distance a station or a car shows: two decimals, 0.00 when the server sends none or junk. */
public class DistanceTest {

	@Test
	public void distancesShowTwoDecimals() {
		Poi poi = new Poi();
		PieorPit station = new PieorPit(null, null, null, null, null, null, null, null, null, null, null, null);
		// Each pair is the input and then the text both getters must give; numbers are rounded or
		// padded to two places.
		String[][] cases = {{"0.5", "0.50"}, {"3.14159", "3.14"}, {"2", "2.00"}, {null, "0.00"}, {"", "0.00"}, {"约1公里", "0.00"}};
		for (String[] c : cases) {
			poi.setDISTANCE(c[0]);
			station.setDistance(c[0]);
			assertEquals(c[1], poi.getDISTANCE());
			assertEquals(c[1], station.getDistance());
		}
	}
}

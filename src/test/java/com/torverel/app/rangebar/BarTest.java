/*
 * Checks how a Bar at x 40 with length 560 snaps a thumb's x to the nearest tick, how it re-spaces
 * its ticks when the count changes, and where it draws its inner tick images.
 */
package com.torverel.app.rangebar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torverel.app.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The range bar's ticks: 80 px free at each end, a thumb snaps to the nearest tick. */
public class BarTest extends AppTestSupport {

	@Test
	public void thumbSnapsToNearestTick() {
		Context context = RuntimeEnvironment.getApplication();
		// 560 px from x 40 with 5 ticks: ticks every 100 px at 120, 220, ... 520.
		Bar bar = new Bar(context, 40, 50, 560, 5, context.getResources());
		assertEquals(40, bar.getLeftX(), 0);
		assertEquals(600, bar.getRightX(), 0);
		// Rows are {thumb x, index, tick x}. 169 and 170 fall either side of the midpoint of 120
		// and 220, so a thumb exactly on a midpoint snaps to the higher tick. A thumb at 40,
		// before the first tick, still gets index 0.
		float[][] cases = {{40, 0, 120}, {169, 0, 120}, {170, 1, 220}, {320, 2, 320}, {520, 4, 520}};
		for (float[] c : cases) {
			Thumb thumb = new Thumb(c[0]);
			assertEquals((int) c[1], bar.getNearestTickIndex(thumb));
			assertEquals(c[2], bar.getNearestTickCoordinate(thumb), 1e-3);
		}
		// 3 ticks: every 200 px.
		bar.setTickCount(3);
		// The ticks are now at 120, 320 and 520. 270 is past the 220 midpoint, and 420 lies
		// exactly between 320 and 520, so it again goes to the higher tick.
		assertEquals(1, bar.getNearestTickIndex(new Thumb(270)));
		assertEquals(320, bar.getNearestTickCoordinate(new Thumb(270)), 1e-3);
		assertEquals(2, bar.getNearestTickIndex(new Thumb(420)));
	}

	@Test
	public void ticksAreDrawnFromTheBarsLeftEdge() {
		Context context = RuntimeEnvironment.getApplication();
		Bar bar = new Bar(context, 40, 50, 560, 5, context.getResources());
		List<Float> lefts = new ArrayList<Float>();
		// This Canvas only records the left edge of each destination rectangle, which falls 20 px
		// before its tick. The end ticks make no call of this signature.
		bar.draw(new Canvas(Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				lefts.add(dst.left);
			}
		});
		// The inner ticks at 220, 320 and 420, each node 60 px past its segment start.
		assertEquals(Arrays.asList(200f, 300f, 400f), lefts);
	}
}

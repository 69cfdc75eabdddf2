/*
 * Loads one served PNG into three image views as a circle, a blur and rounded corners through
 * GlideTransformUtils, then checks what clearing a view and clearing memory do. The test draws a
 * 40 x 20 image, stores it as Base64 in the server's avatars state and loads it by URL. shown
 * unwraps a crossfade to the incoming layer, and loaded waits until that layer holds a
 * GlideBitmapDrawable, so the pixel checks run only on delivered bitmaps. The last steps must run
 * in order: clear the view, clear memory, then load again.
 */
package com.torverel.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Images loaded round, blurred or with rounded corners, and cleared from a view and from memory. */
public class GlideTransformUtilsTest extends AppTestSupport {

	/**
	 * Passed as both the placeholder and the error image; the check after clearViewCache reads
	 * this id back.
	 */
	private static final int PLACEHOLDER = R.drawable.icon_addpic_focused;
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fixed 100 x 100 layout params give Glide a target size while the view is never laid out.
	 */
	private ImageView view() {
		ImageView view = new ImageView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		return view;
	}

	private static Drawable shown(ImageView view) {
		Drawable d = view.getDrawable();
		// In a crossfade, layer 1 is the incoming image; any other drawable is returned unchanged.
		return d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
	}

	private static Bitmap loaded(ImageView view) {
		// The cast on the next line holds only once this condition has become true.
		waitFor(() -> shown(view) instanceof GlideBitmapDrawable);
		return ((GlideBitmapDrawable) shown(view)).getBitmap();
	}

	@Test
	public void loadsCircleBlurAndRoundedCorners_andClears() throws Exception {
		// 40 x 20, red left half and blue right half, served by the stand-in as an uploaded avatar.
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 20; y++) {
				// Columns 0 to 19 are red and columns 20 to 39 are blue.
				image.setRGB(x, y, x < 20 ? Color.RED : Color.BLUE);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// The key matches the last part of the URL built on the next line.
		server.state.getAsJsonObject("avatars").addProperty("two.png", Base64.getEncoder().encodeToString(png.toByteArray()));
		String url = server.baseUrl() + "avatar/two.png";

		ImageView circle = view(), blur = view(), rounded = view();
		GlideTransformUtils.loadToCriCircle(context, url, PLACEHOLDER, PLACEHOLDER, 100, circle);
		GlideTransformUtils.loadToBlur(context, url, PLACEHOLDER, PLACEHOLDER, 100, blur);
		GlideTransformUtils.loadToRoundedCorners(context, url, 6, PLACEHOLDER, PLACEHOLDER, 100, rounded);
		Bitmap round = loaded(circle);
		// The circle's side is the shorter edge, 20 of 40 x 20; corner (0, 0) lies outside the
		// circle, so it is transparent, while (5, 10) is inside and red.
		assertEquals(20, round.getWidth());
		assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
		assertEquals(Color.RED, round.getPixel(5, 10));
		// The last red column takes some blue.
		assertTrue(Color.blue(loaded(blur).getPixel(19, 10)) > 0);
		Bitmap corners = loaded(rounded);
		// With a radius of 6, corner (0, 0) is cut away, and (39, 10) shows that the full 40-pixel
		// width is kept in blue.
		assertEquals(Color.TRANSPARENT, corners.getPixel(0, 0));
		assertEquals(Color.BLUE, corners.getPixel(39, 10));

		// A cleared view shows the placeholder; with the memory cache cleared a new load waits.
		GlideTransformUtils.clearViewCache(circle);
		assertEquals(PLACEHOLDER, shadowOf(circle.getDrawable()).getCreatedFromResId());
		GlideTransformUtils.clearMemory(context);
		GlideTransformUtils.loadToCriCircle(context, url, PLACEHOLDER, PLACEHOLDER, 100, circle);
		// This is checked before loaded polls; if the bitmap were still in memory, Glide could set
		// it during the call and this would fail.
		assertFalse(circle.getDrawable() instanceof GlideBitmapDrawable);
		loaded(circle);
	}
}

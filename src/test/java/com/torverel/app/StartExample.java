/*
 * Walks the first launch from the launcher intent to the main screen, saving a PNG of each screen
 * on the way. The splash's delayed start runs by advancing the main looper's clock 3 s. The guide
 * screen appears only when the splash sends there, and is passed by moving to its fifth page and
 * clicking it. Each next screen is built from the intent the previous one started, since
 * Robolectric does not launch activities by itself.
 */
package com.torverel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torverel.app.ui.GuidePagersActivity;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The launcher's part, and no more: the app starts from the launcher intent against the server
 * stand-in on this machine, the clock runs through the start image and the guide pages of a first
 * open to the main screen, and each screen passed is saved as a PNG under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestSupport {

	@Test
	public void startFromLauncher() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.torverel.app", SplashActivity.class.getName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		settle();
		save(splash, "1-splash");

		// Advancing the clock runs the splash's delayed work, which starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(splash);
		if (GuidePagersActivity.class.getName().equals(next.getComponent().getClassName())) {
			GuidePagersActivity guide = Robolectric.buildActivity(GuidePagersActivity.class, next).setup().get();
			settle();
			save(guide, "2-guide");
			// The fifth page leads on: the user pages to it and taps it.
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viwePager);
			// Index 4 is the fifth page; false jumps there without a scroll animation.
			pager.setCurrentItem(4, false);
			settle();
			// Only the page meant to lead on has a click listener, so clicking each child that has
			// one moves to the main screen.
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					pager.getChildAt(i).performClick();
				}
			}
			next = nextStarted(guide);
		}
		// Both branches end with next holding the intent that leads to MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		save(main, "3-main");
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view is laid out again at a fixed 480 × 800 so every PNG has the same size,
		// whatever the emulated display is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

/*
 * Runs the launch path: the splash screen, the guide pager that only a first open shows, and the
 * main screen after it. afterSplash starts the launcher activity, moves the main looper's clock
 * past the splash wait and returns the intent the splash leaves with. The first-open flag in SPF
 * decides which screen that intent opens.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.utils.SPF;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start image, the guide pages on the first open only, then the main screen. */
public class StartTest extends AppTestSupport {

	private Intent afterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		settle();
		// Three seconds of looper time let the splash's delayed step run before its finish is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return nextStarted(splash);
	}

	@Test
	public void firstOpenShowsGuidePagesThenMain_laterOpensGoStraightToMain() {
		Intent next = afterSplash();
		assertEquals(GuidePagersActivity.class.getName(), next.getComponent().getClassName());

		GuidePagersActivity guide = Robolectric.buildActivity(GuidePagersActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viwePager);
		assertEquals(5, pager.getAdapter().getCount());
		// Jumping to the last of the five pages without smooth scrolling, then settling, lays that
		// page out.
		pager.setCurrentItem(4, false);
		settle();
		// The pager also keeps neighbouring pages as children, so every child with a click
		// listener is clicked rather than one picked by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		// Finishing the guide clears the first-open flag, so the next launch goes straight to
		// main.
		assertTrue(!SPF.getIsFirstOpen());

		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void splashLeftWithBackOpensNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		settle();
		// exit() is called, then the activity is torn down before the three seconds pass.
		controller.get().exit();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		// Any intent still fired must have no component, so no screen of the app is opened.
		while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
			assertNull(next.getComponent());
		}
	}
}

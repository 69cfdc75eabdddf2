/*
 * Checks that WebActivity loads the URL passed as web_url with JavaScript on, shows a loading
 * dialog while the page loads, and puts the page's title in its header. Also checks that
 * MapActivity sets up with its map view.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The web page screen opened with web_url, and the map screen. */
public class WebActivityTest extends AppTestSupport {

	@Test
	public void loadsWebUrlAndTitlesItsHeader_mapScreenOpens() {
		String url = server.baseUrl() + "page/article/about";
		WebActivity web = start(WebActivity.class, new Intent().putExtra("web_url", url));
		WebView page = (WebView) web.findViewById(R.id.webview);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// The page loads: a loading dialog, then the page's title in the header.
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The client's callbacks are called by hand, because Robolectric's WebView loads nothing
		// itself.
		client.onPageStarted(page, url, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(page, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(page.getTitle(), ((TextView) web.findViewById(R.id.tv_header)).getText().toString());

		// MapActivity is built directly. It must not finish on start, and destroy tears down its
		// map afterwards.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
		assertNotNull(map.get().findViewById(R.id.map));
		assertFalse(map.get().isFinishing());
		map.destroy();
	}
}

/*
 * Drives the more screen. The version check compares the server's AndroidVersion with
 * NetConst.version_code: equal shows a custom toast, higher shows the update dialog. The service
 * number comes from the settings loaded through BaseApplication and is dialled from a confirmation
 * dialog. Terms and about open AgreementsAndAbouts, whose web page dials tel: links, and a missing
 * article shows the retry view with the server's message.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.base.BaseApplication;
import com.torverel.app.net.NetConst;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About and user terms pages, calling the service, the version check and its update offer. */
public class MoreActivityTest extends AppTestSupport {

	/**
	 * Takes a root view because the toasts and dialogs here use custom layouts reached through
	 * getView or the window's decor view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutTermsServiceCallAndUpdateOffer() {
		// Load the settings and let them finish so the service number is stored before the screen
		// reads it.
		BaseApplication.getSelf().getServicePhoneNumber();
		settle();
		MoreActivity more = start(MoreActivity.class, new Intent());
		// The stand-in's version is the app's own: no mark, and a check says so.
		assertEquals(View.GONE, more.findViewById(R.id.tv_show_picture).getVisibility());
		click(more, R.id.ll_check_version);
		// The toast has a custom layout, so its text is read from tv_toast.
		assertEquals("当前已经是最新版本", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
		JsonObject version = server.state.getAsJsonObject("appVersion");
		version.addProperty("AndroidVersion", NetConst.version_code + 1);
		click(more, R.id.ll_check_version);
		assertEquals(version.get("AndroidUpdataRemark").getAsString(),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_update_content));

		click(more, R.id.ll_customer_service);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("400-000-0000", text(call.getWindow().getDecorView(), R.id.tv_service_message));
		call.findViewById(R.id.tv_ok).performClick();
		Intent dial = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		click(more, R.id.ll_user_term);
		assertEquals("用户条款", nextStarted(more).getStringExtra("showtype"));
		click(more, R.id.ll_about_us);
		AgreementsAndAbouts about = start(AgreementsAndAbouts.class, nextStarted(more));
		WebView page = (WebView) about.findViewById(R.id.common_webview);
		assertEquals(server.baseUrl() + "page/article/about", shadowOf(page).getLastLoadedUrl());
		// A tel: link of the page dials its number.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000000000"));
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, link.getAction());
		assertEquals("tel:4000000000", link.getDataString());
	}

	@Test
	public void articleNotFound_showsRetryWithServerMessage() {
		// An empty articles array makes the server answer that the article was not found.
		server.state.add("articles", new JsonArray());
		AgreementsAndAbouts about = start(AgreementsAndAbouts.class, new Intent().putExtra("showtype", "关于我们"));
		assertEquals(View.GONE, about.findViewById(R.id.common_webview).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.process_page).getVisibility());
		assertEquals("未找到相关内容", text(about.findViewById(R.id.process_page), R.id.tv_load_error));
	}
}

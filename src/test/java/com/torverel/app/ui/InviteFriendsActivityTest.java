/*
 * Exercises the invite screen. The share logo comes from the server's settings. A logged-out share
 * is refused, and a logged-in share reports failure or success as ShareSDK's test switch decides.
 * The rules link opens the invite article page.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.base.BaseApplication;
import com.torverel.app.utils.SPF;

import org.junit.After;
import org.junit.Test;

/** The invite link shared through the share stand-in, its outcome shown; the rules page. */
public class InviteFriendsActivityTest extends AppTestSupport {

	/**
	 * setShareCompletesForTest is a static switch, so without this reset the success set in the
	 * test would carry into later tests.
	 */
	@After
	public void shareFailsAgain() {
		ShareSDK.setShareCompletesForTest(false);
	}

	@Test
	public void sharesInviteLinkWithSettingsLogo_showsOutcome_opensRules() throws Exception {
		// The app's own start call may race the test: ask for the settings again and let it finish.
		BaseApplication.getSelf().getServicePhoneNumber();
		settle();
		// The share image is the setting 分享图标.
		assertEquals(server.baseUrl() + "image/share-logo.png", SPF.getInviteShareLogo());

		InviteFriendsActivity invite = start(InviteFriendsActivity.class, new Intent());
		assertEquals("5", ((TextView) invite.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("2张骑行优惠券", ((TextView) invite.findViewById(R.id.tv_num)).getText().toString());
		// Logged out the link would carry uid 0: refused.
		click(invite, R.id.iv_weichat);
		assertEquals("当前分享地址错误", toastText());

		logIn("13800000001");
		click(invite, R.id.iv_weichat);
		assertEquals("分享失败", toastText());
		// The switch is flipped between two clicks, showing that the toast follows the share
		// result, not the platform chosen.
		ShareSDK.setShareCompletesForTest(true);
		click(invite, R.id.iv_qzone);
		assertEquals("分享成功", toastText());

		click(invite, R.id.tv_save);
		AgreementsAndAbouts rules = start(AgreementsAndAbouts.class, nextStarted(invite));
		WebView page = (WebView) rules.findViewById(R.id.common_webview);
		assertEquals(server.baseUrl() + "page/article/invite-rule", shadowOf(page).getLastLoadedUrl());
	}
}

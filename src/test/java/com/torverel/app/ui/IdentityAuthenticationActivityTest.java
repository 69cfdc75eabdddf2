/*
 * Covers real-name verification. From the account screen an uncertified user opens the
 * verification screen, submits a name and ID number, and the result is handed back to the account
 * screen, which must then read certified. The second test shows that a malformed number and a
 * missing reply each leave the screen open and the level at 1, both locally and on the server.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.utils.SPF;

import org.junit.Test;

/** Identity verification from the account screen. */
public class IdentityAuthenticationActivityTest extends AppTestSupport {

	/**
	 * Sets both fields before clicking confirm, so the check on click sees the new values; both
	 * tests submit through here.
	 */
	private static void submit(IdentityAuthenticationActivity auth, String name, String idCard) {
		((EditText) auth.findViewById(R.id.et_realname)).setText(name);
		((EditText) auth.findViewById(R.id.et_identifity_num)).setText(idCard);
		click(auth, R.id.bt_OK);
	}

	@Test
	public void uncertifiedUserGetsCertified() throws Exception {
		logIn("13800000002");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		TextView state = (TextView) info.findViewById(R.id.tv_renzheng_state);
		assertEquals("未认证", state.getText().toString());

		click(info, R.id.ll_renzheng);
		Intent toAuth = nextStarted(info);
		IdentityAuthenticationActivity auth = start(IdentityAuthenticationActivity.class, toAuth);
		// The ID is sent with a lowercase final x; the server stores it uppercased and raises
		// REALNAMECERTIFICATION to 4.
		submit(auth, "李四", "32050119900101123x");
		assertTrue(auth.isFinishing());
		assertEquals("4", server.find("users", "ID", "10002").get("REALNAMECERTIFICATION").getAsString());
		assertEquals("32050119900101123X", server.find("users", "ID", "10002").get("IDCARD").getAsString());

		// Results do not flow between activities started separately, so the verification screen's
		// result code is passed to the account screen by hand.
		shadowOf(info).receiveResult(toAuth, shadowOf(auth).getResultCode(), null);
		assertEquals("已认证", state.getText().toString());
		assertEquals("4", SPF.getRealnamecertification());
	}

	@Test
	public void verificationReplies_faildAndNullToastAndStay() throws Exception {
		logIn("13800000002");
		IdentityAuthenticationActivity auth = start(IdentityAuthenticationActivity.class, new Intent());
		// A five-digit number gets the format toast.
		submit(auth, "李四", "12345");
		assertEquals("身份证号码格式不正确", toastText());

		withoutServer(() -> {
			submit(auth, "李四", "32050119900101123X");
			assertEquals("网络数据异常,请稍后重试", toastText());
		});
		// Neither failure closes the screen or changes the level, which stays 1 locally and on the
		// server.
		assertFalse(auth.isFinishing());
		assertEquals("1", SPF.getRealnamecertification());
		assertEquals("1", server.find("users", "ID", "10002").get("REALNAMECERTIFICATION").getAsString());
	}
}

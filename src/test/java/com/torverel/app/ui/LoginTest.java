/*
 * Walks a full login from the main screen's left menu. It enters a phone, answers the picture-code
 * dialog, reads the SMS code the test server generated and submits. Success shows as SPF's login
 * flag and user id, the login screen finishing, and a PUSHID uploaded afterwards.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.utils.SPF;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Phone, picture code and SMS code log the user in; the push id is uploaded after login. */
public class LoginTest extends AppTestSupport {

	@Test
	public void logsInWithSmsCodeAndUploadsPushId() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ib_menu_left);
		Intent toLogin = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = start(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.et_userphone)).setText("13800000001");
		click(login, R.id.bt_getcode);
		// Asking for a code first shows the picture-code dialog; its button sends the SMS request,
		// and settle() lets that finish before the code is read.
		AlertDialog picture = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) picture.findViewById(R.id.input)).setText("abcd");
		picture.findViewById(R.id.button).performClick();
		settle();

		((EditText) login.findViewById(R.id.et_code)).setText(smsCode("13800000001"));
		click(login, R.id.bt_submit);
		assertTrue(SPF.isLogin());
		assertEquals("10001", SPF.getUserId());
		assertTrue(login.isFinishing());
		// The push id is uploaded by a separate request after login, so wait for it rather than
		// asserting at once.
		waitFor(() -> server.find("users", "ID", "10001").has("PUSHID"));
	}
}

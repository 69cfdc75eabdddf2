/*
 * Covers the account screen. The nickname is changed through InputActivity, whose result is handed
 * back to UserInfoActivity by hand, and its replies cover success, no answer and a dropped
 * session. The avatar test writes a small PNG where the album or camera would leave it and checks
 * that the server gets a JPEG upload. The last test drives the bind-phone code button through two
 * countdowns by ending each one early.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.base.BaseApplication;
import com.torverel.app.utils.SPF;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** The account screen: nickname through InputActivity, avatar from album or camera, log out. */
public class UserInfoActivityTest extends AppTestSupport {

	/** A 2x2 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

	/** Opens InputActivity from the nickname row, as the account screen does. */
	private InputActivity editNickname(UserInfoActivity info, String nickname) {
		// The nickname row fires an intent that is started here. The input opens prefilled with
		// the current nickname, which is replaced and saved.
		click(info, R.id.ll_nicheng);
		Intent toInput = nextStarted(info);
		InputActivity input = start(InputActivity.class, toInput);
		assertEquals("测试用户", text(input, R.id.data_edit));
		((EditText) input.findViewById(R.id.data_edit)).setText(nickname);
		click(input, R.id.tv_save);
		// Only the result code goes back, with no data.
		shadowOf(info).receiveResult(toInput, shadowOf(input).getResultCode(), null);
		return input;
	}

	@Test
	public void nicknameIsSetThroughInputActivity_thenLogOut() throws Exception {
		logIn("13800000001");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		assertEquals("测试用户", text(info, R.id.tv_nicheng_state));

		InputActivity input = editNickname(info, "小明");
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		// The new name is saved on the server and shown on the account screen.
		assertEquals("小明", server.find("users", "ID", "10001").get("NICKNAME").getAsString());
		assertEquals("小明", text(info, R.id.tv_nicheng_state));

		click(info, R.id.bt_quit);
		// Logging out asks first, and the dialog's confirm clears the login and closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertFalse(SPF.isLogin());
		assertTrue(info.isFinishing());
	}

	@Test
	public void nicknameReplies_loginLogsOut_nullToasts() throws Exception {
		logIn("13800000001");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		withoutServer(() -> {
			InputActivity input = editNickname(info, "小明");
			// With no reply the input shows an empty-data toast and stays open for another try.
			assertEquals("获取数据为空", toastText());
			assertFalse(input.isFinishing());
		});

		server.sessions.clear();
		// With no session the save logs the user out and closes the input, and the server's
		// nickname is unchanged.
		InputActivity input = editNickname(info, "小明");
		assertEquals("需用重新登陆", toastText());
		assertFalse(SPF.isLogin());
		assertTrue(input.isFinishing());
		assertEquals("测试用户", server.find("users", "ID", "10001").get("NICKNAME").getAsString());
	}

	/** With native graphics, as the start runs the app. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromAlbumAndCameraIsCompressedAndUploaded() throws Exception {
		logIn("13800000001");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());

		// The picked image is a file in the cache dir, returned to the screen as a file URI, as
		// the album would return it.
		File picked = new File(info.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(PNG);
		}
		click(info, R.id.ll_touxiang);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		Intent toAlbum = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, toAlbum.getAction());
		shadowOf(info).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// settle lets the compress and upload finish before the server is read.
		settle();
		// The server stores the upload as a path under its {server} placeholder, named by user ID
		// and a number.
		String album = server.find("users", "ID", "10001").get("HEADPORTRAIT").getAsString();
		// Re-encoded as JPEG before the upload.
		assertTrue(album, album.matches("\\{server}/avatar/10001-\\d+\\.jpg"));
		// The saved avatar ends with the same path, so only the prefix differs.
		assertTrue(SPF.getHeadportrait().endsWith(album.substring("{server}".length())));

		// Clearing the stored avatar ensures the next check sees the camera upload, not the album
		// one.
		server.find("users", "ID", "10001").addProperty("HEADPORTRAIT", "");
		click(info, R.id.ll_touxiang);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		Intent toCamera = shadowOf(info).getNextStartedActivity();
		Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent names its output file. Its last path segment is used to write the
		// image into the app's external Pictures dir, because the camera result below carries no
		// data.
		File shot = new File(BaseApplication.getSelf().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			out.write(PNG);
		}
		shadowOf(info).receiveResult(toCamera, Activity.RESULT_OK, null);
		settle();
		String camera = server.find("users", "ID", "10001").get("HEADPORTRAIT").getAsString();
		assertTrue(camera, camera.endsWith(".jpg"));
	}

	@Test
	public void bindPhoneCodeCanBeAskedForAgainAfterTheCountdown() throws Exception {
		logIn("13800000001");
		// EDIT_BINDPHONE opens the input screen as the phone-binding form with its code button.
		InputActivity input = start(InputActivity.class, new Intent().putExtra("type", InputActivity.EDIT_BINDPHONE));
		((EditText) input.findViewById(R.id.data_edit)).setText("13800000009");
		Button getCode = (Button) input.findViewById(R.id.edit_verificationcode);
		// Two rounds show that the button works again after a countdown ends.
		for (int request = 0; request < 2; request++) {
			click(input, R.id.edit_verificationcode);
			// A request disables the button until the countdown ends.
			assertFalse(getCode.isEnabled());
			waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
			// The countdown ends early; the button comes back for the next request.
			InputActivity.CountThread countdown = (InputActivity.CountThread) input.count;
			countdown.count = 0;
			// join waits up to five seconds for the countdown thread, and settle then runs its
			// last update on the main thread.
			countdown.join(5000);
			settle();
			assertTrue(getCode.isEnabled());
		}
	}
}

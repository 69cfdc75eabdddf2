/*
 * Fills in and sends the fault report screen end to end. It picks two fault types from the grid,
 * enters a car's licence number read from the server, and attaches an album photo by answering the
 * pick intent with a small PNG. It then adds a remark and submits. The stored report shows that
 * the screen maps the licence number back to the vehicle id and joins the chosen type names with a
 * comma.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A fault report by vehicle number: fault types, a photo, a remark, sent to the server. */
public class FalutDelarationActicityTest extends AppTestSupport {

	@Test
	public void reportsFaultWithTypesPhotoAndRemark() throws Exception {
		logIn("13800000001");
		FalutDelarationActicity fault = start(FalutDelarationActicity.class, new Intent());
		GridView types = (GridView) fault.findViewById(R.id.gv_chose_fault);
		// Position and id are the same index; these two clicks choose the first two types, whose
		// names come back joined in FAULTTYPE.
		types.performItemClick(null, 0, 0);
		types.performItemClick(null, 1, 1);
		// Sending needs a type and a number.
		assertFalse(fault.findViewById(R.id.bt_commit).isClickable());
		((EditText) fault.findViewById(R.id.et_vehicle_num)).setText(server.find("cars", "ID", "V001").get("LICENSENUMBER").getAsString());
		assertTrue(fault.findViewById(R.id.bt_commit).isClickable());

		// ImageIO writes a real, decodable 8×6 RGB PNG into the app's cache directory to serve as
		// the picked album image.
		File png = new File(fault.getCacheDir(), "fault.png");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		click(fault, R.id.iv_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		// Choosing the album in the dialog starts an ACTION_PICK for result; receiving RESULT_OK
		// with the file's URI completes it as a gallery would.
		ShadowActivity.IntentForResult pick = shadowOf(fault).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(fault).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		((EditText) fault.findViewById(R.id.et_content)).setText("左前轮漏气");
		click(fault, R.id.bt_commit);
		assertEquals("提交成功，感谢您的反馈", toastText());
		assertTrue(fault.isFinishing());
		JsonObject report = server.array("faultReports").get(0).getAsJsonObject();
		assertEquals("V001", report.get("VEHICLEID").getAsString());
		assertEquals("10001", report.get("USERID").getAsString());
		assertEquals("电池没电,轮胎没气", report.get("FAULTTYPE").getAsString());
		assertEquals("左前轮漏气", report.get("REMARK").getAsString());
		// Only checks that some image data reached IMAGES, not its form.
		assertFalse(report.get("IMAGES").getAsString().isEmpty());
	}
}

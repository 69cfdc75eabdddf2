/*
 * Checks that a Picture with a bitmap thumbnail survives Java serialization: the local path comes
 * back and the thumbnail comes back null.
 */
package com.torverel.app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.torverel.app.AppTestSupport;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A picture with a thumbnail passes as a serializable extra: its paths go along, the bitmap doesn't. */
public class PictureTest extends AppTestSupport {

	@Test
	public void pictureWithAThumbnailSerializes() throws Exception {
		// A 4 × 4 bitmap is enough to prove the thumbnail does not stop serialization.
		Picture picture = new Picture("/sdcard/big.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(picture);
		out.close();
		// The round trip is done through bytes in memory, as an extra would be written and read.
		Picture back = (Picture) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("/sdcard/big.jpg", back.getPicurl_loacl_big());
		assertNull(back.getThumbmp());
	}
}

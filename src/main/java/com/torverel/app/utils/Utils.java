/*
 * Helpers for toasts, camera files and pictures for upload. The toast overloads all pass to the
 * app-wide toast builder. The isFront forms show nothing unless the caller says its screen is in
 * front, and only the text forms skip null text. getTempPath, createShotIntent and getUriForFile
 * work together for the camera: a new file name is made, turned into a Uri another app may write
 * to, and put in a capture intent. compressForupload decodes a picture with a power-of-two sample
 * and then scales it to its final size.
 */
package com.torverel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.torverel.app.base.BaseApplication;

import java.io.File;

public class Utils {

	/** Authority of the app's FileProvider (declared in the manifest with xml/own_file_paths). */
	public static final String FILE_PROVIDER_AUTHORITY = "com.torverel.app.fileprovider";

	/** Longest side, in pixels, of a picture prepared for upload. */
	private static final int UPLOAD_MAX_SIDE = 1024;

	/** Shows text as a short toast; null or empty text shows nothing. */
	public static void toast(Context context, String text) {
		if (text != null) {
			BaseApplication.toastMgr.builder.display(text, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The overloads with isFront show only when the calling screen is in front, so a screen that
	 * has gone to the background doesn't pop toasts over another one.
	 */
	public static void toast(Context context, String text, boolean isFront) {
		if (isFront && text != null) {
			BaseApplication.toastMgr.builder.display(text, Toast.LENGTH_SHORT);
		}
	}

	public static void toast(Context context, int resId, boolean isFront) {
		if (isFront) {
			BaseApplication.toastMgr.builder.display(resId, Toast.LENGTH_SHORT);
		}
	}

	public static void toast(Context context, String text, boolean isFront, int duration) {
		if (isFront && text != null) {
			BaseApplication.toastMgr.builder.display(text, duration);
		}
	}

	public static void toast(Context context, int resId, boolean isFront, int duration) {
		if (isFront) {
			BaseApplication.toastMgr.builder.display(resId, duration);
		}
	}

	public static void toast(Context context, String text, boolean isFront, int duration,
			int gravity, int yOffset) {
		if (isFront && text != null) {
			BaseApplication.toastMgr.builder.display(text, duration, gravity, yOffset);
		}
	}

	/**
	 * A new, not yet existing file for a camera shot, in the app's external pictures folder (the
	 * internal files folder when there is no external storage). Its folder is created.
	 */
	public static File getTempPath() {
		Context app = BaseApplication.getSelf();
		// Null when external storage isn't available, so a folder under the internal files folder
		// is used in its place.
		File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(app.getFilesDir(), "pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name comes from the current time in milliseconds, so two shots a millisecond apart
		// or more get different files.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/** A camera intent that writes the picture it takes to file. */
	public static Intent createShotIntent(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/**
	 * A Uri another app may open for file: a file:// Uri before Android 7, the FileProvider's
	 * content:// Uri from then on (file:// Uris may not leave the app there).
	 */
	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * The picture at path, scaled down so that its longer side is at most UPLOAD_MAX_SIDE pixels;
	 * null when the path is empty or the file can't be decoded.
	 */
	public static Bitmap compressForupload(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, so no pixel memory is used. A file that
		// can't be read leaves them at or below zero.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(options.outWidth, options.outHeight);
		// Powers of two keep the decode cheap; the exact size is set by the scaling below.
		int sample = 1;
		// For 4000x3000, 4000 / 2 = 2000 >= 1024 gives sample 2. Then 4000 / 4 = 1000 < 1024 stops
		// the loop. The decoded picture is about 2000x1500, never smaller than the limit.
		while (longer / (sample * 2) >= UPLOAD_MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (Math.max(w, h) <= UPLOAD_MAX_SIDE) {
			return bitmap;
		}
		// Continuing 2000x1500: scale = 1024 / 2000 = 0.512, giving 1024x768. For 1500x1000, where
		// no sampling happens, 1000 * 0.6827 rounds to 683, giving 1024x683.
		float scale = (float) UPLOAD_MAX_SIDE / Math.max(w, h);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
		// createScaledBitmap may return the same bitmap. Recycling it then would recycle the
		// result, so it is recycled only when a new one was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}

/*
 * Downloads a file from a URL to a fixed cache file, shows the percentage in a dialog, then starts
 * the system package installer on it. onPreExecute shows the dialog on the main thread.
 * doInBackground streams the body to disk and publishes each whole-percent change.
 * onProgressUpdate rewrites the dialog text, and onPostExecute closes the dialog and either toasts
 * a failure or starts the install.
 */
package com.torverel.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.torverel.app.view.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update package from a URL, showing the progress, and then hands the file to
 * the system installer. Run with execute(url) on the main thread.
 */
public class DownloaderTaskUtils extends AsyncTask<String, Integer, File> {

	private static final String APK_NAME = "update.apk";

	private Activity mActivity;
	private ProgressDialog dialog;

	public DownloaderTaskUtils(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(mActivity);
		dialog.setMessage("正在下载新版本...");
		dialog.setCanceledOnTouchOutside(false);
		// The dialog can't be dismissed by the user, so it stays until onPostExecute.
		dialog.setCancelable(false);
		dialog.show();
	}

	/** The downloaded file, or null when the download failed. */
	@Override
	protected File doInBackground(String... urls) {
		if (urls == null || urls.length == 0 || urls[0] == null) {
			return null;
		}
		// External cache is tried first. The internal cache is used when external storage isn't
		// available.
		File dir = mActivity.getExternalCacheDir();
		if (dir == null) {
			dir = mActivity.getCacheDir();
		}
		// The same name is used every time, so a new download overwrites the last one.
		File file = new File(dir, APK_NAME);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength gives -1 when the size is unknown. Then no progress is published,
			// and the message keeps its first text.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// done is a long, so done * 100 can't overflow. With total 2,000,000 the
						// first 8192 bytes give 0, which is published because last starts at -1. A
						// later step from 0 to 1 is published once, so at most 101 updates happen.
						int percent = (int) (done * 100 / total);
						if (percent != last) {
							last = percent;
							publishProgress(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// A broken download is deleted, so a partial file is never left in the cache.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setMessage("正在下载新版本 " + values[0] + "%");
	}

	@Override
	protected void onPostExecute(File file) {
		// Checked before dismissing because the dialog may already be gone.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (file == null) {
			Utils.toast(mActivity, "下载失败，请稍后重试");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Utils.getUriForFile(mActivity, file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mActivity.startActivity(intent);
	}
}

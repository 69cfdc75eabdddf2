package com.torverel.app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs in the background and keeps them in a memory cache. A finished load is
 * set on its view only while the view's tag is still the one it had when the load was asked for,
 * so a recycled list row does not get another row's picture.
 */
public class AsyncBitmapLoader {

	private static AsyncBitmapLoader me;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AsyncBitmapLoader() {
		// An eighth of the heap, counted in KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized AsyncBitmapLoader getMe() {
		if (me == null) {
			me = new AsyncBitmapLoader();
		}
		return me;
	}

	/**
	 * Returns the cached bitmap for url, or null. On null a background load is started (none for
	 * an empty url); when it succeeds the bitmap is cached and set on imageView if its tag is
	 * unchanged. Call on the main thread.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		final Object tag = imageView.getTag();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Object now = imageView.getTag();
						if (now == tag || (now != null && now.equals(tag))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
		return null;
	}

	/** The decoded image at url, or null on any failure. */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

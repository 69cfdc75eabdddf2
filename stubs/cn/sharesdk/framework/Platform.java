// Stand-in for ShareSDK's Platform. No share client app exists here, so share() reports onError to
// the listener on the main thread; only a test that called ShareSDK.setShareCompletesForTest(true)
// gets onComplete instead.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	/** What to share; the stand-in only keeps the values. */
	public static class ShareParams {
		private String title;
		private String text;
		private int shareType;
		private String url;
		private String titleUrl;
		private String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * params is never read here, while ShareSDK's Platform passes it on to the share client.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final boolean completes = ShareSDK.shareCompletesForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (completes) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					l.onError(Platform.this, ACTION_SHARE, new Throwable(name + " client is not installed"));
				}
			}
		});
	}
}

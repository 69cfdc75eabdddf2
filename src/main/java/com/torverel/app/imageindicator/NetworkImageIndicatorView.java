package com.torverel.app.imageindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torverel.app.net.AsyncBitmapLoader;

import java.util.List;

/**
 * ImageIndicatorView whose pages are images loaded from URLs.
 */
public class NetworkImageIndicatorView extends ImageIndicatorView {

	private static final int PLACEHOLDER = 0xFFEEEEEE;

	public NetworkImageIndicatorView(Context context) {
		super(context);
	}

	public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the pages with one image per URL, in list order; each shows a plain grey
	 * background until its image has loaded. Call show() afterwards.
	 */
	public void setupLayoutByImageUrl(List<String> urlList) {
		clearViewItems();
		if (urlList == null) {
			return;
		}
		for (int i = 0; i < urlList.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(PLACEHOLDER);
			// The loader sets the image only while the tag is unchanged.
			imageView.setTag(i);
			Bitmap bmp = AsyncBitmapLoader.getMe().loadBitmap(imageView, urlList.get(i));
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
			addViewItem(imageView);
		}
	}
}

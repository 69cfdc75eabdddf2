/*
 * Pages through an array of image path strings, creating one ImageView per page that shows the
 * loaded bitmap or a default drawable, and removing that view when the pager destroys the page.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torverel.app.R;
import com.torverel.app.net.AsyncBitmapLoader;

/**
 * 租车的详情页的数据
 */
public class AdapterForDetailsPicPager extends PagerAdapter {

	private Context mContext;
	private String[] picPath;
	// 默认的图片
	private int defaultImageResId = R.drawable.car_normal;

	public AdapterForDetailsPicPager(Context context, String[] path) {
		mContext = context;
		picPath = path;
	}
	public AdapterForDetailsPicPager(Context context, String[] path, int imageResId) {
		mContext = context;
		picPath = path;
		defaultImageResId = imageResId;
	}

	@Override
	public int getCount() {
		return picPath.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		ImageView imageView = new ImageView(mContext);
		imageView.setTag(pos);

		Bitmap bmp = AsyncBitmapLoader.getMe().loadBitmap(imageView,
				picPath[pos]);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		} else {
			imageView.setImageResource(defaultImageResId);
		}

		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Pages through car pictures given as an array of URLs. It creates one ImageView per page and
 * removes it when the pager destroys that page. The page view itself is the key returned from
 * instantiateItem, which is why isViewFromObject compares by identity.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torverel.app.R;
import com.torverel.app.net.AsyncBitmapLoader;

public class PicPagerAdapter extends PagerAdapter {

	private String[] mValues;
	private Context mContext;
	Bitmap bmp = null;
	private LayoutInflater inflater;

	public PicPagerAdapter(Context context, String[] values) {
		this.mValues = values;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// An empty array still yields one page, so the pager shows a single default image. 0 URLs
		// give 1 page and 3 URLs give 3.
		return mValues.length == 0 ? 1 : mValues.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	// 销毁view
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	// 创建view
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) inflater.inflate(R.layout.car_pic_info,null);
		view.setTag(position);
		// The length check keeps page 0 of an empty array from indexing mValues, and that page
		// gets the default car image.
		if (mValues.length > 0) {
			String url = mValues[position];
			// 异步加载图片
			bmp = AsyncBitmapLoader.getMe().loadBitmap(view, url);
			if (bmp != null) {
				view.setImageBitmap(bmp);
				bmp = null;
			}else {
				view.setImageResource(R.drawable.car_normal);
			}
		}else {
			view.setImageResource(R.drawable.car_normal);
		}
		// The view is added to the container before it is returned, and destroyItem later removes
		// that same object.
		container.addView(view);
		return view;
	}

}

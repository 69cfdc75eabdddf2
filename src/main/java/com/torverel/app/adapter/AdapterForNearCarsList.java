/*
 * Feeds a list of nearby cars to an AdapterView with one inflated row per Poi. Each row shows a
 * thumbnail plus the name, per-minute price, address, battery level and range. Row views are
 * recycled through a Holder in the tag. The thumbnail comes from AsyncBitmapLoader, and a default
 * car drawable shows while no bitmap is returned.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.Poi;
import com.torverel.app.net.AsyncBitmapLoader;

import java.util.List;

public class AdapterForNearCarsList extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Poi> cars;
	/**
	 * Temporary slot for the bitmap of the row being bound, cleared after use.
	 */
	private Bitmap bmp;
	public AdapterForNearCarsList(Context context,List<Poi> cars) {
		inflater = LayoutInflater.from(context);
		this.cars = cars;
	}
	@Override
	public int getCount() {
		
		return cars.size();
	}

	@Override
	public Poi getItem(int pos) {
		
		return cars.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		
		// The row position serves as the item id.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.near_cars_list_view_item, null);
			holder = new Holder();
			holder.car_icon = (ImageView) v.findViewById(R.id.car_icon);
			holder.name = (TextView) v.findViewById(R.id.car_name);
			holder.price = (TextView) v.findViewById(R.id.car_price);
			holder.address = (TextView) v.findViewById(R.id.car_address);
			holder.power = (TextView) v.findViewById(R.id.car_power_available);
			holder.max_trace = (TextView) v.findViewById(R.id.car_max_stroke);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		
		// Tags the icon with its position before the view is handed to the loader.
		holder.car_icon.setTag(pos);
		Poi pp = getItem(pos);
		// 异步加载图片，未取到时显示默认图
		bmp = AsyncBitmapLoader.getMe().loadBitmap(holder.car_icon, pp.getTHUMBIMAGEURL());
		// A non-null bitmap is shown at once and the field is released. A null result shows the
		// default car image.
		if (bmp != null) {
			holder.car_icon.setImageBitmap(bmp);
			bmp = null;
		} else {
			holder.car_icon.setImageResource(R.drawable.car_normal);
		}
		
		holder.name.setText(pp.getNAME());
		// The price is suffixed with 元/分钟 (yuan per minute) and the range with Km.
		holder.price.setText(pp.getMINUTEPRICE()+"元/分钟");
		holder.address.setText(pp.getADDRESS());
		holder.power.setText(pp.getELECTRICITY());
		
		holder.max_trace.setText(pp.getRANGE()+"Km");
		return v;
	}
	
	class Holder
	{
		ImageView car_icon;
		TextView name;
		TextView price;
		TextView address;
		TextView power;
		TextView max_trace;
	}

}

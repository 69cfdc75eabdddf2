/*
 * Binds a list of Poi entries to rows of charging_maintance_list_view_item, reusing recycled rows
 * through a Holder kept in the row's tag. For each row it asks AsyncBitmapLoader for the thumbnail
 * and falls back to a fixed station drawable when no bitmap comes back. It then fills in name,
 * distance, address, hours and phone.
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

public class AdapterForChargingAndMaintanceStationList extends BaseAdapter {

	private List<Poi> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Scratch slot for the bitmap returned during getView; it is cleared after being set, so the
	 * adapter does not keep a reference to it.
	 */
	private Bitmap bmp;

	public AdapterForChargingAndMaintanceStationList(Context context,
			List<Poi> data) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Poi getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Row ids are simply the positions.
		return index;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {

		Holder holder;

		if (v == null) {
			v = inflater.inflate(
					R.layout.charging_maintance_list_view_item, null);
			holder = new Holder();
			holder.car_icon = (ImageView) v
					.findViewById(R.id.car_icon);
			holder.name = (TextView) v.findViewById(R.id.service_name);
			holder.distance = (TextView) v
					.findViewById(R.id.service_distance);
			holder.address = (TextView) v.findViewById(R.id.service_address);
			holder.servicetime = (TextView) v
					.findViewById(R.id.service_time);
			holder.phonenum = (TextView) v
					.findViewById(R.id.service_call_num);
			v.setTag(holder);
		} else {
			holder = (Holder)v.getTag();
		}
		
		// The position is stored as the icon's tag before the icon is handed to the loader.
		holder.car_icon.setTag(pos);
		Poi p = getItem(pos);
		bmp = AsyncBitmapLoader.getMe().loadBitmap(holder.car_icon,p.getTHUMBIMAGEURL());
		if (bmp != null) {
			holder.car_icon.setImageBitmap(bmp);
			bmp = null;
		}else {
			holder.car_icon.setImageResource(R.drawable.maintanance_station_narmal);
		}
		holder.name.setText(p.getNAME());
		// Distance is followed by Km, e.g. "2.3" shows as 2.3Km.
		holder.distance.setText(p.getDISTANCE() + "Km");
		holder.address.setText(p.getADDRESS());
		holder.servicetime.setText(p.getServicetime());
		holder.phonenum.setText(p.getTelephone());

		return v;
	}

	class Holder {
		ImageView car_icon;
		TextView name;
		TextView distance;
		TextView address;
		TextView servicetime;
		TextView phonenum;
	}
}

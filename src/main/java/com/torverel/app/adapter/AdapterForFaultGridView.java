package com.torverel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.FaultItem;

import java.util.List;

/**
 * Grid of fault types: each cell shows the fault's name, highlighted while it is checked.
 */
public class AdapterForFaultGridView extends BaseAdapter {

	private static final int TEXT_CHECKED = 0xFF1E90FF;
	private static final int TEXT_NORMAL = 0xFF666666;

	private Context context;
	private List<FaultItem> data;

	public AdapterForFaultGridView(Context context, List<FaultItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.own_fault_grid_item, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.own_tv_fault_name);
		FaultItem item = data.get(position);
		tv_name.setText(item.getName());
		// Both states are set, so a recycled cell never keeps another item's look.
		if (item.isChecked()) {
			tv_name.setBackgroundResource(R.drawable.own_shape_fault_checked);
			tv_name.setTextColor(TEXT_CHECKED);
		} else {
			tv_name.setBackgroundResource(R.drawable.own_shape_fault_normal);
			tv_name.setTextColor(TEXT_NORMAL);
		}
		return convertView;
	}
}

package com.torverel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List of items; subclasses build each row in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** The list shown: the caller's own list, not a copy, so its changes show on notify. */
	protected List<T> mValues;

	public BaseListAdapter(Context context, List<T> values) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mValues = values;
	}

	@Override
	public int getCount() {
		return mValues == null ? 0 : mValues.size();
	}

	@Override
	public T getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}

	/** The row for position, reusing convertView when it isn't null. */
	protected abstract View getItemView(View convertView, int position);

	/**
	 * Shows values and refreshes. Callers pass the very list the adapter holds, so it is taken as
	 * it is, never cleared first (clearing it would empty the caller's data).
	 */
	public void update(List<T> values) {
		mValues = values;
		notifyDataSetChanged();
	}
}

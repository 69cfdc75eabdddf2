package com.torverel.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the app's fragments. onCreateView runs initView, then initData, then setListener, and
 * shows the view initView returned. mContext is the hosting Activity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {

	protected FragmentActivity mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = initView(inflater);
		initData(savedInstanceState);
		setListener();
		return view;
	}

	/** Builds and returns the fragment's view. */
	protected abstract View initView(LayoutInflater inflater);

	/** Fills the view; savedInstanceState as given to onCreateView. */
	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void setListener();
}

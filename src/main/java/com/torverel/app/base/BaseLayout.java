/*
 * Wraps a screen's content layout in a RelativeLayout that can put an inflated title bar at the
 * top and a progress page beneath it, which starts GONE. The constructor uses headerFlags to
 * choose which of these to add. It then inflates the content and anchors it below the lowest view
 * it added. Child views of the header and the progress page are kept in public fields, and
 * setTitleAndButton fills in the header text afterwards.
 */
package com.torverel.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.utils.StringUtils;

public class BaseLayout extends RelativeLayout {

	/**
	 * The constructor's switch matches only HEADER and HEADERANDPROGRESS; PROGRESS, like any other
	 * value, adds neither the header nor the progress page.
	 */
	private static final int HEADER = 1; // 显示头部
	private static final int PROGRESS = 2; // 显示进度；
	private static final int HEADERANDPROGRESS = 3; // 显示头部和进度；

	private View header_bar = null;
	private View ll_header_right = null;

	public View progressbg = null;
	public TextView tv_header;
	public ImageButton ib_back;
	public TextView tv_load_error;
	public Button btn_back;
	public Button btn_refresh;
	public Button btn_right1;
	public Button btn_right2;
	public ImageView img_right1;
	public ImageView img_right2;
	public TextView tv_des1;
	public TextView tv_des2;
	public TextView tv_save;
	public TextView tv_city_header;
	public View rl_all;

	public BaseLayout(Context context, int contentResID, int headerFlags) {
		super(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (headerFlags) {
		case HEADER:
			setHeaderBar(mInflater);
			break;
		case HEADERANDPROGRESS:
			setHeaderBar(mInflater);
			setProgressBg(mInflater);
			break;
		default:
			break;
		}

		View contentView = mInflater.inflate(contentResID, null);
		LayoutParams lPaParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// progressbg is non-null only after the HEADERANDPROGRESS case, so the content goes below
		// the progress page in that case and below the header otherwise.
		if (progressbg != null) {
			lPaParams.addRule(RelativeLayout.BELOW, R.id.process_page);
		} else {
			lPaParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
		}

		addView(contentView, lPaParams);

	}

	public void setTitleAndButton(String title) {
		setTitleAndButton(title,"","");
	}

	public void setTitleAndButton(String title, String btn1) {
		setTitleAndButton(title,btn1,"");
	}

	/**
	 * tv_header is assigned only in setHeaderBar, so this needs a layout built with a header flag.
	 * A null or empty title hides the title view. tv_save is shown only when btn1 is non-empty,
	 * and a later call with an empty btn1 does not hide it again.
	 */
	public void setTitleAndButton(String title, String btn1, String btn2) {
		if (!StringUtils.isNullOrEmpty(title)) {
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(title);
		} else {
			tv_header.setVisibility(View.GONE);
		}
		if (tv_save != null && !StringUtils.isNullOrEmpty(btn1)) {
			tv_save.setVisibility(View.VISIBLE);
			tv_save.setText(btn1);
		}

	}

	protected void setHeaderBar(LayoutInflater mInflater) {
		header_bar = mInflater.inflate(R.layout.header_title, null);
		tv_header = (TextView) header_bar.findViewById(R.id.tv_header);
		ib_back = (ImageButton) header_bar.findViewById(R.id.ib_back);
		tv_save= (TextView) header_bar.findViewById(R.id.tv_save);
		rl_all = header_bar.findViewById(R.id.rl_all);
		LayoutParams lPaParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lPaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(header_bar, lPaParams);
	}

	protected void setProgressBg(LayoutInflater mInflater) {
		progressbg = mInflater.inflate(R.layout.process_page, null);
		// The explicit id lets the content view's BELOW rule find this page. The page fills the
		// space under the header and starts GONE.
		progressbg.setId(R.id.process_page);
		tv_load_error = (TextView) progressbg.findViewById(R.id.tv_load_error);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);

		LayoutParams lPaParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lPaParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
		progressbg.setVisibility(View.GONE);
		addView(progressbg, lPaParams);
	}

}

package com.torverel.app.imageindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of views with a row of dots at the bottom marking the current page. Add the pages
 * (subclasses do), then call show().
 */
public class ImageIndicatorView extends RelativeLayout {

	/** No dots. */
	public static final int INDICATE_STYLE_NONE = 0;
	/** A row of dots under the pages, the current one highlighted. */
	public static final int INDICATE_STYLE_DOTS = 1;

	private static final int DOT_ON = 0xFFFFFFFF;
	private static final int DOT_OFF = 0x88FFFFFF;

	protected final List<View> viewList = new ArrayList<View>();
	private final ViewPager viewPager;
	private final LinearLayout indicateLayout;
	private int indicateStyle = INDICATE_STYLE_DOTS;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicateLayout = new LinearLayout(context);
		indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicateLayout.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(10);
		addView(indicateLayout, lp);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}
		});
	}

	/** INDICATE_STYLE_NONE or INDICATE_STYLE_DOTS; takes effect at show(). */
	public void setIndicateStyle(int style) {
		indicateStyle = style;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** Appends a page. */
	protected void addViewItem(View view) {
		viewList.add(view);
	}

	/** Removes every page (show() again to display the change). */
	protected void clearViewItems() {
		viewList.clear();
	}

	/** Shows the pages added so far, from the first, with their dots. */
	public void show() {
		for (int i = 0; i < viewList.size(); i++) {
			final int position = i;
			viewList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(v, position);
					}
				}
			});
		}
		indicateLayout.removeAllViews();
		if (indicateStyle == INDICATE_STYLE_DOTS && viewList.size() > 1) {
			for (int i = 0; i < viewList.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
				lp.leftMargin = dp(4);
				lp.rightMargin = dp(4);
				indicateLayout.addView(dot, lp);
			}
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = viewList.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(0);
		refreshIndicator(0);
	}

	private void refreshIndicator(int current) {
		for (int i = 0; i < indicateLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? DOT_ON : DOT_OFF);
			indicateLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}

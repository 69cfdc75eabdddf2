/*
 * Binds CouponInfo records to rows of item_for_coupon, showing end date, minimum spend and amount.
 * Each row's state is chosen in three branches. A coupon with an order id is used, one without an
 * order id whose end time has passed is expired, and the rest are usable. Used and expired rows
 * share the greyed colors and icon and show a state label, while usable rows hide the label and
 * switch to the active colors.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.CouponInfo;
import com.torverel.app.utils.StringUtils;

import java.util.List;

/**
 * <b>功能描述：</b></br> 我的优惠卷列表的适配器
 */
public class AdapterForCoupon extends BaseListAdapter<CouponInfo> {

	/**
	 * Takes a raw List; items are read back as CouponInfo in getItemView, so the list must hold
	 * only CouponInfo objects or that read fails with a ClassCastException.
	 */
	public AdapterForCoupon(Context context, List values) {
		super(context, values);

	}

	@Override
	protected View getItemView(View view, int position) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_for_coupon, null);
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.tv_riding_coupon = (TextView) view.findViewById(R.id.tv_riding_coupon);
			viewHolder.tv_min_money = (TextView) view.findViewById(R.id.tv_min_money);
			viewHolder.tv_money_flag = (TextView) view.findViewById(R.id.tv_money_flag);
			viewHolder.tv_coupon_money = (TextView) view.findViewById(R.id.tv_coupon_money);
			viewHolder.tv_data_validity = (TextView) view.findViewById(R.id.tv_data_validity);
			viewHolder.tv_coupon_state = (TextView) view.findViewById(R.id.tv_coupon_state);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		CouponInfo couponInfo = mValues.get(position);
		viewHolder.tv_data_validity.setText(couponInfo.getENDTIME());
		// E.g. MINMONEY "50" renders as 消费满50元使用.
		viewHolder.tv_min_money.setText("消费满" + couponInfo.getMINMONEY() + "元使用");
		viewHolder.tv_coupon_money.setText(couponInfo.getMONEY());
		if (StringUtils.isNullOrEmpty(couponInfo.getORDERID())) {//未使用
			// StringUtils.data with mode 2 turns the end-time string into a number compared
			// against the current time in milliseconds; a coupon exactly at its end time still
			// counts as usable.
			long endtime = StringUtils.data(couponInfo.getENDTIME(), 2);
			if (System.currentTimeMillis() > endtime) {//已失效
				viewHolder.tv_coupon_state.setText("已失效");
				viewHolder.tv_coupon_state.setVisibility(View.VISIBLE);
				viewHolder.iv_icon.setImageResource(R.drawable.coupon_ico_no_use);
				viewHolder.tv_riding_coupon.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
				viewHolder.tv_min_money.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
				viewHolder.tv_money_flag.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
				viewHolder.tv_coupon_money.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
			} else {//可用
				// Every branch sets all four text colors, the icon and the label visibility, so a
				// recycled row carries nothing over from a coupon in another state.
				viewHolder.tv_coupon_state.setVisibility(View.GONE);
				viewHolder.iv_icon.setImageResource(R.drawable.coupon_ico_can_use);
				viewHolder.tv_riding_coupon.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_item_use));
				viewHolder.tv_min_money.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_item_use));
				viewHolder.tv_money_flag.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_money_use));
				viewHolder.tv_coupon_money.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_money_use));
			}
		} else {//已经使用
			viewHolder.tv_coupon_state.setText("已使用");
			viewHolder.tv_coupon_state.setVisibility(View.VISIBLE);
			viewHolder.iv_icon.setImageResource(R.drawable.coupon_ico_no_use);
			viewHolder.tv_riding_coupon.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
			viewHolder.tv_min_money.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
			viewHolder.tv_money_flag.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
			viewHolder.tv_coupon_money.setTextColor(mContext.getResources().getColor(R.color.activity_coupon_without_coupon));
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_icon;//爱心或者叹号的显示
		TextView tv_coupon_state;//已经使用状态
		TextView tv_riding_coupon;//骑行卷和文字标签
		TextView tv_min_money;//最小使用金额
		TextView tv_money_flag;//人民和标签
		TextView tv_coupon_money;//优惠金额
		TextView tv_data_validity;//有效期
	}
}

/*
 * Binds car-use orders to list rows the same way the car order list does, but with five order
 * state labels, zero defaults for missing numbers and a special look for state "5". Rows are
 * recycled through a Holder in the view's tag. The order and holder fields are overwritten on each
 * call.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.UserCarOrder;
import com.torverel.app.utils.StringUtils;

import java.util.List;

public class AdapterForUseCarList extends BaseListAdapter<UserCarOrder> {
	UserCarOrder order;
	Holder holder = null;
	public AdapterForUseCarList(Context context, List<UserCarOrder> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View v, int position) {
		if (v == null) {
			holder = new Holder();

			v = mInflater.inflate(R.layout.usecar_order_list_item_layout, null);
			holder.tv_mycaroder_num = (TextView) v.findViewById(R.id.tv_mycaroder_num);
			holder.tv_order_state = (TextView) v.findViewById(R.id.tv_order_state);
			holder.tv_mileage = (TextView) v.findViewById(R.id.tv_mileage);
			holder.tv_minutes = (TextView) v.findViewById(R.id.tv_minutes);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
			holder.tv_pay_state = (TextView) v.findViewById(R.id.tv_pay_state);
			v.setTag(holder);
		}else {
		    holder = (Holder) v.getTag();
		}
		
		order = getItem(position);
		holder.tv_mycaroder_num.setText(order.getORDERNUM());
		String orderState;
		// Codes "0" to "3" map to failed, in progress, completed and abnormal. Any other code,
		// including "5", reads 未支付 (unpaid).
		if (order.getORDERSTATE().equals("0")) {
			orderState = "订单失败";
		} else if (order.getORDERSTATE().equals("1")) {
			orderState = "订单进行中";
		}else if (order.getORDERSTATE().equals("2")) {
			orderState = "订单已完成";
		}else if (order.getORDERSTATE().equals("3")) {
			orderState = "订单订单异常";
		}else {
			orderState = "未支付";
		}
		holder.tv_order_state.setText(orderState);
		// Values that StringUtils.isNullOrEmpty accepts are replaced by zeros, so an order with no
		// mileage shows 0.0公里.
		holder.tv_mileage.setText((StringUtils.isNullOrEmpty(order.getMILEAGE()) ? "0.0":order.getMILEAGE())+"公里");
		holder.tv_minutes.setText((StringUtils.isNullOrEmpty(order.getMINUTES()) ? "0":order.getMINUTES())+"分钟");
		holder.tv_money.setText((StringUtils.isNullOrEmpty(order.getPAYMONEY()) ? "0.0":order.getPAYMONEY())+"元");
		
		// State "5" hides the payment label and shows the state in red. Other states show the
		// payment label and use the pay_popwindow color. Visibility is set in both branches
		// because rows are recycled.
		if (order.getORDERSTATE().equals("5")) {
			holder.tv_pay_state.setVisibility(View.GONE);
			holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.red));
		}else {
			holder.tv_pay_state.setText(getState(order.getPAYSTATE()));
			holder.tv_pay_state.setVisibility(View.VISIBLE);
			holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.pay_popwindow));
		}
		return v;
	}

	/**
	 * Uses the same mapping as the order list: 0 unpaid, 1 paid, 2 payment failed, and any other
	 * number unknown. A non-numeric payState throws NumberFormatException.
	 */
	private CharSequence getState(String payState) {

		int st = Integer.parseInt(payState);
		String s = "未知";
		switch (st) {
		case 0:
			s = "未支付";
			break;
		case 1:
			s = "已支付";
			break;
		case 2:
			s = "支付失败";
			break;
		default:
			break;
		}

		return s;
	}

	class Holder {
		TextView tv_mycaroder_num,tv_order_state,tv_mileage,
		tv_minutes,tv_money,tv_pay_state;
	}
}

/*
 * Binds car orders to list rows, turning the order and payment state codes into Chinese status
 * labels and adding units to mileage, minutes and money. Rows are recycled through a Holder stored
 * in the view's tag.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.UserCarOrder;

import java.util.List;

public class AdapterForMyCarOrderList extends BaseListAdapter<UserCarOrder> {
	/**
	 * The order and holder fields are overwritten on every getItemView call, so they are valid
	 * only during that call.
	 */
	UserCarOrder order;
	Holder holder = null;
	public AdapterForMyCarOrderList(Context context, List<UserCarOrder> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View v, int position) {
		if (v == null) {
			holder = new Holder();

			v = mInflater.inflate(R.layout.mycar_order_list_item_layout, null);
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
		// Code "0" maps to failed and "1" to in progress. Every other code, such as "2", is shown
		// as completed.
		if (order.getORDERSTATE().equals("0")) {
			orderState = "订单失败";
		} else if (order.getORDERSTATE().equals("1")) {
			orderState = "订单进行中";
		}else {
			orderState = "订单已完成";
		}
		holder.tv_order_state.setText(orderState);
		holder.tv_mileage.setText(order.getMILEAGE()+"公里");
		holder.tv_minutes.setText(order.getMINUTES()+"分钟");
		holder.tv_money.setText(order.getPAYMONEY()+"元");
		
		holder.tv_pay_state.setText(getState(order.getPAYSTATE()));
		return v;
	}

	/**
	 * payState is parsed as an integer, so it must be a decimal string or parseInt throws
	 * NumberFormatException. 0 means unpaid, 1 paid and 2 payment failed. Any other number, such
	 * as 3, keeps the default unknown label.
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

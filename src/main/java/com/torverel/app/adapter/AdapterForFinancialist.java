/*
 * Binds Bill records to rows of financial_list_item_layout for the financial detail list. It
 * follows the same pattern as the bill list but reads the CHANGESAMOUNT and CURRENTBALANCE fields.
 * It decodes the change type and payment channel with their own code tables. Positive amounts are
 * red, others use app_main_color, and the remark row is hidden when empty.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.Bill;
import com.torverel.app.utils.StringUtils;

import java.util.List;

/**
 * <b>功能描述：</b></br> 财务明细的adapter
 */
public class AdapterForFinancialist extends BaseListAdapter<Bill> {

	private LayoutInflater inflater;
	/**
	 * Holds the bill of the latest bound row and is overwritten on each call.
	 */
	private Bill bill;
	private List<Bill> bills;

	public AdapterForFinancialist(Context context, List<Bill> values) {
		super(context, values);
	}

	/**
	 * Codes here differ from the bill list: e.g. "1" gives 充值 and "2" gives 消费; other numbers give
	 * 其他, and a non-numeric string makes parseInt throw.
	 */
	private String getType(String type) {
		String s = "";
		switch (Integer.parseInt(type)) {
		case 1:
			s = "充值";
			break;
		case 2:
			s = "消费";
			break;
		case 3:
			s = "平台增加";
			break;
		case 4:
			s = "平台减少";
			break;

		default:
			s = "其他";
			break;
		}
		return s;
	}

	/**
	 * Maps the payment channel code, e.g. "2" to 微信支付; unknown numbers give 其他.
	 */
	private String getOperatorWay(String type) {
		String s = "";
		switch (Integer.parseInt(type)) {
		case 1:
			s = "支付宝";
			break;
		case 2:
			s = "微信支付";
			break;
		case 3:
			s = "平台";
			break;
		default:
			s = "其他";
			break;
		}
		return s;
	}

	@Override
	protected View getItemView(View v, int position) {
		Holder holder;

		if (v == null) {
			holder = new Holder();
			v = mInflater.inflate(R.layout.financial_list_item_layout, null);

			holder.title = (TextView) v.findViewById(R.id.financial_title);
			holder.time = (TextView) v.findViewById(R.id.financial_time);
			holder.changemoney = (TextView) v.findViewById(R.id.financial_changemoney);
			holder.operator_way = (TextView) v.findViewById(R.id.financial_reflect_way);
			holder.remark = (TextView) v.findViewById(R.id.financial_remark);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);

			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		bill = mValues.get(position);

		holder.title.setText(getType(bill.getCHANGESTYPE()));
		holder.time.setText(bill.getCHANGESTIME());
		holder.changemoney.setText(bill.getCHANGESAMOUNT());
		holder.tv_money.setText(bill.getCURRENTBALANCE());
		// CHANGESAMOUNT must parse as a double; e.g. "-30" is not above zero, so it gets
		// app_main_color.
		if (Double.parseDouble(bill.getCHANGESAMOUNT()) > 0) {
			holder.changemoney.setTextColor(Color.RED);
		} else {
			holder.changemoney.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
		}
		holder.operator_way.setText(getOperatorWay(bill.getOPERATORWAY()));
		
		if (!StringUtils.isNullOrEmpty(bill.getREMARK())) {
			holder.remark.setVisibility(View.VISIBLE);
			holder.remark.setText("备注：" + bill.getREMARK());
		} else {
			holder.remark.setVisibility(View.GONE);
		}
		return v;
	}

	class Holder {
		TextView title;
		TextView time;
		TextView changemoney;
		TextView operator_way;
		TextView remark;
		TextView tv_money;
	}

}

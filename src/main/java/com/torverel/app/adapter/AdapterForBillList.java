/*
 * Binds Bill records to rows of bill_list_item_layout, using BaseListAdapter's mValues, mInflater
 * and mContext. getItemView reuses a recycled row through its Holder tag or inflates a new one,
 * then fills it from the bill at that position. Two lookup methods turn numeric code strings into
 * display labels, and the sign of the changed amount picks that amount's text color.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.Bill;
import com.torverel.app.utils.StringUtils;

import java.util.List;

/**
 * <b>功能描述：</b></br>收支记录的适配器
 */
public class AdapterForBillList extends BaseListAdapter<Bill> {

	/**
	 * Holds the bill of the most recent row bound; each getItemView call overwrites it.
	 */
	private Bill bill;

	public AdapterForBillList(Context context, List<Bill> values) {
		super(context, values);
	}

	/**
	 * Maps the change-type code to a label, e.g. "3" gives 平台增加; unknown numbers give 其他, and a
	 * non-numeric or null string makes Integer.parseInt throw.
	 */
	private String getType(String type) {
		String s = "";
		switch (Integer.parseInt(type)) {
		case 1:
			s = "收入";
			break;
		case 2:
			s = "提现";
			break;
		case 3:
			s = "平台增加";
			break;
		case 4:
			s = "平台减少";
			break;
		case 5:
			s = "消费";
			break;

		default:
			s = "其他";
			break;
		}
		return s;
	}
	/**
	 * Same scheme for the withdrawal channel code, whose table, unlike getType, starts at 0.
	 */
	private String getReflectWay(String type) {
		String s = "";
		switch (Integer.parseInt(type)) {
		case 0:
			s = "平台";
			break;
		case 1:
			s = "银行卡";
			break;
		case 2:
			s = "现金";
			break;
		case 3:
			s = "用车账户";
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
			v = mInflater.inflate(R.layout.bill_list_item_layout, null);

			holder.title = (TextView) v.findViewById(R.id.bill_title);
			holder.time = (TextView) v.findViewById(R.id.bill_time);
			holder.changemoney = (TextView) v
					.findViewById(R.id.bill_changemoney);
			holder.reflect_way = (TextView) v.findViewById(R.id.bill_reflect_way);
			holder.remark = (TextView) v.findViewById(R.id.bill_remark);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);

			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		bill = mValues.get(position);

		holder.title.setText(getType(bill.getCHANGESTYPE()));
		holder.time.setText(bill.getCHANGESTIME());
		holder.changemoney.setText(bill.getChangescoin());
		holder.tv_money.setText(bill.getCurrentcoin());
		// Amounts above zero are shown red; "-12.5" or "0" fall through to header_bg.
		if (Double.parseDouble(bill.getChangescoin()) > 0) {
			holder.changemoney.setTextColor(Color.RED);
		} else {
			holder.changemoney.setTextColor(mContext.getResources().getColor(R.color.header_bg));
		}
		holder.reflect_way.setText(getReflectWay(bill.getReflectway()));
		
		// The remark line is hidden when empty, so a recycled row does not keep an earlier bill's
		// remark.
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
		TextView reflect_way;
		TextView remark;
		TextView tv_money;
	}

}

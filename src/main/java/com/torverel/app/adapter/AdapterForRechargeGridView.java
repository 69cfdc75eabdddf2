/*
 * Supplies recharge options to a grid, with each cell showing the charge amount, an optional bonus
 * amount and a background that reflects the entry's selected flag. No holder is used, so the three
 * child views are looked up on every call.
 */
package com.torverel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.entity.RechargeRule;
import com.torverel.app.utils.StringUtils;

import java.util.List;

public class AdapterForRechargeGridView extends BaseAdapter {

	private Context context;

	private List<RechargeRule> data;

	public AdapterForRechargeGridView(Context context, List<RechargeRule> data) {

		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return data.size();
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
		
		// Inflates only when no recycled cell is passed in. The view lookups below run in both
		// cases.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_for_recharge, null);
		}
		
		LinearLayout ll_item_recharge=(LinearLayout)convertView.findViewById(R.id.ll_item_recharge);
		TextView tv_item_recharge_money = (TextView) convertView.findViewById(R.id.tv_item_recharge_money);
		TextView tv_item_return_money = (TextView) convertView.findViewById(R.id.tv_item_return_money);
		
		// For a CHARGEMONEY of "100" the cell reads 充100元.
		tv_item_recharge_money.setText("充"+data.get(position).getCHARGEMONEY()+"元");
		
		// The bonus line appears only when PRESENTMONEY parses to more than zero, so "20" shows
		// 送20元. Zero hides the line, and visibility is set in both branches because cells are
		// recycled.
		if(StringUtils.GetDouble(data.get(position).getPRESENTMONEY())>0){
			 tv_item_return_money.setVisibility(View.VISIBLE);
			 tv_item_return_money.setText("送"+ data.get(position).getPRESENTMONEY()+"元");
		}else{
			 tv_item_return_money.setVisibility(View.GONE);
		}
		 
		 // The background is set on every call, because a recycled cell may still carry the
		 // previous entry's selected look.
		 if(data.get(position).isSelected()) {
			 
			 ll_item_recharge.setBackgroundResource(R.drawable.shape_recharge_item_select);
		 }else{
			 
			 ll_item_recharge.setBackgroundResource(R.drawable.shape_recharge_item_normal);
		 }
		return convertView;
	}

}

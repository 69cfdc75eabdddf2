/*
 * Lists the user's coupons page by page from the "GetUserCoupons" request and appends each page to
 * one shared list that backs a single adapter. onCreate reads the caller's "activity" extra and,
 * when it equals "OrderPayActivity", also the order total, then loads page 1. onScroll asks for
 * the next page when the last row is visible and no request is running. onItemClick hands a chosen
 * coupon back to the caller only in that order-pay mode, and only if the coupon passes its checks.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForCoupon;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.CouponInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RidingCouponActivity extends BaseActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	private ListView lv_list_coupon;
	private TextView tv_nomessage;
	private Gson gson = new Gson();
	/**
	 * Page number to request next; starts at 1 and only grows, and the loading dialog and the "no
	 * coupons" text are handled differently for page 1.
	 */
	private int pageNum=1;
	/**
	 * Set just before a request and cleared in the success branch; onScroll checks it so that
	 * repeated scroll events do not start parallel requests.
	 */
	private boolean isLoading = false;
	private AdapterForCoupon	adapterForCoupon;
	private ProgressDialog dialog;
	private List<CouponInfo> couponInfoList;
	//activity 活动名称， money 总金额
	private String activityName;
	private Double	totalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_riding_coupon, LAYOUT_TYPE_HEADER);
		setHeaderBar("骑行券");
		activityName = this.getIntent().getStringExtra("activity");
		if("OrderPayActivity".equals(activityName)){
			// In order-pay mode the "money" extra must be a numeric string, or parseDouble throws
			// here.
			totalMoney = Double.parseDouble(this.getIntent().getStringExtra("money"));
		}
		initView();
		setListener();
		initData();
	}
	private void initView() {
		lv_list_coupon = (ListView) findViewById(R.id.lv_list_coupon);
		tv_nomessage = (TextView) findViewById(R.id.tv_nomessage);
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * description：加载监听事件
	 */
	private void setListener() {
		lv_list_coupon.setOnItemClickListener(this);
		lv_list_coupon.setOnScrollListener(this);
	}
	private void initData() {
		couponInfoList =new ArrayList<CouponInfo>();
		getCouponList();
	}
	/**
	 * description：查询优惠券列表
	 */
	private void getCouponList() {
		if (NetWorkHelper.isNetworkAvailable(mContext)) {
			dialog.setMessage("正在加载数据，请稍后...");
			// The blocking dialog is only shown for the first page; every reply dismisses it.
			if (pageNum == 1) {
				dialog.show();
			}
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("CurrentPage", pageNum + "");
			params.put("PageNum", "30");
			new AsyncHttpClient("GetUserCoupons",new AsyncHttpClient.PostRunnable() {
				@Override
				public void run(JSONObject byJson) {
					dialog.dismiss();
					if (byJson != null) {
						try {
							String state = byJson.getString("state");
							if ("success".equals(state)) {
								isLoading = false;
								JSONArray jsonArray = byJson.getJSONObject("content").getJSONArray("GetUserCoupons");
								// An empty first page shows tv_nomessage; an empty later page
								// still hides it and refreshes the adapter with the unchanged
								// list.
								if (pageNum == 1 && jsonArray.length()<=0) {
									tv_nomessage.setVisibility(View.VISIBLE);
								}else{
									tv_nomessage.setVisibility(View.GONE);
									if (jsonArray.length()>0){
										for (int i = 0; i < jsonArray.length(); i++) {
											CouponInfo couponInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), CouponInfo.class);
											couponInfoList.add(couponInfo);
										}
									}
									// The adapter is built once and keeps the same list object, so
									// later pages only call update after their rows were appended.
									if (adapterForCoupon != null) {
										adapterForCoupon.update(couponInfoList);
									}else{
										if("OrderPayActivity".equals(activityName)){
											adapterForCoupon = new AdapterForCoupon(mContext,couponInfoList);
										}else{
											adapterForCoupon = new AdapterForCoupon(mContext,couponInfoList);
										}
										lv_list_coupon.setAdapter(adapterForCoupon);
									}
								}
							}else if("faild".equals(state)){
								// The server's "faild" state on page 1 means no coupons; on later
								// pages it is taken as the end of the data.
								if (pageNum==1) {
									tv_nomessage.setVisibility(View.VISIBLE);
								}else{
									toast("数据已经全部加载！");
								}
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						toast("网络数据异常");
					}
				}
			}).execute(params);
		}else {
			dialog.dismiss();
			toast("没有检测到网络~");
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the bottom row is visible and at least pageNum*10 rows are loaded; with 30
		// rows per page, after page 1 (30 rows, pageNum 1) 30 >= 10 holds, so page 2 is requested.
		if (totalItemCount > 0 && lv_list_coupon.getLastVisiblePosition() == totalItemCount - 1 && (totalItemCount >= pageNum * 10) && !isLoading) {
			pageNum++;
			getCouponList();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if("OrderPayActivity".equals(activityName) && !TextUtils.isEmpty(couponInfoList.get(position).getMINMONEY())){//每个参数都需要判断
			// Only coupons with an empty ORDERID and an ENDTIME, converted by StringUtils.data
			// with mode 2, that is not before the current time can be picked.
			if(StringUtils.isNullOrEmpty(couponInfoList.get(position).getORDERID()) && System.currentTimeMillis() <= StringUtils.data(couponInfoList.get(position).getENDTIME(), 2)){
				//最低使用金额不超过订单总金额
				if(Double.parseDouble(couponInfoList.get(position).getMINMONEY())<=totalMoney){
					Intent intent = new Intent();
					intent.putExtra("coupons", couponInfoList.get(position));
					// The caller receives OrderPayActivity.RESULTCODE with the coupon under "coupons".
					RidingCouponActivity.this.setResult(OrderPayActivity.RESULTCODE, intent);
					RidingCouponActivity.this.finish();
				}
			}
		}
	}
}

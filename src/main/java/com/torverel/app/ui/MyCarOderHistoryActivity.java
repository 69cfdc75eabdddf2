/*
 * Lists the orders for the user's vehicle a page at a time, and opens an order's details on a tap.
 * getData() asks for page pageNum. parseResult() sorts that page's orders, appends them to orders,
 * which the adapter shows, and advances pageNum. onScroll() asks for the next page near the end of
 * the list, and isLoading keeps requests to one at a time. Retry and a re-login after a "login"
 * answer start again from page one.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForMyCarOrderList;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.UserCarOrder;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆的订单记录
 */
public class MyCarOderHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private static final String URL = "GetMyVehicleOrders";
	private AdapterForMyCarOrderList adapter;
	private Gson gson = new Gson();
	private ListView lv_mycar_order;
	private TextView tv_no_data;
	/**
	 * Next page to request. It starts at 1 and is advanced only after a page has been added.
	 */
	private int pageNum = 1;
	private boolean isLoading = false;
	private ProgressDialog dialog;
	private List<UserCarOrder> orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_car_order_history, LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("车辆订单");
		initViews();
		setListener();
		getData();
	}

	private void initViews() {
		showRetryView(false);
		lv_mycar_order = (ListView) findViewById(R.id.lv_mycar_order);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		orders = new ArrayList<UserCarOrder>();
		adapter = new AdapterForMyCarOrderList(mContext, orders);
		lv_mycar_order.setAdapter(adapter);
		lv_mycar_order.setOnScrollListener(this);
	}

	private void getData() {
		// Set before the request, so fast scroll events can't start a second request for the same
		// page.
		isLoading = true;
		if (pageNum == 1) {
			dialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("PageNum", "10");// 每页条数
		params.put("CurrentPage", pageNum + "");// 当前页码
		new AsyncHttpClient(URL, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				parseResult(result);
			}
		}).execute(params);
	}

	private void parseResult(JSONObject result) {
		if (result != null) {
			try {
				String state = result.getString("state");
				if ("success".equals(state)) {
					// isLoading is cleared only on success and on a null result. After "faild" or
					// "login" no scroll loads happen until a restart from page one.
					isLoading = false;
					showRetryView(false);
					JSONArray array = result.getJSONObject("content").getJSONArray("OrdersInfo");
					List<UserCarOrder> tmp = new ArrayList<UserCarOrder>();
					for (int i = 0; i < array.length(); i++) {
						tmp.add(gson.fromJson(array.get(i).toString(), UserCarOrder.class));
					}
					// The sort needs UserCarOrder to be Comparable. It orders each page on its
					// own, so two pages are not merged into one order.
					Collections.sort(tmp);
					// Appending keeps earlier pages, so a page fetched twice shows its orders
					// twice.
					orders.addAll(tmp);
					adapter.update(orders);
					lv_mycar_order.setVisibility(View.VISIBLE);
					tv_no_data.setVisibility(View.GONE);
					pageNum++;
				} else if ("faild".equals(state)) {
					// 第一页失败表示没有订单，之后表示已全部加载
					if (pageNum == 1) {
						lv_mycar_order.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.VISIBLE);
						tv_no_data.setText(result.getString("message"));
					} else {
						toast("数据已经全部加载！");
					}
				} else if ("login".equals(state)) {
					toast("您的账号已在其他终端登陆，请重新登陆");
					Intent it = new Intent(mContext, LoginActivity.class);
					startActivityForResultAndAnima(it, 833);
				}
			} catch (JSONException e) {
				toast("解析数据异常");
				e.printStackTrace();
			}
		} else {
			toast("网络数据异常");
			// Later pages keep their rows, and scrolling asks for the page again.
			isLoading = false;
			// Only the first page swaps the list for the retry view. Later pages keep their rows.
			if (pageNum == 1) {
				lv_mycar_order.setVisibility(View.GONE);
				showRetryView(true);
			}
		}
	}

	private void setListener() {
		lv_mycar_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order is passed whole as the "order" extra, so UserCarOrder must be
				// Serializable or Parcelable for putExtra to take it.
				UserCarOrder order = adapter.getItem(position);
				Intent it = new Intent(mContext, OrderInfoActivity.class);
				it.putExtra("order", order);
				startActivityForAnima(it);
			}
		});
	}

	@Override
	protected void onRefreshButtonClick() {
		// The list is cleared and counting starts from page one, so the reply is not appended
		// after old rows.
		pageNum = 1;
		orders.clear();
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重新登录成功后从第一页重新加载
		if (requestCode == 833 && resultCode == 834) {
			pageNum = 1;
			orders.clear();
			// The adapter is told at once, so old rows don't stay on screen while the new first
			// page loads.
			adapter.notifyDataSetChanged();
			getData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 接近底部时加载下一页
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 5 && totalItemCount >= 10 && !isLoading) {
			getData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

/*
 * Shows the user's balance from SPF and a paged list of financial records fetched ten at a time
 * from "UserRaiseFinancialRecord". The next page is appended as the list nears its bottom.
 * isLoading gates requests, and pageNum advances only after a successful page. Every onResume
 * re-checks whether a bank card is bound, which decides where the withdraw-record link leads. When
 * the static update flag is true, onResume resets paging, refreshes the user info and reloads from
 * page one.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForBillList;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.BankCardInfo;
import com.torverel.app.entity.Bill;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBanmabiActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private static final String URL = "UserRaiseFinancialRecord";
	
	private TextView withdraws_record;
	private TextView tv_no_data;
	private TextView tv_banmabi_num;
	private ListView lv_Bill_list;
	private List<Bill> bill_list;
	private ProgressDialog dialog;

	private String URL_CARD_DETAIL = "GetUseBankCardByUser";
	private Gson gson = new Gson();
	private boolean isBindBankCard = false;
	private boolean isLoading = false;
	/**
	 * Holds the next page to request. It starts at 1, rises by one after each successful page, and
	 * is reset to 1 by a refresh or a reload from onResume.
	 */
	private int pageNum = 1;
	private AdapterForBillList adapter;
	protected BankCardInfo info;
	private static final String url_userinfo = "GetUserInfo";
	/**
	 * Being static, the flag is shared by all instances, and onResume clears it after the reload
	 * it triggers.
	 */
	protected static boolean update = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_banmabi, LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("我的租车币");
		initViews();
		registerListeners();
		setUserInfo();//更新用户个人信息
		LoadData();
	}
	
	private void initViews() {
		showRetryView(false);
		bill_list = new ArrayList<Bill>();

		tv_banmabi_num = (TextView) findViewById(R.id.tv_banmabi_num);
		// Shows the cached balance straight away, and setUserInfo overwrites it when its reply
		// arrives.
		tv_banmabi_num.setText(SPF.getRaisebalance());
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		withdraws_record = (TextView) findViewById(R.id.tv_withdraws_record);
		
		lv_Bill_list = (ListView) findViewById(R.id.lv_banmabi_history);
		// The adapter is given the same bill_list instance, so clearing and appending to it change
		// what the list shows.
		adapter = new AdapterForBillList(mContext, bill_list);
		lv_Bill_list.setAdapter(adapter);
		lv_Bill_list.setOnScrollListener(this);
		
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
	}
	
	private void LoadData() {
		// Set before the request so that onScroll cannot start a second load while this one is
		// pending.
		isLoading = true;
		// Only the first page shows the progress dialog, and later pages load without it.
		if (pageNum == 1)
			dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// "PageNum" carries the page size and "CurrentPage" the page number, so the third page
		// sends PageNum=10 and CurrentPage=3.
		params.put("PageNum", 10 + "");
		params.put("CurrentPage", pageNum + "");

		new AsyncHttpClient(URL, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				if (dialog !=null)
				dialog.dismiss();
				ParseBill_list(result);
			}
		}).execute(params);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a card bound on another screen takes effect when the user comes
		// back.
		getBankCardInfo();
		// pageNum is reset and the list cleared before LoadData, so the reload starts from page
		// one with the dialog and does not append to old rows.
		if (update) {
			pageNum =1;
			bill_list.clear();
			setUserInfo();
			LoadData();
			update = false;
		}
		super.onResume();
	}

	private void setUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Mobile", SPF.getBindphone());
		new AsyncHttpClient(url_userinfo, new AsyncHttpClient.PostRunnable() {
			public void run(JSONObject result) {
				// A null reply is ignored, and the balance keeps its cached value.
				if (result != null) {
					try {
						if (result.getString("state").equals("success")) {
							JSONObject userinfo = result.getJSONObject("content").getJSONObject("UserInfo");
							LoginResult res= gson.fromJson(userinfo.toString(),LoginResult.class);
							Ld.e("userinfo", res.toString());
							SPF.setUserInfo(res);
							tv_banmabi_num.setText(SPF.getRaisebalance());
							toast(result.getString("message"));
						} else {
							toast(result.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute(params);
	}

	
	private void getBankCardInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		new AsyncHttpClient(URL_CARD_DETAIL, new AsyncHttpClient.PostRunnable() {
			public void run(JSONObject result) {
				// A null reply leaves isBindBankCard unchanged, so it stays false until a reply
				// reports success.
				if (result != null) {
					try {
						if (result.getString("state").equals("success")) {
							isBindBankCard = true;
						}else {
							isBindBankCard =false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute(params);
	}
	
	protected void ParseBill_list(JSONObject result) {
			if (result != null) {
				try {
					String state = result.getString("state");
					if ("success".equals(state)) {
						// This is one of two places that clear isLoading and let scrolling request
						// the next page.
						isLoading =false;
						showRetryView(false);
						JSONArray array = result.getJSONObject("content").getJSONArray("userraisefinancialinfo");
						
						ArrayList<Bill> list = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								list.add(gson.fromJson(array.get(i).toString(), Bill.class));
							}
								// Each page is sorted on its own by Bill's ordering before it is
								// appended, and rows from earlier pages are not re-sorted.
								Collections.sort(list);
								bill_list.addAll(list);
								adapter.update(bill_list);
						
						// Only a non-empty combined list makes the list visible and hides the
						// no-data text.
						if (bill_list.size()>0) {
							lv_Bill_list.setVisibility(View.VISIBLE);
							tv_no_data.setVisibility(View.GONE);
						}
						pageNum++;
				}
					else if ("faild".equals(state)) {
						// A "faild" reply keeps isLoading true, so scrolling stops requesting
						// pages until a refresh or reload. On page one it also shows the no-data
						// text.
						isLoading = true;
						if (pageNum == 1) {
							lv_Bill_list.setVisibility(View.GONE);
							tv_no_data.setVisibility(View.VISIBLE);
						}
						toast(result.getString("message"));
					}else if ("login".equals(state)) {
						toast("您的账号已在其他终端登陆，请重新登陆");
						Intent it = new Intent(mContext, LoginActivity.class);
						// Opens LoginActivity with request code 833, and onActivityResult reloads
						// the current page when it returns result 834.
						startActivityForResultAndAnima(it, 833);
					}
					
				} catch (JSONException e) {
					// A parse failure hides the list and shows the retry view whatever page was
					// being loaded.
					lv_Bill_list.setVisibility(View.GONE);
					showRetryView(true);
					toast("解析数据异常");
					e.printStackTrace();
				}
			}else{
				// The rows already loaded stay; scrolling asks for the page again.
				isLoading = false;
				if (pageNum == 1) {
					lv_Bill_list.setVisibility(View.GONE);
					showRetryView(true);
				}
				toast("网络数据异常");
			}
	}

	private void registerListeners() {
		withdraws_record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new Intent is built for every click, and its target class is chosen in the switch.
		Intent it = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_withdraws_record:
			// This reflects the latest getBankCardInfo reply, so a tap before that reply arrives
			// opens BindBankCardActivity.
			if (isBindBankCard) {
				it.setClass(mContext, MyBanmabiHistoryActivity.class);
			}else{
				it.setClass(mContext, BindBankCardActivity.class);
			}
			startActivityForAnima(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRefreshButtonClick() {
		// The retry button restarts paging from page one with an empty list.
		pageNum = 1;
		bill_list.clear();
		LoadData();
	}
	
		@Override
		protected void onActivityResult(int req, int res, Intent arg2) {
			// Only the 833 request finishing with result 834 reloads, and it asks for the page
			// pageNum currently holds.
			if (req == 833&&res==834){
				LoadData();
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		/**
		 * Loads the next page once the last visible row is within five of the end, provided at
		 * least ten rows exist and no load is pending. For example, with 20 rows, the first
		 * visible at 12 and 4 visible, 16 >= 15 triggers a load. A first page shorter than ten
		 * rows never triggers one.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// 接近列表底部时加载下一页
			if (((firstVisibleItem +visibleItemCount) >= totalItemCount-5)&&totalItemCount>=10&&!isLoading) {
				LoadData();
			}
		}
	
}

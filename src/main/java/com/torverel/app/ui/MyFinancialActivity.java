/*
 * Shows the user's financial records as a list that pages in ten at a time as the user scrolls.
 * onCreate builds the views and the adapter around one shared Financial_list, then LoadData posts
 * a request whose callback hands the JSON to ParseFinancialList, which appends the sorted page and
 * advances pageNum. onScroll and onRefreshButtonClick call LoadData again, and the isLoading flag
 * keeps a second request from starting while one is outstanding.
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
import com.torverel.app.adapter.AdapterForFinancialist;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.BankCardInfo;
import com.torverel.app.entity.Bill;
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

public class MyFinancialActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private static final String URL = "UserFinancialRecord";
	private Gson gson = new Gson();
	private ProgressDialog dialog;
	private ListView lv_financial_list;
	private TextView tv_no_data;
	private List<Bill> Financial_list;
	private AdapterForFinancialist adapter;
	private int pageNum = 1;
	private boolean isLoading = false;
	protected BankCardInfo info;
	protected	static	boolean	update=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_financial_list_layout, LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("我的明细");
		initViews();
		LoadData();
	}

	private void initViews() {
		// The adapter gets this same list instance, so rows appended later are the ones
		// adapter.update redraws.
		Financial_list = new ArrayList<Bill>();
		lv_financial_list = (ListView) findViewById(R.id.lv_financial_list);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		adapter = new AdapterForFinancialist(mContext, Financial_list);
		lv_financial_list.setAdapter(adapter);
		lv_financial_list.setOnScrollListener(this);

	}

	/*** 加载列表 */
	private void LoadData() {
		// Only the first page blocks the screen with the dialog; later pages load behind the list,
		// although every response dismisses it.
		if (pageNum == 1) {
			dialog.show();
		}
		// Set before sending because onScroll fires repeatedly while the list moves and would
		// otherwise request the same page twice.
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		// "PageNum" carries the page size and "CurrentPage" the 1-based page index, so the third
		// load sends CurrentPage "3".
		params.put("PageNum", "10");
		params.put("CurrentPage", pageNum + "");
		new AsyncHttpClient(URL, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ParseFinancialList(result);
			}
		}).execute(params);
	}

	protected void ParseFinancialList(JSONObject result) {
		if (result != null) {
			try {
				String state = result.getString("state");
				// 成功
				if ("success".equals(state)) {
					showRetryView(false);
					// isLoading is cleared on success and after a parse error. After "faild",
					// "login" or a null result it stays true, so scrolling triggers no further loads
					// and only onRefreshButtonClick calls LoadData again.
					isLoading = false;
					JSONObject content = result.getJSONObject("content");
					JSONArray list = content.getJSONArray("UserFinancialInfo");
					ArrayList<Bill> l = new ArrayList<Bill>();
					for (int i = 0; i < list.length(); i++) {
						Bill	b = gson.fromJson(list.get(i).toString(), Bill.class);
						l.add(b);
					}
					// Sorting uses Bill's natural ordering and covers only this page, so rows from
					// earlier pages are never reordered against the new ones.
					Collections.sort(l);
					Financial_list.addAll(l);
					// A first page that succeeds with no rows leaves the list and empty-text views
					// as the layout set them.
					if (Financial_list.size() > 0) {
						lv_financial_list.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						adapter.update(Financial_list);
					}
					// Advanced only on success, so a page that failed to parse is requested again
					// with the same index.
					pageNum++;
				}
				// 失败
				else if ("faild".equals(state)) {
					if (pageNum == 1) {
						lv_financial_list.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.VISIBLE);
					}
					toast(result.getString("message"));
					isLoading = true;
				}// 其他状态
				else if ("login".equals(state)) {
					// 如果在其他终端登录了,再次寻求登录
					toast("您的账号已在其他终端登陆，请重新登陆");
					Intent it = new Intent(mContext, LoginActivity.class);
					startActivityForResultAndAnima(it, 833);
				}

			} catch (JSONException e) {
				// Later pages keep the rows already loaded, and scrolling asks for the page again.
				isLoading = false;
				if (pageNum == 1) {
					lv_financial_list.setVisibility(View.GONE);
					showRetryView(true);
				}
				toast("解析数据异常");
				e.printStackTrace();
			}
		} else {
			// A null result hides the list and offers retry whatever page was being fetched, so
			// rows already shown are hidden too.
			lv_financial_list.setVisibility(View.GONE);
			showRetryView(true);
			toast("网络数据异常");
		}
	}

	@Override
	protected void onRefreshButtonClick() {
		LoadData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last visible row is within five of the end and at least ten
		// rows exist; with 20 rows, first visible 10 and 6 visible, 16 >= 15, so page pageNum is
		// requested.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 5 && totalItemCount >= 10) {
			if (!isLoading)
				LoadData();
		}
	}

}

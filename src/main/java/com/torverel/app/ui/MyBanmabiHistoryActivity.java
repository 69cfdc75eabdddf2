/*
 * Shows the user's withdrawal records as a list that grows a page at a time, and opens
 * BanmabiInputActivity to make a new withdrawal. getData() asks for page pageNum, and
 * parseResult() appends the rows to records, which the adapter shows, then advances pageNum.
 * onScroll() asks for the next page near the list's end, and isLoading keeps the requests to one
 * at a time. reload() starts again from page one after a retry, a successful withdrawal or a
 * re-login.
 */
package com.torverel.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.BaseListAdapter;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.BanmabiHistoryInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录，可申请提现
 */
public class MyBanmabiHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private static final String URL = "UserRaiseWithdrawalRecord";
	/** 打开 BanmabiInputActivity 的请求码，也是它提现成功时返回的结果码 */
	private static final int CODE_WITHDRAW = 1024;

	private ListView lv_withdraw_history;
	private TextView tv_no_data;
	private Button bt_withdraw;
	/**
	 * The same list object is handed to the adapter, so rows added here are the rows the list
	 * shows.
	 */
	private List<BanmabiHistoryInfo> records;
	private WithdrawHistoryAdapter adapter;
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	/**
	 * Number of the next page to request. It starts at 1 and goes up only after a page has been
	 * added.
	 */
	private int pageNum = 1;
	/**
	 * Set while a request is out. onScroll starts no new request until it clears.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_banmabi_history, LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("提现记录");
		initViews();
		getData();
	}

	private void initViews() {
		showRetryView(false);
		lv_withdraw_history = (ListView) findViewById(R.id.lv_withdraw_history);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		bt_withdraw = (Button) findViewById(R.id.bt_withdraw);
		bt_withdraw.setOnClickListener(this);
		records = new ArrayList<BanmabiHistoryInfo>();
		adapter = new WithdrawHistoryAdapter(mContext, records);
		lv_withdraw_history.setAdapter(adapter);
		lv_withdraw_history.setOnScrollListener(this);
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
	}

	private void getData() {
		isLoading = true;
		// Only the first page shows the blocking dialog. Later pages load while the user scrolls.
		if (pageNum == 1) {
			dialog.show();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Each request asks for 10 rows, which matches the totalItemCount >= 10 test in onScroll.
		params.put("PageNum", "10");
		params.put("CurrentPage", pageNum + "");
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
					// isLoading is cleared only here and on a null result. After "faild" or
					// "login" it stays set, so scrolling requests nothing more until reload() runs
					// again.
					isLoading = false;
					showRetryView(false);
					JSONArray array = result.getJSONObject("content").getJSONArray("userraisewithdrawalinfo");
					for (int i = 0; i < array.length(); i++) {
						// New rows are appended, never replaced. A page that is fetched twice
						// would list its rows twice.
						records.add(gson.fromJson(array.get(i).toString(), BanmabiHistoryInfo.class));
					}
					adapter.update(records);
					lv_withdraw_history.setVisibility(View.VISIBLE);
					tv_no_data.setVisibility(View.GONE);
					pageNum++;
				} else if ("faild".equals(state)) {
					// 第一页失败表示没有记录，之后表示已全部加载
					if (pageNum == 1) {
						lv_withdraw_history.setVisibility(View.GONE);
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
			// Only the first page swaps the list for the retry view. Later pages keep what is
			// already shown.
			if (pageNum == 1) {
				lv_withdraw_history.setVisibility(View.GONE);
				showRetryView(true);
			}
		}
	}

	private void reload() {
		// The list is cleared and the adapter told before the request, so old rows disappear at
		// once and the new first page isn't added under them.
		pageNum = 1;
		records.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_withdraw) {
			Intent it = new Intent(mContext, BanmabiInputActivity.class);
			startActivityForResultAndAnima(it, CODE_WITHDRAW);
		}
	}

	@Override
	protected void onRefreshButtonClick() {
		reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 提现成功或重新登录后从第一页重新加载
		if ((requestCode == CODE_WITHDRAW && resultCode == CODE_WITHDRAW)
				|| (requestCode == 833 && resultCode == 834)) {
			reload();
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

	class WithdrawHistoryAdapter extends BaseListAdapter<BanmabiHistoryInfo> {

		public WithdrawHistoryAdapter(Context context, List<BanmabiHistoryInfo> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Views are reused by the ListView. Only a new row inflates the layout and looks up
			// its children, and the holder on the tag saves that work after.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.banmabi_history_item, null);
				holder.tv_withdraw_money = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
				holder.tv_withdraw_state = (TextView) convertView.findViewById(R.id.tv_withdraw_state);
				holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
				holder.tv_do_time = (TextView) convertView.findViewById(R.id.tv_do_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BanmabiHistoryInfo info = mValues.get(position);
			holder.tv_withdraw_money.setText(info.withdrawalmoney + "元");
			holder.tv_withdraw_state.setText(info.applystatemsg);
			holder.tv_apply_time.setText("申请时间：" + info.applytime);
			// 未处理的申请没有处理时间
			if (StringUtils.isNullOrEmpty(info.dotime)) {
				// The visibility is set both ways because a reused row may have hidden this field
				// for an earlier record.
				holder.tv_do_time.setVisibility(View.GONE);
			} else {
				holder.tv_do_time.setVisibility(View.VISIBLE);
				holder.tv_do_time.setText("处理时间：" + info.dotime);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_withdraw_money;
			TextView tv_withdraw_state;
			TextView tv_apply_time;
			TextView tv_do_time;
		}
	}
}

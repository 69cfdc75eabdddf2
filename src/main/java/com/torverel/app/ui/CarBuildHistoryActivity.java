/*
 * Shows a paged list of the vehicle's maintenance and repair log records. getData posts
 * CurrentPage and a fixed PageNum of 10 to GetVehicleMaintainLog. Its callback parses each entry
 * with Gson, appends it to carBuildHistory and refreshes the adapter, which reads that same list.
 * pageNum and isLoading are shared by the callback, onScroll and the retry handler: pageNum
 * advances only after a successful page, and isLoading blocks a new request while one is pending
 * or after the server reports no more data. Any unknown reply state sends the user to
 * LoginActivity, and a successful re-login loads the same page again.
 */
package com.torverel.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.BaseListAdapter;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.BuildCarInfo;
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
 * 车辆维修历史
 */
public class CarBuildHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView lv_build_car_history;
	private TextView tv_build_car_history;
	// 网络地址

	private String URL_CAR_BUILD_HISTORY = "GetVehicleMaintainLog";
	/**
	 * Backing list owned by this activity; the adapter is built on it and updated with it after
	 * each append, so records accumulate across pages.
	 */
	private ArrayList<BuildCarInfo> carBuildHistory;
	private BuildCarHistotyAdapter adapter;

	// 当前页码
	private int pageNum = 1;
	private Gson gson = new Gson();

	/**
	 * Created only for the first page but left assigned afterward, so replies for later pages
	 * dismiss this same dialog again.
	 */
	private ProgressDialog pro;
	/**
	 * Set when a request is sent and cleared by a success, a JSON error or an empty reply; it
	 * stays set after a "faild" reply so scrolling stops asking for pages.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.car_build_history, LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("保养记录");
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		showRetryView(false);
		lv_build_car_history = (ListView) findViewById(R.id.lv_car_build_history);
		lv_build_car_history.setOnScrollListener(this);

		tv_build_car_history = (TextView) findViewById(R.id.tv_car_build_history);
	}

	private void initData() {
		carBuildHistory = new ArrayList<BuildCarInfo>();
		adapter = new BuildCarHistotyAdapter(CarBuildHistoryActivity.this, carBuildHistory);
		lv_build_car_history.setAdapter(adapter);
		if (!isLoading) {
			getData();
		}
	}

	private void getData() {
		isLoading = true;
		// The blocking progress dialog appears only for the first page, so later pages load
		// silently while the user scrolls.
		if (pageNum == 1) {
			pro = new ProgressDialog(mContext);
			pro.setMessage("正在获取信息，请稍后...");
			pro.setCanceledOnTouchOutside(false);
			pro.show();
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("PageNum", "10");
		params.put("CurrentPage", pageNum + "");

		new AsyncHttpClient(URL_CAR_BUILD_HISTORY, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				if (pro != null) {
					pro.dismiss();
				}
				if (result != null) {
					try {
						showRetryView(false);
						String state = result.getString("state");
						// Only a success clears isLoading and increments pageNum, so a page that
						// fails is requested again under the same number.
						if (state.equals("success")) {
							isLoading = false;
							JSONArray list = result.getJSONObject("content").getJSONArray("vehiclemaintainloginfo");
							for (int i = 0; i < list.length(); i++) {
								BuildCarInfo info = gson.fromJson(list.getString(i).toString(), BuildCarInfo.class);
								carBuildHistory.add(info);
							}
							adapter.update(carBuildHistory);
							pageNum++;
						} else if(state.equals("faild")) {
							isLoading = true;
							if (pageNum == 1) {
								lv_build_car_history.setVisibility(View.GONE);
								tv_build_car_history.setVisibility(View.VISIBLE);
								toast(result.getString("message"));
							} else {
								toast("数据已经全部加载！");
							}
						}else{
							// Any state other than success or faild is handled as a session taken
							// over elsewhere; isLoading stays set until onActivityResult calls
							// getData after re-login.
							toast("您的账号已在其他终端登陆，请重新登陆");
	        				Intent it = new Intent(mContext,LoginActivity.class);
	        				startActivityForResultAndAnima(it, 837);
						}
					} catch (JSONException e) {
						// Cleared, as for no reply, so scrolling asks for the page again.
						isLoading = false;
						if (pageNum == 1) {
							showRetryView(true);
						}
						e.printStackTrace();
					}
				} else {
					// Cleared so scrolling asks for the page again; page 1 has the retry view.
					isLoading = false;
					if(pageNum == 1){
	                    showRetryView(true);
	                }
				}
			}
		}).execute(params);
	}
	
	@Override
	protected void onRefreshButtonClick() {
		// Starting over from page 1 brings back the progress dialog and drops the records already
		// held before reloading.
		pageNum = 1;
		carBuildHistory.clear();
		getData();
	}

	private void registerListener() {
	}

	class BuildCarHistotyAdapter extends BaseListAdapter<BuildCarInfo> {

		public BuildCarHistotyAdapter(Context context, List<BuildCarInfo> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.build_car_history_item, null);
				holder.tv_baoyang_type = (TextView) convertView.findViewById(R.id.tv_baoyang_type);
				holder.tv_baoyang_item = (TextView) convertView.findViewById(R.id.tv_baoyang_item);
				holder.tv_baoyang_remark = (TextView) convertView.findViewById(R.id.tv_baoyang_remark);
				holder.tv_baoyang_time = (TextView) convertView.findViewById(R.id.tv_baoyang_time);
				
				holder.ll_remark = (LinearLayout) convertView.findViewById(R.id.ll_remark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_baoyang_item.setText(mValues.get(position).maintainitems);
			holder.tv_baoyang_remark.setText(mValues.get(position).remark);
			holder.tv_baoyang_time.setText(mValues.get(position).maintaintime);
			// A maintaintype of "1" is labeled maintenance (保养); every other value is labeled
			// repair (维修).
			holder.tv_baoyang_type.setText(mValues.get(position).maintaintype.equals("1") ? "保养" : "维修");
			// Visibility is set in both branches because a recycled row may still carry the
			// previous record's remark visibility.
			if(StringUtils.isNullOrEmpty(mValues.get(position).remark)){
				holder.ll_remark.setVisibility(View.GONE);
			}else{
				holder.ll_remark.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView tv_baoyang_type;
			TextView tv_baoyang_item;
			TextView tv_baoyang_remark;
			TextView tv_baoyang_time;
			LinearLayout ll_remark;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 重新登录成功后再次加载
		if(requestCode == 837 && resultCode == 834){
			getData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 上拉加载更多
        if((firstVisibleItem + visibleItemCount >= totalItemCount -5) && (totalItemCount>=10)) {
            if(!isLoading) {
                getData();
            }
        }		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}

/*
 * Shows the user's own vehicle: its pictures in a pager, its details, and its user comments.
 * getData() posts one request, and parseResult() reads the vehicle and its comments from the reply
 * into the vehicle and comments fields. setViewData() then fills the views from those fields. A
 * "faild" answer shows the server's message in place of the vehicle. A null reply shows the retry
 * view, whose button calls getData() again.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForCommentList;
import com.torverel.app.adapter.PicPagerAdapter;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.Vehicle;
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
 * 我的车辆：车辆信息、车辆图片和用户评论
 */
public class MyCarInfoActivity extends BaseActivity {

	private static final String URL = "GetMyVehicleInfo";

	private LinearLayout ll_car_info;
	private TextView tv_no_car;
	private ViewPager vp_car_pic;
	private TextView tv_car_name, tv_car_address, tv_car_electricity, tv_car_price, tv_car_remark;
	private ListView lv_comments;
	private TextView tv_no_comment;
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	private Vehicle vehicle;
	/**
	 * Shared with the comment adapter. It is refilled in place on each successful load.
	 */
	private List<Comments> comments;
	private AdapterForCommentList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_car_info, LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("我的车辆");
		initViews();
		getData();
	}

	private void initViews() {
		showRetryView(false);
		ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
		tv_no_car = (TextView) findViewById(R.id.tv_no_car);
		vp_car_pic = (ViewPager) findViewById(R.id.vp_car_pic);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_car_address = (TextView) findViewById(R.id.tv_car_address);
		tv_car_electricity = (TextView) findViewById(R.id.tv_car_electricity);
		tv_car_price = (TextView) findViewById(R.id.tv_car_price);
		tv_car_remark = (TextView) findViewById(R.id.tv_car_remark);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		tv_no_comment = (TextView) findViewById(R.id.tv_no_comment);
		comments = new ArrayList<Comments>();
		adapter = new AdapterForCommentList(mContext, comments);
		lv_comments.setAdapter(adapter);
		dialog = new ProgressDialog(mContext);
		// The message is set once here because this screen loads only one kind of data.
		dialog.setMessage("正在获取信息，请稍后...");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void getData() {
		dialog.show();
		new AsyncHttpClient(URL, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				parseResult(result);
			}
		}).execute(new HashMap<String, String>());
	}

	private void parseResult(JSONObject result) {
		if (result != null) {
			try {
				String state = result.getString("state");
				if ("success".equals(state)) {
					showRetryView(false);
					JSONObject content = result.getJSONObject("content");
					// A missing "VehicleInfo" or "CommentsInfo" key throws JSONException. The
					// toast below then shows, and the views keep what they had.
					vehicle = gson.fromJson(content.getJSONObject("VehicleInfo").toString(), Vehicle.class);
					JSONArray array = content.getJSONArray("CommentsInfo");
					// Cleared before filling, so a reload doesn't add the same comments twice.
					comments.clear();
					for (int i = 0; i < array.length(); i++) {
						comments.add(gson.fromJson(array.get(i).toString(), Comments.class));
					}
					// setViewData reads vehicle, so it must run only after vehicle has been
					// parsed.
					setViewData();
				} else if ("faild".equals(state)) {
					// 没有车辆信息
					ll_car_info.setVisibility(View.GONE);
					tv_no_car.setVisibility(View.VISIBLE);
					tv_no_car.setText(result.getString("message"));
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
			// The vehicle panel is hidden and the retry view shown. onRefreshButtonClick then runs
			// getData again.
			ll_car_info.setVisibility(View.GONE);
			showRetryView(true);
		}
	}

	private void setViewData() {
		ll_car_info.setVisibility(View.VISIBLE);
		tv_no_car.setVisibility(View.GONE);
		// 多张图片地址以“;”分隔
		List<String> urls = new ArrayList<String>();
		// "a.jpg;;b.jpg;" splits to "a.jpg", "", "b.jpg", and the empty piece is dropped, giving
		// two pictures. An empty or null field gives no pictures at all.
		if (!StringUtils.isNullOrEmpty(vehicle.getDETAILSIMG())) {
			for (String url : vehicle.getDETAILSIMG().split(";")) {
				if (!StringUtils.isNullOrEmpty(url)) {
					urls.add(url);
				}
			}
		}
		// A new pager adapter is made on each load. With no URLs it gets an empty array.
		vp_car_pic.setAdapter(new PicPagerAdapter(mContext, urls.toArray(new String[urls.size()])));
		tv_car_name.setText(vehicle.getNAME());
		tv_car_address.setText("停放地点：" + vehicle.getADDRESS());
		tv_car_electricity.setText("剩余电量：" + vehicle.getELECTRICITY());
		tv_car_price.setText("计费：" + vehicle.getMINUTESPRICE() + "元/分钟，" + vehicle.getKMPRICE() + "元/公里");
		tv_car_remark.setText(vehicle.getVEHICLEREMARK());
		adapter.update(comments);
		// The empty-text view is shown in place of the list when there are no comments.
		if (comments.size() > 0) {
			lv_comments.setVisibility(View.VISIBLE);
			tv_no_comment.setVisibility(View.GONE);
		} else {
			lv_comments.setVisibility(View.GONE);
			tv_no_comment.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRefreshButtonClick() {
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重新登录成功后再次加载
		if (requestCode == 833 && resultCode == 834) {
			getData();
		}
	}

	/**
	 * 车辆的一条用户评论
	 */
	public static class Comments {

		/**
		 * Gson fills these by the exact lower-case keys of each CommentsInfo entry. Nothing in the
		 * class sets them.
		 */
		private String usernickname;
		private String commentscontent;
		private String commentstime;

		public String getUsernickname() {
			return usernickname;
		}

		public String getCommentscontent() {
			return commentscontent;
		}

		public String getCommentstime() {
			return commentstime;
		}
	}
}

/*
 * Shows the detail page of a charging station or maintenance site picked on the home screen.
 * onCreate sets up the views and reads the Poi from the intent. getData then posts its ID, with
 * the saved longitude and latitude, to one of two endpoints chosen by the "type" extra. The same
 * choice sets content_key, which parseDetailInfo uses to pull the matching object out of the reply
 * before Gson turns it into a PieorPit. setViewData fills the image pager, distance, phone, hours,
 * address and description page, and showErrMsg hides the content and shows the retry view on
 * failure.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForDetailsPicPager;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.PieorPit;
import com.torverel.app.entity.Poi;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.SPF;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页充电站、提车点、维修站的详情页
 * 
 *  
 */
public class ChargingAndMaintanceStationDetailsActivity extends BaseActivity {
	private TextView tv_DetailInfoLable;
	private ViewPager pager;// 详细图片的轮播
	private TextView tv_phoneNum;// 联系电话
	private TextView tv_servicetime;// 服务时间
	private TextView tv_address;// 地址
	private TextView tv_distance;// 距离当前位置的距离
	private WebView wv_description;// 其他说明
	private ProgressDialog dialog;
	/**
	 * Wraps all detail content; it stays hidden until a PieorPit has been parsed and is hidden
	 * again by showErrMsg.
	 */
	private RelativeLayout RL_container;

	private static final String getPiedetail_url = "GetChargingPieInfoByID";
	private static final String getPitdetail_url = "GetPitsInfoByID";
	
	private Gson gson = new Gson(); 
	private WebViewClient client = new WebViewClient();
	private Poi poi;
	/**
	 * Assigned in getData before the request is sent and read in parseDetailInfo, so both sides
	 * use the same endpoint's key.
	 */
	private String content_key;
	public PieorPit pp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initData();
		
		getData();
	}

	
	private void initData() {
		// getData calls poi.getID(), so this activity must be started with a "poi" extra, and the
		// station's kind beside it under "type" ("1" charging station, else maintenance station).
		poi  = (Poi) getIntent().getSerializableExtra("poi");
	}


	private void initViews() {
		setView(R.layout.charging_maintance_station_detail_layout, LAYOUT_TYPE_HEADER_PROGRESS);
		
		tv_DetailInfoLable = (TextView) findViewById(R.id.detail_info_lable);
		pager = (ViewPager) findViewById(R.id.detail_pic_pager);
		tv_phoneNum = (TextView) findViewById(R.id.detail_call_num);
		tv_servicetime = (TextView) findViewById(R.id.detail_service_time);
		tv_address = (TextView) findViewById(R.id.detail_address);
		tv_distance = (TextView) findViewById(R.id.detail_distance);
		tv_distance.setOnClickListener(this);
		wv_description = (WebView) findViewById(R.id.detail_description);
		wv_description.setWebViewClient(client);
		
		RL_container = (RelativeLayout) findViewById(R.id.pp_container);
		RL_container.setVisibility(View.GONE);
		
		showRetryView(false);
		dialog = new ProgressDialog(mContext);
    	dialog.setCanceledOnTouchOutside(false);
	}

	

	//从网络获取数据
	private void getData() {
		dialog.show();
		// Only a "type" extra of exactly "1" selects the charging-pile endpoint and keys; a
		// missing or other value selects the pits endpoint.
		boolean pie = "1".equals(getIntent().getStringExtra("type"));
		String url = pie ? getPiedetail_url : getPitdetail_url, id_key = pie ? "ChargingPieID" : "PitsID";
		content_key = pie ? "ChargingPieInfo" : "PitsInfo";
		Map<String,String> params = new HashMap<>();
		params.put(id_key, poi.getID());
		
		params.put("Longitude", SPF.getLongitude());
		params.put("Latitude",SPF.getLatitude());
		new AsyncHttpClient(url, new AsyncHttpClient.PostRunnable() {
			
			@Override
			public void run(JSONObject result) {
				dialog.dismiss();
				parseDetailInfo(result);
				
			}
		}).execute(params);
	}

	private void parseDetailInfo(JSONObject result) {
		if(result != null){
			try {
				String state = result.getString("state");
				if("success".equals(state)){
					JSONObject obj = result.getJSONObject("content").getJSONObject(content_key);
					pp = gson.fromJson(obj.toString(), PieorPit.class);
					setViewData();
				}else if("faild".equals(state)){
					toast(""+result.getString("message"));
					showErrMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast(""+e.getMessage());
				showErrMsg();
				
			}
		}else{
			showErrMsg();
		}
	}
	private void setViewData() {
		if(pp != null){
			RL_container.setVisibility(View.VISIBLE);
			showRetryView(false);
			
			// Image URLs arrive as one semicolon-separated string; e.g. "a;b;c" gives three pages,
			// and an offscreen limit of 2 keeps all three loaded, while a single image keeps the
			// pager's default limit.
			String[] imgurl = pp.getDetailsimg().split(";");//这是将多个图片链接切分
			if(imgurl != null && imgurl.length>1){//一张图片即不用缓存
				pager.setOffscreenPageLimit(imgurl.length-1);
			}
			pager.setAdapter(new AdapterForDetailsPicPager(this,imgurl,R.drawable.car_normal));
			// The distance value is shown as received with "Km" appended, without any formatting.
			tv_distance.setText(pp.getDistance()+"Km");
			tv_phoneNum.setText(pp.getTelephone());
			tv_servicetime.setText(pp.getServicetime());
			tv_address.setText(pp.getAddress());
			// The description field is loaded as a URL, and the WebViewClient set in initViews
			// keeps link navigation inside this WebView.
			wv_description.loadUrl(pp.getDescription());
		}else{
			showErrMsg();
		}
	}
	

	private void showErrMsg() {
		RL_container.setVisibility(View.GONE);
		showRetryView(true);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}

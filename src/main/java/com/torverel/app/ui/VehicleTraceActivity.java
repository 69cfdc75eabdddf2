/*
 * Shows a vehicle's recorded route on an AMap map and can replay it by moving a car marker along
 * the points. onCreate binds the map and calls getData, whose HTTP callback hands the JSON to
 * parseResult; that fills traceList, then draws the route line and the car marker. Tapping the
 * marker flips mThreadStop and starts a fresh worker thread, which posts a message to handler
 * every 300 ms. The handler runs updateCarPosition on the main thread, advancing pos through
 * traceList. onPause sets the flag so the loop ends after its current sleep.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.VehicleTrace;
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

/**
 * 车辆轨迹播放
 * */
public class VehicleTraceActivity extends BaseActivity{

	/**
	 * Endpoint name passed to AsyncHttpClient; the trace request is sent to it.
	 */
	private static final String url_vehicle_trace = "GetVehicleTrace";
	private ProgressDialog dialog;
	private MapView mapView;
	private AMap mAmap;
	private Marker carMarker;//移动标记
	
	private String vehicleId;
	private String orderId;
	
	/**
	 * Filled once by parseResult; the route line, the starting marker and the replay all read this
	 * list in server order.
	 */
	private List<VehicleTrace>  traceList = new ArrayList<> ();
	Gson gson = new Gson();
	/**
	 * Index of the point the marker currently shows; updateCarPosition advances it before reading,
	 * so replay starts from index 1.
	 */
	private int pos = 0;
	/**
	 * Created on the main thread, so its messages run there and updateCarPosition can move the
	 * marker safely from the worker's ticks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_VEHICLE_PLAY:
				updateCarPosition();
				break;

			default:
				break;
			}};
		};
	/**
	 * True means no replay; the worker loop checks it before each sleep, and the marker tap flips
	 * it.
	 */
	private boolean mThreadStop = true;

	private static final int WHAT_VEHICLE_PLAY = 10000;
	private Thread mPlayTracesThread;
	private Runnable mRunable = new Runnable() {
		
		@Override
		public void run() {
			while (!mThreadStop) {
				try {
					//模拟轨迹回放时每隔300ms更新一个点的位置
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				// Each tick only posts a message; the marker itself is moved later by the handler
				// on the main thread.
				Message.obtain(handler, WHAT_VEHICLE_PLAY).sendToTarget();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This thread is only created here; a marker tap replaces it with a new one before
		// starting, because a Thread can be started once.
		mPlayTracesThread = new Thread(mRunable);
		setView(R.layout.activity_vehicle_trace, LAYOUT_TYPE_HEADER);
		setHeaderBar("车辆轨迹");
		this.vehicleId = getIntent().getStringExtra("vehicleId");
		this.orderId = getIntent().getStringExtra("orderId");
		
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在获取数据中,请稍后...");
		dialog.setCanceledOnTouchOutside(false);
		//显示地图
		mapView = (MapView) findViewById(R.id.mapView);
		//必须要写
		mapView.onCreate(savedInstanceState); 
		// Map overlays (route line, marker) are added through this AMap after the data arrives.
		mAmap = mapView.getMap();
		getData();
	}

	private void initMap() {
	}
	
	private void getData(){
		// Without a network no request is made and the dialog never opens.
		if(!NetWorkHelper.isNetworkAvailable(mContext)){
			toast("没有检测到网络");
			return;
		}
		dialog.show();
		Map<String, String> map = new HashMap<String, String> ();
		map.put("VehicleID", vehicleId);
		map.put("OrderID", orderId);
		// This very wide Begin/End range asks for the whole recorded trace rather than a time
		// window.
		map.put("Begin", "2001-01-01 01:01:01");
		map.put("End", "2099-01-01 01:01:01");
		new AsyncHttpClient(url_vehicle_trace , new AsyncHttpClient.PostRunnable() {
			
			@Override
			public void run(JSONObject result) {
				// The dialog is dismissed before parsing so error toasts are not hidden behind it.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				parseResult(result);
			}
			
		}).execute(map);
	}
	
	/**
	 * Expects a JSON object with "state", "message" and, on success, content.VehicleTrace as an
	 * array; a missing key throws JSONException and shows the parse-error toast.
	 */
	protected void parseResult(JSONObject result) {
		if(result != null){
			try {
				String state = result.getString("state");
				String message = result.getString("message");
				// Only "success" draws anything; "faild" shows the no-trace toast, and any other
				// state does nothing.
				if ("success".equals(state)) {
				JSONObject obj = result.getJSONObject("content");
				JSONArray jsonArray = obj.getJSONArray("VehicleTrace");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each array element is turned back into a string and mapped onto a
					// VehicleTrace by Gson.
					traceList.add(gson.fromJson(jsonArray.get(i).toString(), VehicleTrace.class));
				}
				//更新界面
					drawVehicleTraceAmap();
					drawCarAmap();
				}else if ("faild".equals(state)) {
					toast("当前无行驶轨迹");
				}
				
			} catch (JSONException e) {
				toast("解析数据异常");
				e.printStackTrace();
			}
			
		}else{
			toast("网络连接失败！");
		}
		
	}
	
	/**
	 * 车辆移动到新的位置
	 * */
	private void updateCarPosition() {
		// Past the last point, the marker returns to point 0. For example, with 5 points it shows
		// 1 to 4, then 0. The interrupt ends the loop through InterruptedException in sleep, and
		// the stopped flag lets the next marker tap play again. A point without coordinates is
		// skipped, as on the track line.
		pos ++;
		if (pos >= traceList.size()) {
			mPlayTracesThread.interrupt();
			mThreadStop = true;
			pos = 0;
		}
		// 得到轨迹
		VehicleTrace item = traceList.get(pos);
		if (StringUtils.isNullOrEmpty(item.AMAP_LATITUDE) || StringUtils.isNullOrEmpty(item.AMAP_LONGITUDE)) {
			return;
		}
		LatLng latlng = new LatLng(Double.parseDouble(item.AMAP_LATITUDE), Double.parseDouble(item.AMAP_LONGITUDE));
		
		// The marker is moved in place rather than redrawn, so one marker is reused for the whole
		// replay.
		carMarker.setPosition(latlng);
		
	}
	
	/**
	 * 绘制车辆的轨迹
	 * */
	private void drawVehicleTraceAmap() {
		// Points with an empty latitude or longitude are left out, so the line joins the remaining
		// points directly.
		List<LatLng> points = new ArrayList<LatLng> ();
		for (VehicleTrace item : traceList) {
			if (StringUtils.isNullOrEmpty(item.AMAP_LATITUDE) || StringUtils.isNullOrEmpty(item.AMAP_LONGITUDE)) {
				continue;
			}
			LatLng latlng = new LatLng(Double.parseDouble(item.AMAP_LATITUDE), Double.parseDouble(item.AMAP_LONGITUDE));
			points.add(latlng);
		}
		if(points.size() > 0){
			// Width 8 pixels; the ARGB colour is red with partial alpha, so the map shows through
			// the line.
			PolylineOptions mPolylineOptions = new PolylineOptions().width(8).color(0xAAFF0000);
			mPolylineOptions.addAll(points);
			mAmap.addPolyline(mPolylineOptions);
		}

	}

	/**
	 * 绘制车的初始化位置
	 * */
	private void drawCarAmap() {
		// The first trace point with coordinates is the car's starting position; with none, no car
		// is drawn.
		VehicleTrace item = null;
		for (VehicleTrace point : traceList) {
			if (!StringUtils.isNullOrEmpty(point.AMAP_LATITUDE) && !StringUtils.isNullOrEmpty(point.AMAP_LONGITUDE)) {
				item = point;
				break;
			}
		}
		if (item == null) {
			return;
		}
		LatLng latlng = new LatLng(Double.parseDouble(item.AMAP_LATITUDE), Double.parseDouble(item.AMAP_LONGITUDE));
		
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_normal);
		// The z-index of 9 keeps the car above overlays drawn with a lower z-index.
		carMarker = mAmap.addMarker(new MarkerOptions().position(latlng).icon(icon)
				.zIndex(9).draggable(true)); 
		mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				// Each tap toggles replay: a tap while stopped starts it, a tap while playing sets
				// the flag so the loop exits after its sleep.
				mThreadStop = !mThreadStop;
				//以下内容为间隔一段时间创建一个点标识，从而形成轨迹跟踪的效果啊
					if (!mThreadStop) {
						// A thread stopped less than one sleep ago would see the flag cleared again.
						mPlayTracesThread.interrupt();
						mPlayTracesThread = new Thread(mRunable); //同一线程不能多次start
						mPlayTracesThread.start();
					}
				// Returning false leaves AMap's default marker-click handling in place.
				return false;
			}
		});
		// Centres on the starting point at zoom level 15.
		mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops replay when the screen leaves the foreground; after a pause, playback restarts
		// only on a new marker tap.
		if (!mThreadStop) {
			mThreadStop = true;
		}
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView must receive each lifecycle call from its activity; onCreate, onResume, onPause
		// and onSaveInstanceState are forwarded the same way.
		mapView.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	

}

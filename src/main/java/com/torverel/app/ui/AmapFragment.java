package com.torverel.app.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForChargingAndMaintanceStationList;
import com.torverel.app.adapter.AdapterForNearCarsList;
import com.torverel.app.base.BaseFragment;
import com.torverel.app.entity.OrderVehicle;
import com.torverel.app.entity.Orderinfo;
import com.torverel.app.entity.Poi;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页地图：附近车辆、充电站和维修站，预订、还车
 */
public class AmapFragment extends BaseFragment implements AMap.OnMarkerClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private static final String near_car_url = "GetNearVehicles";
	/** 网点类型，随poi一起传给详情页：1充电站 2维修站 */
	private static final String TYPE_CHARGING = "1";
	private static final String TYPE_MAINTANCE = "2";
	private static final String Action_Return_Car_Success = "com.asiasofti.banma.returncarsuccess";

	private MapView mapView;
	private AMap aMap;
	private ListView lv_poi;
	private LinearLayout ll_car_in_use;
	private TextView tv_use_car_name, tv_use_car_info;
	private ProgressDialog pro;
	private Gson gson = new Gson();
	private AdapterForNearCarsList carAdapter;
	private AdapterForChargingAndMaintanceStationList stationAdapter;
	private List<Poi> stations = new ArrayList<Poi>();
	/** 当前显示的网点类型，null时显示车辆 */
	private String stationType;
	/** 正在使用的车辆（订单进行中），还车后为null */
	private OrderVehicle orderVehicle;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_amap, null);
		mapView = (MapView) view.findViewById(R.id.map_view);
		lv_poi = (ListView) view.findViewById(R.id.lv_poi);
		ll_car_in_use = (LinearLayout) view.findViewById(R.id.ll_car_in_use);
		tv_use_car_name = (TextView) view.findViewById(R.id.tv_use_car_name);
		tv_use_car_info = (TextView) view.findViewById(R.id.tv_use_car_info);
		((RadioGroup) view.findViewById(R.id.rg_poi_type)).setOnCheckedChangeListener(this);
		view.findViewById(R.id.tv_return_car).setOnClickListener(this);
		view.findViewById(R.id.tv_fault_report).setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		pro = new ProgressDialog(mContext);
		pro.setMessage("正在操作,请稍后...");
		pro.setCanceledOnTouchOutside(false);
		carAdapter = new AdapterForNearCarsList(mContext, main().NearCar);
		stationAdapter = new AdapterForChargingAndMaintanceStationList(mContext, stations);
		lv_poi.setAdapter(carAdapter);
		getNearCars();
	}

	@Override
	protected void setListener() {
		aMap.setOnMarkerClickListener(this);
		lv_poi.setOnItemClickListener(this);
	}

	private MainActivity main() {
		return (MainActivity) getActivity();
	}

	/**
	 * 获取当前位置附近的车辆，存入MainActivity.NearCar
	 */
	private void getNearCars() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Longitude", SPF.getLongitude());
		params.put("Latitude", SPF.getLatitude());
		new AsyncHttpClient(near_car_url, new AsyncHttpClient.PostRunnable() {
			@Override
			public void run(JSONObject result) {
				if (main() == null) {
					return;
				}
				List<Poi> cars = parsePois(result, "Vehicles");
				if (cars != null) {
					main().NearCar.clear();
					main().NearCar.addAll(cars);
					if (stationType == null) {
						showPois(main().NearCar, R.drawable.car_normal);
					}
				}
			}
		}).execute(params);
	}

	/**
	 * 获取某类网点（充电站或维修站）
	 */
	private void getStations(final String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TypeID", type);
		params.put("Longitude", SPF.getLongitude());
		params.put("Latitude", SPF.getLatitude());
		new AsyncHttpClient(MainActivity.get_chargingpoint_url, new AsyncHttpClient.PostRunnable() {
			@Override
			public void run(JSONObject result) {
				List<Poi> list = parsePois(result, "ChargingPoints");
				// A reply for a type no longer shown is dropped.
				if (list != null && type.equals(stationType)) {
					stations.clear();
					stations.addAll(list);
					showPois(stations, R.drawable.maintanance_station_narmal);
				}
			}
		}).execute(params);
	}

	/** content下key的列表；失败时提示并返回null */
	private List<Poi> parsePois(JSONObject result, String key) {
		try {
			if (result == null) {
				Utils.toast(mContext, "网络数据异常");
			} else if ("success".equals(result.getString("state"))) {
				List<Poi> list = new ArrayList<Poi>();
				JSONArray array = result.getJSONObject("content").getJSONArray(key);
				for (int i = 0; i < array.length(); i++) {
					list.add(gson.fromJson(array.get(i).toString(), Poi.class));
				}
				return list;
			} else {
				Utils.toast(mContext, result.getString("message"));
			}
		} catch (Exception e) {
			Utils.toast(mContext, "网络数据异常");
		}
		return null;
	}

	/** 地图上为每个点加标记（移到最近的一个），并刷新列表 */
	private void showPois(List<Poi> pois, int icon) {
		aMap.clear();
		for (Poi poi : pois) {
			LatLng latLng = new LatLng(StringUtils.GetDouble(poi.getLATITUDE()), StringUtils.GetDouble(poi.getLONGITUDE()));
			aMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(icon)).title(poi.getNAME())).setObject(poi);
			if (poi == pois.get(0)) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
			}
		}
		lv_poi.setAdapter(stationType == null ? carAdapter : stationAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_cars) {
			stationType = null;
			showPois(main().NearCar, R.drawable.car_normal);
		} else {
			stationType = checkedId == R.id.rb_charging ? TYPE_CHARGING : TYPE_MAINTANCE;
			stations.clear();
			showPois(stations, R.drawable.maintanance_station_narmal);
			getStations(stationType);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		onPoiClick((Poi) marker.getObject());
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onPoiClick((Poi) parent.getItemAtPosition(position));
	}

	private void onPoiClick(Poi poi) {
		if (stationType != null) {
			Intent intent = new Intent(mContext, ChargingAndMaintanceStationDetailsActivity.class);
			intent.putExtra("poi", poi);
			intent.putExtra("type", stationType);
			startActivity(intent);
		} else if (!SPF.isLogin()) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else if (orderVehicle != null) {
			Utils.toast(mContext, "您有正在使用的车辆");
		} else {
			showOrderDialog(poi);
		}
	}

	/** 询问是否预订该车辆 */
	private void showOrderDialog(final Poi poi) {
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = View.inflate(mContext, R.layout.dialog_order, null);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
		((TextView) view.findViewById(R.id.tv_message)).setText("确定预订" + poi.getNAME() + "？\n"
				+ poi.getMINUTEPRICE() + "元/分钟，" + poi.getKMPRICE() + "元/公里");
		tv_ok.setText("预订");
		tv_dismiss.setText("取消");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				orderCar(poi);
			}
		});
		tv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void orderCar(Poi poi) {
		pro.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VehicleID", poi.getID());
		new AsyncHttpClient(main().makeorder, new AsyncHttpClient.PostRunnable() {
			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				JSONObject content = parseReply(result);
				if (content != null) {
					orderVehicle = gson.fromJson(content.optString("OrderVehicle"), OrderVehicle.class);
					tv_use_car_name.setText(orderVehicle.getNAME() + "  " + orderVehicle.getLICENSENUMBER());
					tv_use_car_info.setText("开始时间：" + orderVehicle.getSTARTTIME() + "\n" + orderVehicle.getMINUTESPRICE()
							+ "元/分钟，" + orderVehicle.getKMPRICE() + "元/公里");
					ll_car_in_use.setVisibility(View.VISIBLE);
					getNearCars();
				}
			}
		}).execute(params);
	}

	private void returnCar() {
		pro.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OrderID", orderVehicle.getOrderid());
		new AsyncHttpClient(MainActivity.return_car_url, new AsyncHttpClient.PostRunnable() {
			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				JSONObject content = parseReply(result);
				if (content != null) {
					Orderinfo info = gson.fromJson(content.optString("OrderInfo"), Orderinfo.class);
					orderVehicle = null;
					ll_car_in_use.setVisibility(View.GONE);
					mContext.sendBroadcast(new Intent(Action_Return_Car_Success));
					Intent intent = new Intent(mContext, OrderPayActivity.class);
					intent.putExtra("ordernumber", info.getORDERNUM());
					startActivity(intent);
				}
			}
		}).execute(params);
	}

	/** 成功时返回content；未登录时打开登录页，其他情况提示 */
	private JSONObject parseReply(JSONObject result) {
		if (result == null) {
			Utils.toast(mContext, "网络数据异常");
			return null;
		}
		String state = result.optString("state");
		if ("success".equals(state)) {
			return result.optJSONObject("content");
		} else if ("login".equals(state)) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			Utils.toast(mContext, result.optString("message"));
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return_car:
			returnCar();
			break;
		case R.id.tv_fault_report:
			Intent intent = new Intent(mContext, FaultReportInputActivity.class);
			intent.putExtra("vid", orderVehicle.getVID());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * MainActivity注册：关闭左侧菜单、每分钟刷新附近车辆、还车成功后刷新
	 */
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (main() == null) {
				return;
			}
			if (MainActivity.BroadCast_Action_CLOSE_LEFT.equals(intent.getAction())) {
				main().closeLeftMenu();
			} else {
				getNearCars();
			}
		}
	}
}

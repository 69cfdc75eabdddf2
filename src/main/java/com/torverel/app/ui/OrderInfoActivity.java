/*
 * Displays one car rental order passed in the intent under "order" and offers either a
 * vehicle-trace link or a payment bar depending on its state. onCreate reads the order before
 * initViews binds the views, and setData then fills the text fields and picks which of the trace
 * link and bottom bar is visible. onClick later reads the same order field to build the extras for
 * the next screen.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.UserCarOrder;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.StringUtils;

public class OrderInfoActivity extends BaseActivity {
	// 订单详情
	private TextView tv_ordernum, tv_carname, tv_distance, tv_time, tv_kmprice, tv_minuteprice, tv_totalmoney,
			tv_privilege, tv_paymoney, tv_paytime, tv_starttime, tv_finishtime, tv_vehicle_trace, tv_orderstate;
	private LinearLayout ll_bottom;
	private TextView ll_tv_go_pay, ll_tv_vehicle_trace, tv_paystate;
	private RelativeLayout pay_Remark_line, car_name_line;
	private Intent it;
	private UserCarOrder order ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_order_info, LAYOUT_TYPE_HEADER);
		setHeaderBar("订单详情");
		// setData and onClick call methods on order directly, so the launching intent is expected
		// to carry this extra.
		order = (UserCarOrder) getIntent().getSerializableExtra("order");
		initViews();
		setData();
	}

	private void initViews() {
		tv_ordernum = (TextView) findViewById(R.id.info_ordernum);
		tv_carname = (TextView) findViewById(R.id.info_carname);
		tv_distance = (TextView) findViewById(R.id.info_distance);
		tv_time = (TextView) findViewById(R.id.info_time);
		tv_kmprice = (TextView) findViewById(R.id.info_Km_price);
		tv_minuteprice = (TextView) findViewById(R.id.info_minute_price);
		tv_totalmoney = (TextView) findViewById(R.id.info_total_money);
		tv_privilege = (TextView) findViewById(R.id.info_privilege);
		tv_paymoney = (TextView) findViewById(R.id.info_pay_money);
		tv_paystate = (TextView) findViewById(R.id.info_pay_state);
		tv_paytime = (TextView) findViewById(R.id.info_pay_time);
		tv_starttime = (TextView) findViewById(R.id.info_start_time);
		tv_finishtime = (TextView) findViewById(R.id.info_finish_time);
		tv_orderstate = (TextView) findViewById(R.id.info_order_state);
		pay_Remark_line = (RelativeLayout) findViewById(R.id.info_payremark_line);
		car_name_line = (RelativeLayout) findViewById(R.id.info_carname_line);
		tv_vehicle_trace = (TextView) findViewById(R.id.tv_vehicle_trace);
		ll_tv_vehicle_trace = (TextView) findViewById(R.id.ll_tv_vehicle_trace);
		ll_tv_go_pay = (TextView) findViewById(R.id.ll_tv_go_pay);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_vehicle_trace.setOnClickListener(this);
		ll_tv_vehicle_trace.setOnClickListener(this);
		ll_tv_go_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The trace link in the body and the one in the bottom bar open the same screen, passing
		// the vehicle id and order id.
		switch (v.getId()) {
		case R.id.ll_tv_vehicle_trace:
		case R.id.tv_vehicle_trace:// 查看车辆轨迹
			it = new Intent(mContext, VehicleTraceActivity.class);
			it.putExtra("vehicleId", order.getVEHICLEID());
			it.putExtra("orderId", order.getID());
			startActivityForAnima(it);
			break;
		case R.id.ll_tv_go_pay:// 前去支付
			it = new Intent(mContext, OrderPayActivity.class);
			it.putExtra("ordernumber", order.getORDERNUM());
			startActivityForAnima(it);
			// This screen closes once payment starts, so backing out of the payment screen skips
			// these details.
			finish();
			break;
		}
	}

	private void setData() {
			tv_ordernum.setText(order.getORDERNUM());
			// Null or empty mileage, minutes, settlement and paid amounts display as "0" rather
			// than an empty field or a bare unit.
			tv_distance.setText((StringUtils.isNullOrEmpty(order.getMILEAGE())?"0":order.getMILEAGE()) + "公里");
			tv_time.setText((StringUtils.isNullOrEmpty(order.getMINUTES())?"0":order.getMINUTES()) + "分钟");
			tv_kmprice.setText( order.getKMPRICE() + "元/公里");
			tv_minuteprice.setText(order.getMINUTEPRICE()+ "元/分钟");
			tv_totalmoney.setText(StringUtils.isNullOrEmpty(order.getSETTLEMENTMONEY())?"0":order.getSETTLEMENTMONEY());
			tv_privilege.setText(order.getUSERPRIVILEGERATIO()+"%");
			tv_paymoney.setText((StringUtils.isNullOrEmpty(order.getPAYMONEY())?"0":order.getPAYMONEY()) + "元");
			tv_paytime.setText(order.getPAYTIME());
			tv_starttime.setText(order.getSTARTTIME());
			tv_finishtime.setText(order.getFINISHEDTIME());
			tv_carname.setText(order.getLICENSENUMBER());
			// States 0, 1 and 3 show the order-state label in the pay-state field and hide the
			// bottom bar; state 2 depends on the pay state; state 5 always shows the bar; any
			// other value keeps the layout's own visibility. For example, state "2" with pay state
			// "0" shows the bar, hides the trace link and uses the getPayState("0") label.
			switch (order.getORDERSTATE()) {
			case "0":
			case "1":
			case "3":
				tv_paystate.setText(getOrderState(order.getORDERSTATE()));
				ll_bottom.setVisibility(View.GONE);
				tv_vehicle_trace.setVisibility(View.VISIBLE);
				break;
			case "2":
					// Only pay state "1" counts as settled; "0", "2" or any other value keeps the
					// payment bar available.
					if (order.getPAYSTATE().equals("1")) {
				ll_bottom.setVisibility(View.GONE);
				tv_vehicle_trace.setVisibility(View.VISIBLE);
				tv_paystate.setText(getPayState(order.getPAYSTATE()));
					}else{
						ll_bottom.setVisibility(View.VISIBLE);
						tv_vehicle_trace.setVisibility(View.GONE);
						tv_paystate.setText(getPayState(order.getPAYSTATE()));
					}
				break;
			case "5":
				ll_bottom.setVisibility(View.VISIBLE);
				tv_vehicle_trace.setVisibility(View.GONE);
				tv_paystate.setText(getPayState(order.getPAYSTATE()));
				break;
			default:
				break;
			}
			Ld.e("dzp", order.getORDERSTATE());
	}

	/**
	 * Maps a numeric order-state string to its display label, showing the unknown label for
	 * unlisted numbers; Integer.parseInt throws NumberFormatException for text that is not a
	 * number.
	 */
	private CharSequence getOrderState(String orderstate) {
		int st = Integer.parseInt(orderstate);
		String s;
		switch (st) {
		case 0:
			s = "订单失败";
			break;
		case 1:
			s = "订单进行中";
			break;
		case 2:
			s = "订单已完成";
			break;
		case 3:
			s = "异常订单";
			break;
		case 5:
			s = "未支付";
			break;
		default:
			s = "未知";
			break;
		}
		return s;
	}
	/**
	 * Same scheme for pay states 0 to 2, with any other number shown as unknown.
	 */
	private CharSequence getPayState(String paystate) {
		int st = Integer.parseInt(paystate);
		String s;
		switch (st) {
		case 0:
			s = "未支付";
			break;
		case 1:
			s = "已支付";
			break;
		case 2:
			s = "支付失败";
			break;
		default:
			s = "未知";
			break;
		}
		return s;
	}
	/**
	 * Labels rental period types 1 to 5 as minute, day, week, month and year rental, falling back
	 * to the per-minute label for other numbers.
	 */
	private CharSequence getRentType(String type) {
		int st = Integer.parseInt(type);
		String s;
		switch (st) {
		case 1:
			s = "按分钟租用";
			break;
		case 2:
			s = "按天租用";
			break;
		case 3:
			s = "按周租用";
			break;
		case 4:
			s = "按月租用";
			break;
		case 5:
			s = "按年租用";
			break;
		default:
			s = "按分钟租用";
			break;
		}
		return s;
	}

	/**
	 * Returns the time unit for the same type codes, likewise defaulting to minutes.
	 */
	private CharSequence getRentUnit(String type) {
		int st = Integer.parseInt(type);
		String s;
		switch (st) {
		case 1:
			s = "分钟";
			break;
		case 2:
			s = "天";
			break;
		case 3:
			s = "周";
			break;
		case 4:
			s = "月";
			break;
		case 5:
			s = "年";
			break;
		default:
			s = "分钟";
			break;
		}
		return s;
	}
}

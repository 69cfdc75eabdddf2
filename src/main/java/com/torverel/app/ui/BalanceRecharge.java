/*
 * Lets the user pick a recharge amount from server-supplied rules and a payment channel, then asks
 * the server for order data and hands it to Alipay or WeChat pay. onCreate builds the views, wires
 * listeners, then fetches rules from GetRechargeRules into ruleList, which backs the grid. Tapping
 * a grid item stores its amount in money and enables the pay button. The pay button posts Money
 * and PayWay to RechargePay and starts AliPay or WeiChatPay with the returned fields. Payment
 * outcomes come back through onSuccess, onFailed or the pay_result extra in onActivityResult, and
 * a login state leads to LoginActivity and a retried payment.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForRechargeGridView;
import com.torverel.app.alipay.AliPay;
import com.torverel.app.alipay.onPayListener;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.RechargeRule;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.MyGridView;
import com.torverel.app.view.ProgressDialog;
import com.torverel.app.wxapi.WeiChatPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements onPayListener, whose onSuccess and onFailed report payment outcomes, and
 * OnItemClickListener for the amount grid. The channel rows and pay button are handled in onClick,
 * registered in setlisteners.
 */
public class BalanceRecharge extends BaseActivity implements onPayListener, AdapterView.OnItemClickListener {

	private static final int ALIPAY = 1;

	private static final int WEICHATPAY = 2;

	private static final int CARDPAY = 2;

	private static final int UNIONPAY = 4;

	private CheckBox alipaycb, weichatcb;

	/**
	 * Starts at ALIPAY (1); choosing WeChat sets WEICHATPAY (2). The value is sent as PayWay,
	 * so the server gets "1" or "2".
	 */
	private int paytype = ALIPAY;

	/**
	 * 重新登录的请求码
	 */
	private static final int Relogin = 309;

	private ProgressDialog dialog;

	private RelativeLayout alipay, weichatpay;

	private MyGridView gv_chose_recharge_money;

	private AdapterForRechargeGridView adapterGridView;

	private TextView pay_bt;

	/**
	 * Shared by the grid adapter and onItemClick. Grid positions index straight into it, so it
	 * must keep the order the adapter shows.
	 */
	private List<RechargeRule> ruleList = new ArrayList<RechargeRule>();

	/**
	 * Amount of the selected rule. It is null until a grid item is tapped, and onClick will not
	 * pay while it is null or empty.
	 */
	private String money;
	private static final String RechargeRuleUrl = "GetRechargeRules";

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setlisteners();
		initData();
	}

	private void initViews() {
		setView(R.layout.activity_balance_recharge, LAYOUT_TYPE_HEADER);
		alipay = (RelativeLayout) findViewById(R.id.alipay_line);// 支付宝
		weichatpay = (RelativeLayout) findViewById(R.id.weichat_pay_line);
		alipaycb = (CheckBox) findViewById(R.id.alipay_cb);
		weichatcb = (CheckBox) findViewById(R.id.weichat_cb);
		pay_bt = (TextView) findViewById(R.id.pay_nextstep);
		baseLayout.rl_all.setVisibility(View.VISIBLE);
		setHeaderBar("余额充值");
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		gv_chose_recharge_money = (MyGridView) findViewById(R.id.gv_chose_recharge_money);
		// The pay button stays disabled and gray until onItemClick picks an amount.
		pay_bt.setEnabled(false);
		pay_bt.setBackgroundColor(getResources().getColor(R.color.gray_ding));
	}

	private void setlisteners() {
		weichatpay.setOnClickListener(this);
		alipay.setOnClickListener(this);
		pay_bt.setOnClickListener(this);
		gv_chose_recharge_money.setOnItemClickListener(this);

	}

	private void initData() {

		// This adapter is held only in a local, so the field adapterGridView stays null until the
		// first successful rule response.
		AdapterForRechargeGridView adapterGridView = new AdapterForRechargeGridView(mContext, ruleList);
		gv_chose_recharge_money.setAdapter(adapterGridView);
		getRechargeRules();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pay_nextstep:
			// Checks run in order: network first, then a chosen amount. Only after both pass does
			// the order request go out.
			if (!NetWorkHelper.isNetworkAvailable(mContext)) {
				this.toast("没有检测到网络");
			} else {
				if (StringUtils.isNullOrEmpty(money)) {
					toast("请输入充值金额");
				} else {
					getChargerInfo(money, paytype);
				}
			}
			break;
		case R.id.alipay_line:
			// Picking a channel sets paytype and, if its box was not already checked, checks it
			// and clears the other box. No request is made here.
			paytype = ALIPAY;
			if (!alipaycb.isChecked()) {
				alipaycb.setChecked(true);
				weichatcb.setChecked(false);
			}
			findViewById(R.id.charge_type_1).setVisibility(View.VISIBLE);
			break;
		case R.id.weichat_pay_line:
			paytype = WEICHATPAY;
			if (!weichatcb.isChecked()) {
				weichatcb.setChecked(true);
				alipaycb.setChecked(false);
			}
			findViewById(R.id.charge_type_1).setVisibility(View.VISIBLE);
			break;
		default:
			super.onClick(v);
			break;
		}

	}

	/**
	 * 请求充值规则
	 * 
	 */
	public void getRechargeRules() {
		if (!NetWorkHelper.isNetworkAvailable(mContext)) {
			this.toast("没有检测到网络");
		} else {
			if (dialog != null) {
				dialog.show();
			}
			// No parameters are sent. Rules from a success response are appended to ruleList
			// without clearing it, so each call adds to what the grid shows.
			Map<String, String> params = new HashMap<String, String>();
			new AsyncHttpClient(RechargeRuleUrl, new AsyncHttpClient.PostRunnable() {
				@Override
				public void run(JSONObject result) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (result != null) {
						try {
							String state = result.getString("state");
							if ("success".equals(state)) {
								RechargeRule mRechargeRule = null;
								JSONArray jsonArray = result.getJSONObject("content").getJSONArray("RechargeRules");
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										mRechargeRule = gson.fromJson(jsonArray.getJSONObject(i).toString(),
												RechargeRule.class);
										ruleList.add(mRechargeRule);
									}
								}
								// On the first response the field is still null, so a new adapter
								// over the same ruleList is built and replaces the one set in
								// initData. Later responses only notify it.
								if (adapterGridView != null) {
									adapterGridView.notifyDataSetChanged();
								} else {
									adapterGridView = new AdapterForRechargeGridView(mContext,
											ruleList);
									gv_chose_recharge_money.setAdapter(adapterGridView);
								}

							} else {
								// Any state other than success shows the server's message, and
								// ruleList is left unchanged.
								toast(result.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toast("获取充值规则数据异常");
						}

					} else {
						toast("获取充值规则数据异常");
					}
				}
			}).execute(params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Every rule's flag is cleared before the tapped one is set, so one rule at most stays
		// selected. For example, tapping position 2 leaves only ruleList.get(2) marked and sets
		// money to its CHARGEMONEY.
		for (RechargeRule rule : ruleList) {
			rule.setSelected(false);
		}
		ruleList.get(position).setSelected(true);
		pay_bt.setEnabled(true);
		pay_bt.setBackgroundColor(getResources().getColor(R.color.app_main_color));
		money = ruleList.get(position).getCHARGEMONEY();
		adapterGridView.notifyDataSetChanged();
	}

	private void getChargerInfo(String money, int type) {
		if (!NetWorkHelper.isNetworkAvailable(mContext)) {
			this.toast("没有检测到网络");
		} else {
			if (dialog != null) {
				dialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("Money", money);
			// PayWay is the channel code turned to text, and Money is the selected rule's amount
			// string as received from the server.
			params.put("PayWay", type + "");
			new AsyncHttpClient("RechargePay", new AsyncHttpClient.PostRunnable() {
				@Override
				public void run(JSONObject result) {
					dialog.dismiss();
					if (result != null) {
						try {
							String state = result.getString("state");
							if ("success".equals(state)) {
								// The branch reads the field paytype as it is when the response
								// arrives, not the type argument that was sent.
								if (paytype == ALIPAY) {
									String orderInfo = result.getJSONObject("content")
											.getJSONObject("RechargePay").getString("orderInfo");
									AliPay ali = new AliPay(BalanceRecharge.this);
									ali.startPay(orderInfo);
								} else if (paytype == WEICHATPAY) {
									// Every WeChat field is read from content.RechargePay. If any
									// key is missing, a JSONException is thrown, the parse error
									// toast shows, and no payment starts.
									String appId = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("appId");
									String partnerId = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("partnerId");
									String prepayId = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("prepayId");
									String packageValue = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("packageValue");
									String nonceStr = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("nonceStr");
									String timeStamp = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("timeStamp");
									String sign = result.getJSONObject("content").getJSONObject("RechargePay")
											.getString("sign");
									WeiChatPay pay = new WeiChatPay(BalanceRecharge.this);
									pay.startPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
								}
							} else if ("faild".equals(state)) {
								toast(result.getString("message"));
							} else if ("login".equals(state)) {
								toast("您的账号已在其他终端登陆，请重新登陆");
								Intent it = new Intent(mContext, LoginActivity.class);
								startActivityForResultAndAnima(it, Relogin);
							}
						} catch (JSONException e) {
							toast("解析数据异常");
							e.printStackTrace();
						}

					} else {
						toast("网络数据异常");
					}
				}
			}).execute(params);
		}
	}

	@Override
	public void finish() {
		// RechargeActivity.RESULTCODE_RechargeSuccess is set on every close, including after a
		// successful payment.
		setResult(RechargeActivity.RESULTCODE_RechargeSuccess);
		super.finish();
	}

	@Override
	public void onSuccess() {
		// The dialog was already dismissed when the order response arrived, so it is only
		// dismissed here if something showed it again.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		this.toast("支付成功");
		this.finish();
	}

	@Override
	public void onFailed(String msg) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A relogin message from the pay side leads to the same login flow as the server's login
		// state.
		if ("relogin".equals(msg)) {
			toast("您的账号已在其他终端登陆，请重新登陆");
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivityForResultAndAnima(it, Relogin);
		} else {
			toast("" + msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from login with result 834 replays the pay button click. That click checks
		// network and amount again before the order is requested.
		if (requestCode == Relogin && resultCode == 834) {
			onClick(pay_bt);
		}
		if (data != null) {
			// pay_result is compared without regard to case. Values other than success, fail and
			// cancel show nothing.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Utils.toast(mContext, "支付成功");
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				Utils.toast(mContext, "支付失败");
			} else if (str.equalsIgnoreCase("cancel")) {
				Utils.toast(mContext, "用户取消了支付");
			}
		}
	}

	public boolean isMoney(String money) {
		// Accepts 0, or a whole part of 1 to 10 digits with no leading zero, optionally followed
		// by one or two decimals. For example, "12.5" and "0.99" match, while "012" and "1.234" do
		// not.
		String regex = "^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(money);
		return m.matches();
	}

}

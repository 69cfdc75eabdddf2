/*
 * Loads one order by the number passed in the launching intent, shows its fare breakdown and lets
 * the user choose a coupon and a payment method before paying. ininData posts GetOrderById, fills
 * the views and calls choosePatWay, which picks a default method by comparing yue with the amount
 * due. Confirming calls payCar, which posts OrderPay and hands the reply to AliPay, WeiChatPay or
 * onSuccess. Shared fields totalmoney, money, payType, info and mCouponInfo carry state between
 * these steps. onSuccess refreshes the user record through getUserInfo, then opens
 * SubmitEvaluationActivity and finishes this screen.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.alipay.AliPay;
import com.torverel.app.alipay.onPayListener;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.ClickSelectEvaluateInfo;
import com.torverel.app.entity.CouponInfo;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.entity.UserCarOrder;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;
import com.torverel.app.wxapi.WeiChatPay;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 *
 */
public class OrderPayActivity extends BaseActivity implements onPayListener {
	/**
	 * Order total as the server sends it; it stays null until GetOrderById succeeds, and onClick
	 * uses that as its "order loaded" check.
	 */
	private String totalmoney;
	/**
	 * Amount due after any coupon, kept as text; zero is detected by comparing the string with
	 * "0", "0.0" and "0.00", not by its number.
	 */
	private String money;
	CheckBox cb_pay_yue;
	CheckBox cb_pay_weix;
	CheckBox cb_pay_ali;
	CheckBox cb_pay_bank;
	RelativeLayout rl_bankcar, rl_weipay, rl_alipay, rl_yiwangtong,
			rl_ok;
	TextView tv_yue;
	TextView tv_use_car_times, tv_use_car_miel, tv_pay_money, tv_bankmoney,
			tv_cancel, tv_ok, tv_paymoney, tv_no_yue;
	LinearLayout ll_yue, ll_ertra_money, ll_bankpay, ll_coupon;
	private View line_view_ertra;
	private LinearLayout ll_check_order;
	TextView tv_check_order;
	/**
	 * Balance parsed from SPF.getBalance() once the order has loaded; choosePatWay unboxes it, so
	 * it must not run before ininData's callback has set this.
	 */
	private Double yue;
	/**
	 * Starts at 3 (YUEPAY) and is sent to the server as the PayWay text, e.g. 2 becomes "2".
	 */
	private int payType = 3;
	private UserCarOrder info;
	private Gson gson = new Gson();
	private String ordernumber;
	private ProgressDialog pro;
	/**
	 * These codes are both the PayWay values posted to OrderPay and the keys payCar uses to decide
	 * how to read the reply.
	 */
	public static final int ALIPAY = 1; // 支付宝
	public static final int WEIYAY = 2; // 微信
	public static final int YUEPAY = 3; // 余额
	public static final int BANKPAY = 4; // 银行卡
	/**
	 * onActivityResult reads a coupon only when the request is REQUESTCODE and the result is this
	 * value; any other result that carries data is read as a payment outcome.
	 */
	public static final int RESULTCODE = 546;
	private static final int REQUESTCODE = 545;
	/**
	 * Request code used to open LoginActivity when OrderPay answers with state "login".
	 */
	public static final int RequestCode_Return_Relogin = 1302;

	private TextView tv_min_price;
	private TextView tv_miel_price;
	private RelativeLayout.LayoutParams Layoutparams;

	private TextView tv_ride_money;
	private TextView tv_extra_service_money;

	private String vid;

	ImageView iv_yue_head;
	private TextView tv_yue_title;
	private TextView tv_coupon_can_use_money;
	/**
	 * Last coupon returned by the coupon screen; payCar sends its ID as CouponID, or "" while this
	 * is null.
	 */
	private CouponInfo mCouponInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_order_pay, LAYOUT_TYPE_HEADER);
		setHeaderBar("订单支付");
		pro = new ProgressDialog(this);
		pro.setCanceledOnTouchOutside(false);
		pro.setMessage("请稍后......");
		// Order number from the launching intent; both server calls stop early with a toast if it
		// is null or empty.
		ordernumber = getIntent().getStringExtra("ordernumber");
		// Marks an order as awaiting payment; onSuccess sets this back to false.
		SPF.setHavePayOrder(true);
		// Views must be bound before ininData, because its callback writes straight into them.
		inintView();
		ininData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void ininData() {
		if (NetWorkHelper.isNetworkAvailable(mContext)) {
			// An empty number returns before the dialog is shown, so no dismiss is needed.
			if (ordernumber == null || "".equals(ordernumber)) {
				toast("订单编号为空");
				return;
			}
			// The dialog stays up until the reply arrives; the callback dismisses it first on
			// every path.
			pro.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("OrderNum", ordernumber);
			new AsyncHttpClient("GetOrderById", new AsyncHttpClient.PostRunnable() {

				@Override
				public void run(JSONObject result) {
					pro.dismiss();
					if (result != null) {
						String state;
						try {
							state = result.getString("state");
							String message = result.getString("message");
							if ("success".equals(state)) {
								// OrderInfo arrives as a JSON string inside content and is parsed
								// with Gson; a null result skips all view updates.
								info = gson.fromJson(result.getJSONObject("content").getString("OrderInfo"), UserCarOrder.class);
								if (info != null) {
									totalmoney = info.getTOTALMONEY();
									// No coupon is applied yet, so the amount due starts equal to
									// the total.
									money = totalmoney;
									// Only the exact text "0.00" hides the per-minute price and
									// right-aligns the duration in its place; "0" would still show
									// as "0元/分钟".
									if (info.getMINUTEPRICE() != null) {
										if (info.getMINUTEPRICE().equals("0.00")) {
											tv_min_price.setVisibility(View.GONE);
											tv_use_car_times.setGravity(Gravity.RIGHT | Gravity.CENTER);
											Layoutparams = (RelativeLayout.LayoutParams) tv_use_car_times.getLayoutParams();
											Layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
											tv_use_car_times.setLayoutParams(Layoutparams);
										} else {
											tv_min_price.setText(info.getMINUTEPRICE() + "元/分钟");
										}
									}

									// Same rule for the per-kilometre price, except that an empty
									// string is also skipped and leaves the label unchanged.
									if (info.getKMPRICE() != null && !info.getKMPRICE().equals("")) {
										if (info.getKMPRICE().equals("0.00")) {
											tv_miel_price.setVisibility(View.GONE);
											tv_use_car_miel.setGravity(Gravity.RIGHT | Gravity.CENTER);
											Layoutparams = (RelativeLayout.LayoutParams) tv_use_car_miel.getLayoutParams();
											Layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
											tv_use_car_miel.setLayoutParams(Layoutparams);
										} else {
											tv_miel_price.setText(info.getKMPRICE() + "元/公里");
										}
									}

									tv_use_car_times.setText(info.getMINUTES() + "分钟");
									tv_pay_money.setText("¥" + info.getTOTALMONEY());
									tv_use_car_miel.setText(info.getMILEAGE() + "公里");
									tv_ride_money.setText("¥" + info.getSETTLEMENTMONEY());
									// The out-of-area fee row and its divider are shown only when
									// the fee text is something other than "0.00".
									if (info.getOUTSERVICEAREAFEE().equals("0.00")) {
										ll_ertra_money.setVisibility(View.GONE);
										line_view_ertra.setVisibility(View.GONE);
									} else {
										ll_ertra_money.setVisibility(View.VISIBLE);
										line_view_ertra.setVisibility(View.VISIBLE);
										tv_extra_service_money.setText("¥" + info.getOUTSERVICEAREAFEE());
									}
									// A zero total hides the coupon row, since there is nothing to
									// discount.
									if (info.getTOTALMONEY().equals("0.00") || info.getTOTALMONEY().equals("0.0") || info.getTOTALMONEY().equals("0")) {
										ll_coupon.setVisibility(View.GONE);
									}
									// Balance is read here so that choosePatWay can compare it
									// with money, which was set just above.
									yue = StringUtils.GetDouble(SPF.getBalance());
									choosePatWay();
								}

							} else if ("faild".equals(state)) {
								Utils.toast(mContext, message);
							}
						} catch (JSONException e) {
							Utils.toast(mContext, "解析数据异常");
							e.printStackTrace();
						}

					} else {
						Utils.toast(mContext, "网络数据异常,请稍后重试");
					}
				}
			}).execute(params);
		} else {
			toast("没有检测到网络~");
			return;
		}
	}

	private void inintView() {
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_use_car_times = (TextView) findViewById(R.id.tv_use_car_times);
		tv_use_car_miel = (TextView) findViewById(R.id.tv_use_car_miel);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
		ll_check_order = (LinearLayout) findViewById(R.id.ll_check_order);
		tv_no_yue = (TextView) findViewById(R.id.tv_no_yue);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_yue_title = (TextView) findViewById(R.id.tv_yue_title);
		iv_yue_head = (ImageView) findViewById(R.id.iv_yue_head);
		tv_check_order = (TextView) findViewById(R.id.tv_check_order);
		rl_weipay = (RelativeLayout) findViewById(R.id.rl_weipay);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_yiwangtong = (RelativeLayout) findViewById(R.id.rl_yiwangtong);
		rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
		ll_bankpay = (LinearLayout) findViewById(R.id.ll_bankpay);
		cb_pay_yue = (CheckBox) findViewById(R.id.cb_pay_yue);
		cb_pay_weix = (CheckBox) findViewById(R.id.cb_pay_weix);
		cb_pay_ali = (CheckBox) findViewById(R.id.cb_pay_ali);
		cb_pay_bank = (CheckBox) findViewById(R.id.cb_pay_bank);

		// Underlines the check-order link by setting the paint flag directly.
		tv_check_order.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_min_price = (TextView) findViewById(R.id.tv_min_price);
		tv_miel_price = (TextView) findViewById(R.id.tv_miel_price);
		tv_ride_money = (TextView) findViewById(R.id.tv_ride_money);
		tv_extra_service_money = (TextView) findViewById(R.id.tv_extra_service_money);
		ll_ertra_money = (LinearLayout) findViewById(R.id.ll_ertra_money);
		line_view_ertra = findViewById(R.id.line_view_ertra);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tv_coupon_can_use_money = (TextView) findViewById(R.id.tv_coupon_can_use_money);

		// All these rows route to onClick below, which dispatches on the view id.
		ll_yue.setOnClickListener(this);
		rl_weipay.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		ll_bankpay.setOnClickListener(this);
		ll_check_order.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
		rl_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_coupon:// 选择优惠券
			// The coupon screen receives the full total, not the reduced money, so coupons are
			// always offered against the original amount.
			if (!TextUtils.isEmpty(totalmoney)) {
				Intent intent = new Intent(mContext, RidingCouponActivity.class);
				intent.putExtra("activity", "OrderPayActivity");
				intent.putExtra("money", totalmoney);
				startActivityForResult(intent, REQUESTCODE);
			}
			break;
		case R.id.ll_yue:
			// Checkboxes are kept mutually exclusive by hand; payType is set even when the box was
			// already checked.
			payType = YUEPAY;
			if (!cb_pay_yue.isChecked()) {
				cb_pay_yue.setChecked(true);
				cb_pay_weix.setChecked(false);
				cb_pay_ali.setChecked(false);
				cb_pay_bank.setChecked(false);
			}
			break;
		case R.id.rl_weipay:
			// WeChat is selectable only while money is non-zero; e.g. with money "0.00" the tap is
			// ignored and payType keeps its earlier value.
			if (!StringUtils.isNullOrEmpty(money) && !money.equals("0.0") && !(money.equals("0.00") || money.equals("0"))) {
				payType = WEIYAY;
				if (!cb_pay_weix.isChecked()) {
					cb_pay_yue.setChecked(false);
					cb_pay_weix.setChecked(true);
					cb_pay_ali.setChecked(false);
					cb_pay_bank.setChecked(false);
				}
			}

			break;
		case R.id.rl_alipay:
			// Same non-zero rule for Alipay.
			if (!StringUtils.isNullOrEmpty(money) && !money.equals("0.0") && !(money.equals("0.00") || money.equals("0"))) {
				payType = ALIPAY;

				if (!cb_pay_ali.isChecked()) {
					cb_pay_yue.setChecked(false);
					cb_pay_weix.setChecked(false);
					cb_pay_ali.setChecked(true);
					cb_pay_bank.setChecked(false);
				}
			}

			break;
		case R.id.rl_yiwangtong: // 易网通支付

			toast("暂未开通");
			break;
		case R.id.ll_bankpay: // 银行支付
			// Bank card needs no amount check.
			payType = BANKPAY;
			if (!cb_pay_bank.isChecked()) {
				cb_pay_yue.setChecked(false);
				cb_pay_weix.setChecked(false);
				cb_pay_ali.setChecked(false);
				cb_pay_bank.setChecked(true);
			}
			break;
		case R.id.rl_ok:
			// Nothing happens until the order has loaded.
			if (TextUtils.isEmpty(totalmoney)) {// 订单未加载
				break;
			}
			if (NetWorkHelper.isNetworkAvailable(mContext)) {
				// The decision uses totalmoney, not the coupon-reduced money, so any positive
				// total goes through payCar; only a zero total skips the server and goes straight
				// to onSuccess.
				if (StringUtils.GetDouble(totalmoney) > 0) {
					payCar(payType);
				} else {
					this.onSuccess();
				}
			} else {
				toast("请检查您的网络");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess() {
		// Clears the awaiting-payment mark that was set in onCreate.
		SPF.setHavePayOrder(false);
		// On devices whose brand contains "meizu" the hand-off waits 1000 ms on a one-shot Timer;
		// both branches build the same intent.
		if (Build.BRAND.toLowerCase().contains("meizu")) {// 魅族手机延迟1秒后再跳转
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Intent it = new Intent(mContext, SubmitEvaluationActivity.class);
					// costMoney carries the post-coupon amount, while TOTALMONEY carries the
					// unreduced server total.
					it.putExtra("orderid", info.getID());
					it.putExtra("vid", info.getVEHICLEID());
					it.putExtra("costMoney", money);
					it.putExtra("mileage", info.getMILEAGE());
					it.putExtra("Minutes", info.getMINUTES());
					it.putExtra("TOTALMONEY", info.getTOTALMONEY());
					// The evaluation screen opens only after getUserInfo's reply arrives.
					getUserInfo(it);
				}
			};
			Timer timer = new Timer();
			timer.schedule(task, 1000);
		} else {
			Intent it = new Intent(mContext, SubmitEvaluationActivity.class);
			it.putExtra("orderid", info.getID());
			it.putExtra("vid", info.getVEHICLEID());
			it.putExtra("costMoney", money);
			it.putExtra("mileage", info.getMILEAGE());
			it.putExtra("Minutes", info.getMINUTES());
			it.putExtra("TOTALMONEY", info.getTOTALMONEY());
			getUserInfo(it);
		}
	}

	@Override
	public void onFailed(String msg) {
		toast(msg);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		// A result with no data is ignored, so an existing coupon and amount stay as they were.
		if (null != data) {
			if (arg0 == REQUESTCODE && arg1 == RESULTCODE) {
				// The coupon screen returns the chosen CouponInfo under the "coupons" extra.
				mCouponInfo = (CouponInfo) data.getSerializableExtra("coupons");
				if (!TextUtils.isEmpty(totalmoney) && mCouponInfo != null && !TextUtils.isEmpty(mCouponInfo.getMONEY())) {
					tv_coupon_can_use_money.setText("抵扣-¥:" + mCouponInfo.getMONEY());
					// Due amount is total minus coupon, formatted to two places; e.g. total
					// "25.50" with coupon "5" gives 20.5 and then "20.50".
					money = new DecimalFormat("0.00").format(Double.parseDouble(info.getTOTALMONEY()) - Double.parseDouble(mCouponInfo.getMONEY()));
					tv_pay_money.setText("¥" + money);
				} else {
					// A missing coupon, or one with an empty MONEY, resets the amount due to the
					// full total.
					money = totalmoney;
					tv_pay_money.setText("¥" + money);
				}
				// The amount may have changed, so the default method is chosen again.
				choosePatWay();
			} else {
				// Payment outcomes come back under "pay_result" as success, fail or cancel; any
				// other value does nothing.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					this.onSuccess();
				} else if (str.equalsIgnoreCase("fail")) {
					Utils.toast(mContext, "支付失败");
				} else if (str.equalsIgnoreCase("cancel")) {
					Utils.toast(mContext, "用户取消了支付");
				}
			}
		}

	}

	private void choosePatWay() {
		// Compares yue with the due amount; e.g. yue 10.0 and money "12.50" is insufficient, so
		// the non-zero branch below makes WeChat the default.
		if (yue < Double.valueOf(money)){// 余额不足
			// A zero amount with an insufficient balance can only mean yue is negative; balance
			// stays the method and the WeChat and Alipay boxes are hidden.
			if (money.equals("0.0") || money.equals("0.00") || money.equals("0")) { //余额不足 并且 支付价格为０
				payType = YUEPAY;
				tv_yue.setVisibility(View.VISIBLE);
				cb_pay_yue.setVisibility(View.VISIBLE);
				tv_no_yue.setVisibility(View.GONE);
				ll_yue.setClickable(true);
				tv_yue.setTextColor(mContext.getResources().getColor(R.color.pay_popwindow));
				tv_yue_title.setTextColor(mContext.getResources().getColor(R.color.pay_popwindow));
				iv_yue_head.setImageResource(R.drawable.icon_balance);
				cb_pay_weix.setVisibility(View.GONE);
				cb_pay_ali.setVisibility(View.GONE);
				if (!cb_pay_yue.isChecked()) {
					cb_pay_yue.setChecked(true);
					cb_pay_weix.setChecked(false);
					cb_pay_ali.setChecked(false);
					cb_pay_bank.setChecked(false);
				}
				
			} else { //余额不足 并且 支付价格大于0到微信支付
				// The balance row is greyed out, its checkbox hidden and its click disabled, so
				// the user cannot pick it; WeChat becomes the default.
				payType = WEIYAY;
				tv_yue.setVisibility(View.VISIBLE);
				cb_pay_yue.setVisibility(View.GONE);
				ll_yue.setClickable(false);
				tv_no_yue.setVisibility(View.VISIBLE);
				tv_yue.setTextColor(mContext.getResources().getColor(R.color.gray_cccccc));
				tv_no_yue.setTextColor(mContext.getResources().getColor(R.color.gray_cccccc));
				tv_yue_title.setTextColor(mContext.getResources().getColor(R.color.gray_cccccc));
				iv_yue_head.setImageResource(R.drawable.icon_balance);
				if (!cb_pay_weix.isChecked()) {
					cb_pay_yue.setChecked(false);
					cb_pay_weix.setChecked(true);
					cb_pay_ali.setChecked(false);
					cb_pay_bank.setChecked(false);
				}
				
			}
			
		}else{//余额充足 
			// A balance at least equal to the amount makes balance the default and enables its
			// row.
			payType = YUEPAY;
			tv_yue.setVisibility(View.VISIBLE);
			cb_pay_yue.setVisibility(View.VISIBLE);
			tv_no_yue.setVisibility(View.GONE);
			ll_yue.setClickable(true);
			tv_yue.setTextColor(mContext.getResources().getColor(R.color.pay_popwindow));
			tv_yue_title.setTextColor(mContext.getResources().getColor(R.color.pay_popwindow));
			iv_yue_head.setImageResource(R.drawable.icon_balance);
			if (!cb_pay_yue.isChecked()) {
				cb_pay_yue.setChecked(true);
				cb_pay_weix.setChecked(false);
				cb_pay_ali.setChecked(false);
				cb_pay_bank.setChecked(false);
			}
			// A zero amount also hides the WeChat and Alipay boxes in this branch, matching the
			// onClick rule that ignores taps on them.
			if (money.equals("0.0") || money.equals("0.00") || money.equals("0")) {
				cb_pay_weix.setVisibility(View.GONE);
				cb_pay_ali.setVisibility(View.GONE);
			}
			
		}
		// Shows the stored balance text as it is, not the parsed yue.
		tv_yue.setText("¥"+ SPF.getBalance());
	}

	@SuppressWarnings("unchecked")
	private void payCar(final int type) {
		// Network and order number are checked again here, since payCar can be called without
		// going through onClick's checks.
		if (!NetWorkHelper.isNetworkAvailable(mContext)) {
			toast("没有检测到网络");
			return;
		}
		if (ordernumber == null || "".equals(ordernumber)) {
			toast("订单编号为空");
			return;
		}
		// An empty CouponID is sent when no coupon has been chosen.
		String couponsID = "";//优惠券ID
		if (mCouponInfo == null) {
			couponsID = "";
		} else {
			couponsID = mCouponInfo.getID();
		}

		pro.setMessage("请稍后......");
		pro.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("OrderNum", ordernumber);
		// PayWay is the numeric code as text, e.g. ALIPAY becomes "1".
		params.put("PayWay", type + "");
		params.put("CouponID", couponsID);
		new AsyncHttpClient("OrderPay", new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				if (result != null) {
					String state;
					try {
						state = result.getString("state");

						if ("success".equals(state)) {
							// For Alipay only the orderInfo string under content.OrderPay is
							// needed; AliPay gets this activity, which implements onPayListener
							// through onSuccess and onFailed.
							if (type == ALIPAY) {
								String payInfo = result.getJSONObject("content").getJSONObject("OrderPay").getString("orderInfo");
								AliPay pay = new AliPay(OrderPayActivity.this);
								pay.startPay(payInfo);
							} else if (type == WEIYAY) {
								// The seven WeChat fields are read from content.OrderPay and
								// passed to startPay in this order.
								String appId = result.getJSONObject("content").getJSONObject("OrderPay").getString("appId");
								String partnerId = result.getJSONObject("content").getJSONObject("OrderPay").getString("partnerId");
								String prepayId = result.getJSONObject("content").getJSONObject("OrderPay").getString("prepayId");
								String packageValue = result.getJSONObject("content").getJSONObject("OrderPay").getString("packageValue");
								String nonceStr = result.getJSONObject("content").getJSONObject("OrderPay").getString("nonceStr");
								String timeStamp = result.getJSONObject("content").getJSONObject("OrderPay").getString("timeStamp");
								String sign = result.getJSONObject("content").getJSONObject("OrderPay").getString("sign");
								WeiChatPay pay = new WeiChatPay(OrderPayActivity.this);
								pay.startPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
							} else if (type == YUEPAY) {
								// For balance payment a success reply means the order is already
								// paid, so the flow goes straight on.
								onSuccess();
							}
						} else if ("faild".equals(state)) {
							toast(result.getString("message"));
						} else if ("login".equals(state)) {
							toast("您的账号已在其他终端登陆，请重新登陆");
							Intent it = new Intent(mContext, LoginActivity.class);
							startActivityForResultAndAnima(it, RequestCode_Return_Relogin);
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

	/**
	 * Refreshes the cached user record using the bound phone number, then carries the prepared
	 * evaluation intent forward.
	 */
	public void getUserInfo(final Intent intent) {
		pro.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Mobile", SPF.getBindphone());
		new AsyncHttpClient("GetUserInfo", new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				if (result != null) {

					try {
						if (result.getString("state").equals("success")) {
							JSONObject userinfo = result.getJSONObject("content").getJSONObject("UserInfo");
							LoginResult res = gson.fromJson(userinfo.toString(), LoginResult.class);
							// The record is stored only when the server reports success; otherwise
							// the server's message is shown.
							SPF.setUserInfo(res);
						} else {
							toast(result.getString("message"));
						}
					} catch (JSONException e) {
						toast("解析数据异常");
						e.printStackTrace();
					}

				} else {
					toast("网络数据异常");
				}
				// The order is paid either way, so the user goes on to rating.
				startActivityForAnima(intent);
				// Closes the pay screen so that going back from the evaluation screen does not
				// return to it.
				finish();
			}
		}).execute(params);
	}

	/**
	 * 点击评价
	 */
	@SuppressWarnings("unchecked")
	private void flowLayoutAdd() {
		// Posts GetOrderCommentTags with no parameters; the dialog is dismissed when the reply
		// arrives.
		pro.show();
		new AsyncHttpClient("GetOrderCommentTags", new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				if (result != null) {
					String state;
					try {
						state = result.getString("state");

						if ("success".equals(state)) {
							// Tags come as an array under content.getordercommenttags, and each
							// element is parsed into a ClickSelectEvaluateInfo.
							JSONArray jsonArray = result.getJSONObject("content").getJSONArray("getordercommenttags");

							if (jsonArray != null) {
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										ClickSelectEvaluateInfo info = gson.fromJson(jsonArray.getJSONObject(i).toString(), ClickSelectEvaluateInfo.class);
									}
								}
							}

						}
					} catch (Exception e) {
						Utils.toast(mContext, "解析数据异常");
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
}

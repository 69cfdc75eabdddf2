/*
 * Shows whether the user has paid a deposit and is verified, and lets them pay the deposit or ask
 * for it back. onCreate builds the views, asks the server for the deposit amount and wires the
 * clicks, while onResume redraws the paid and verified marks from the values read through SPF each
 * time the screen shows. The next-step button posts the chosen pay way and hands the server's
 * order data to AliPay or WeiChatPay, and the pay flow ends in onSuccess or onFailed. The return
 * button opens a confirm dialog whose OK posts DepositReturn; on success the stored deposit is
 * cleared and the screen finishes with RESULT_BACK_DEPOSIT.
 */
package com.torverel.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;
import com.torverel.app.wxapi.WeiChatPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements onPayListener; its onSuccess and onFailed close the payment begun in startPay, which
 * builds the pay helpers with this activity.
 */
public class DepositActivity extends BaseActivity implements onPayListener {

	protected static final String TAG = "DepositActivity";
	private TextView tv_return_money;
	private TextView tv_deposit_money;
	private static final String URL_DepositPay= "DepositPay"; // 服务器相对路径
	private ImageView iv_authentication;
	private ImageView iv_cash_deposit;
	private ImageView iv_go;
	private CheckBox weichat_cb;
	private CheckBox alipay_cb;
	
	private TextView pay_nextstep;
	private LinearLayout linearLayout;
	private TextView tv_need_pay_maoney;
	
	private RelativeLayout weichatpay;
	private RelativeLayout alipay;
	private TextView tv_lable_unit;
	private ProgressDialog pro;
	
	/**
	 * 相关标志
	 */
	private static final int Relogin = 309;//重新登录请求码
	
	/**
	 * ALIPAY, WEICHATPAY and UNIONPAY are sent as the PayWay parameter and decide which fields
	 * startPay reads from the reply.
	 */
	private static final int ALIPAY=1;

	private static final int WEICHATPAY=2;
	
	private static final int UNIONPAY=3;

	/**
	 * Starts as ALIPAY and changes only when a pay row is tapped in onClick.
	 */
	private int paytype=ALIPAY;
	
	/**
	 * Set in onResume; when both this and isRengZheng are true, the go icon is drawn as selected.
	 */
	private boolean isPayDeposit=false;
	
	private boolean isRengZheng=false;
	
	/**
	 * Set only from a successful GetDepositMoney reply. onSuccess stores it, so it stays null if
	 * that reply has not arrived.
	 */
	private String money;//后台下发的保证金数额
	
	private static final String URL_GetDepositMoney = "GetDepositMoney"; // 获取保证金数额相对路径
	private Gson gson=new Gson();
	
	/**退回保证金成功的结果码*/
	public static final int RESULT_BACK_DEPOSIT=310;//退回保证金
	
	/**
	 * Request map shared by startPay and ReturnDeposit. startPay overwrites PayWay on each call,
	 * and ReturnDeposit posts this same map.
	 */
	Map<String, String> params = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_deposit,LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar(getResources().getString(R.string.title_activity_deposit));
		initView();
		// Runs after initView because the request callback dismisses pro, which initView creates.
		initData();
		// Runs after initView so that every view it wires is already found.
		registerListener();
	}

	private void initView() {
		tv_return_money = (TextView) findViewById(R.id.tv_return_money);//退回保证金
		tv_deposit_money = (TextView) findViewById(R.id.tv_deposit_money);//保证金数目
		alipay_cb = (CheckBox) findViewById(R.id.alipay_cb);
		weichat_cb = (CheckBox) findViewById(R.id.weichat_cb);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		tv_need_pay_maoney = (TextView) findViewById(R.id.tv_need_pay_maoney);
		pay_nextstep = (TextView) findViewById(R.id.pay_nextstep);
		tv_lable_unit = (TextView) findViewById(R.id.tv_lable_unit);
		iv_cash_deposit = (ImageView) findViewById(R.id.iv_cash_deposit);
		iv_authentication = (ImageView) findViewById(R.id.iv_authentication);
		weichatpay = (RelativeLayout) findViewById(R.id.weichat_pay_line);
		alipay = (RelativeLayout) findViewById(R.id.alipay_line);
		iv_go = (ImageView) findViewById(R.id.iv_go);
		// One progress dialog is reused: initData, startPay and ReturnDeposit show it, and their
		// callbacks or the pay callbacks dismiss it.
		pro = new ProgressDialog(mContext);
		pro.setMessage("正在加载中,请稍后...");
		pro.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//判断是否认证
		if (!StringUtils.isNullOrEmpty(SPF.getRealnamecertification())&&SPF.getRealnamecertification().equals("4")) {
			iv_authentication.setBackgroundDrawable(getResources().getDrawable(R.drawable.realyname_select_new));
			isRengZheng=true;
		}else{
			isRengZheng=false;
		}
		
		//判断是否缴纳保证金
		if (!StringUtils.isNullOrEmpty(SPF.getDeposit())&&StringUtils.GetDouble(SPF.getDeposit())>0) {//已缴纳保证金
			iv_cash_deposit.setBackgroundDrawable(getResources().getDrawable(R.drawable.deposit_select_new));
			tv_need_pay_maoney.setText("已缴纳保证金");
			//设置退回保证金的按钮
			tv_return_money.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.GONE);
			isPayDeposit=true;
		}else{//未缴纳保证金
			isPayDeposit=false;
			tv_return_money.setVisibility(View.GONE);
			tv_need_pay_maoney.setText("需缴纳保证金");
			linearLayout.setVisibility(View.VISIBLE);
		}
		//设置下一步按钮状态
		if (isPayDeposit&&isRengZheng) {
			iv_go.setBackgroundDrawable(getResources().getDrawable(R.drawable.passs_select));
		}
	}

	private void initData() {
		if (NetWorkHelper.isNetworkAvailable(mContext)) {
			pro.show();
			// A fresh empty map, separate from the params field, so the amount request sends no
			// parameters.
			Map<String, String> params = new HashMap<String, String>();
			new AsyncHttpClient(URL_GetDepositMoney,
					new AsyncHttpClient.PostRunnable() {

						@Override
						public void run(JSONObject result) {
							pro.dismiss();
							ParseGetDepositMoneyResult(result);
						}
					}).execute(params);
		} else {
			toast("没有检测到网络~");
		}
	}

	/**
	 * 	解析获取保证等的数目
	 * @param result
	 */
	private void ParseGetDepositMoneyResult(JSONObject result) {
		if (result != null) {
			try {
				if (result.getString("state").equals("success")) {
					money = result.getJSONObject("content").getJSONObject("data").getString("deposit");
					tv_lable_unit.setText("元");
					if (StringUtils.GetDouble(SPF.getDeposit())>0) {
						tv_deposit_money.setText(SPF.getDeposit());//设置保证金数额
					}else{
						tv_deposit_money.setText(money);
					}
					if (!StringUtils.isNullOrEmpty(SPF.getDeposit())&&StringUtils.GetDouble(SPF.getDeposit())>0) {
						tv_deposit_money.setTextColor(getResources().getColor(
								R.color.activity_userinfo_deposit_color));
					}else{
						tv_deposit_money.setTextColor(getResources().getColor(
								R.color.black));
					}
				}  else {// 失败
					toast(result.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// 网络异常
			toast("网络异常，请稍后再试!");
		}
	}
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then this screen handles its own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_nextstep://下一步
			startPay(paytype);
			break;
		case R.id.alipay_line://支付宝
			paytype=ALIPAY;
			// Keeps the two checkboxes exclusive. Tapping the row that is already checked changes
			// nothing but paytype.
			if (!alipay_cb.isChecked()) {
				alipay_cb.setChecked(true);
				weichat_cb.setChecked(false);
			}
			break;
		case R.id.weichat_pay_line://微信
			paytype=WEICHATPAY;
			if (!weichat_cb.isChecked()) {
				weichat_cb.setChecked(true);
				alipay_cb.setChecked(false);
			}
			break;
		case R.id.tv_return_money://退回保证金
			//先判断是否存在保证金
			if (!StringUtils.isNullOrEmpty(SPF.getDeposit())&&StringUtils.GetDouble(SPF.getDeposit())>0) {
				showReturnDepositDialog();
			}else{
				toast("您当前尚未缴纳保证金");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退回当前的保证金
	 */
	private void showReturnDepositDialog(){
		final Dialog dialogReturnDeposit=new Dialog(mContext, R.style.load_dialog);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		View view=View.inflate(mContext, R.layout.dialog_order, null);
		TextView tv_ok=(TextView) view.findViewById(R.id.tv_ok);
		TextView tv_dismiss=(TextView) view.findViewById(R.id.tv_dismiss);
		TextView tv_message=(TextView) view.findViewById(R.id.tv_message);
		tv_ok.setText("确定");
		tv_dismiss.setText("取消");
		tv_message.setText("点击退回保证金299银行将在三个工作日内原路退回，确认退还保证金吗？");
		//确定退回保证金
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogReturnDeposit.dismiss();
				ReturnDeposit();
			}
		});
		tv_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogReturnDeposit.dismiss();
			}
		});
		
		dialogReturnDeposit.addContentView(view, params);
		Window window=dialogReturnDeposit.getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		// An alpha of 1f keeps the dialog window fully opaque.
		lp.alpha=1f;
		window.setAttributes(lp);
		dialogReturnDeposit.show();
	}
	private void registerListener() {
		tv_return_money.setOnClickListener(this);
		pay_nextstep.setOnClickListener(this);
		weichatpay.setOnClickListener(this);
		alipay.setOnClickListener(this);
	}
	/**
	 *	退还保证金
	 */
	private void ReturnDeposit() {
		
		if (!NetWorkHelper.isNetworkAvailable(mContext)) {
			toast("没有检测到网络");
		}else{
			if (pro!=null) {
				pro.show();
			}
			new AsyncHttpClient("DepositReturn", new AsyncHttpClient.PostRunnable() {
				
				@Override
				public void run(JSONObject result) {
					pro.dismiss();
					parseOrderResult(result);
				}
			}).execute(params);
		}
	}
	/**
	 * 解析保证金退回返回的结果
	 * @param result
	 */
	private void parseOrderResult(JSONObject result) {
		if (result!=null) {
			try {
				String state=result.getString("state");
				String message=result.getString("message");
				if ("success".equals(state)) {
					// An empty value makes every paid check in this class read as unpaid.
					SPF.setDeposit("");//成功后设置保证金为空值
					setResult(RESULT_BACK_DEPOSIT);
					toast(message);
					finish();
				}else if ("faild".equals(state)) {
					toast(message);
				}else if ("login".equals(state)) {
					toast("您的账号已在其他终端登陆，请重新登陆");
					Intent it=new Intent(mContext, LoginActivity.class);
					startActivityForResult(it, 837);
				}
			} catch (JSONException e) {
				toast("解析数据异常");
				e.printStackTrace();
			}
		} else {
			toast("网络数据异常,请稍后重试");
		}
	}

	/**
	 * The paytype parameter hides the field of the same name, and it is final so the callback can
	 * read the value that was sent.
	 */
	private void startPay(final int paytype) {
		if (!NetWorkHelper.isNetworkAvailable(mContext)) {
			toast("没有检测到网络");
		}else{
			if (pro!=null) {
				pro.show();
			}
			// Sent as decimal text; for example, WEICHATPAY becomes "2".
			params.put("PayWay", paytype + "");
			new AsyncHttpClient(URL_DepositPay, new AsyncHttpClient.PostRunnable() {
				
				@Override
				public void run(JSONObject result) {
					
					pro.dismiss();
					if (result!=null) {
						try {
							String state=result.getString("state");
							if ("success".equals(state)) {
								// For ALIPAY only content.data.orderInfo is needed, and it is
								// passed unchanged to AliPay.startPay.
								if (paytype==ALIPAY) {
									String orderInfo = result.getJSONObject("content").getJSONObject("data").getString("orderInfo");
									AliPay pay=new AliPay(DepositActivity.this);
									pay.startPay(orderInfo);
								}else if(paytype==WEICHATPAY){
									// All seven fields come from content.data and go to
									// WeiChatPay.startPay in this order. If any key is missing, a
									// JSONException is thrown and the "解析数据异常" toast appears.
									final String	appId = result.getJSONObject("content").getJSONObject("data").getString("appId");
									final String	partnerId = result.getJSONObject("content").getJSONObject("data").getString("partnerId");
									final String	prepayId = result.getJSONObject("content").getJSONObject("data").getString("prepayId");
									final String	packageValue = result.getJSONObject("content").getJSONObject("data").getString("packageValue");
									final String	nonceStr = result.getJSONObject("content").getJSONObject("data").getString("nonceStr");
									final String	timeStamp = result.getJSONObject("content").getJSONObject("data").getString("timeStamp");
									final String	sign = result.getJSONObject("content").getJSONObject("data").getString("sign");
									
									WeiChatPay pay=new WeiChatPay(DepositActivity.this);
									pay.startPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
								}else if (paytype==UNIONPAY) {
									String tn = result.getJSONObject("content").getJSONObject("data").getString("tn");
								}
							} else if ("faild".equals(state)) {// 失败
								toast(result.getString("message"));
							} else if ("login".equals(state)) {// 需要登录
								toast("您的账号已在其他终端登陆，请重新登陆");
								Intent intent=new Intent(mContext, LoginActivity.class);
								startActivityForResultAndAnima(intent, Relogin);
							}
						} catch (JSONException e) {
							toast("解析数据异常");
							e.printStackTrace();
						}
					}else{
						toast("网络数据异常");
					}
				}
			}).execute(params);
		}
	}

	@Override
	public void onSuccess() {
		//支付成功，返回数据
		if (pro.isShowing()) {
			pro.dismiss();
		}
		toast("支付成功");
		if (!StringUtils.isNullOrEmpty(money)) {
			SPF.setDeposit(money);
		}
		finish();
	}

	@Override
	public void onFailed(String msg) {
		//支付失败，停止刷新
		if (pro.isShowing()) {
			pro.dismiss();
		}
		if ("relogin".equals(msg)) {
			toast("您的账号已在其他终端登陆，请重新登陆");
			Intent it=new Intent(mContext, LoginActivity.class);
			startActivityForResultAndAnima(it, Relogin);
		}else{
			toast(""+msg);
		}
	}
	
}

/*
 * Wallet screen showing the balance passed in the intent, the deposit state fetched from the
 * server, and entry points to the top-up, deposit and records screens. onCreate binds views and
 * listeners, then requests the deposit state, whose reply sets the label and stores a code through
 * SPF that onClick checks before opening the deposit screen. Results from the top-up and deposit
 * screens return through onActivityResult, which refreshes the balance or the deposit state, and
 * finish reports result 836 to the caller.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.entity.RechargeRule;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 钱包页面 */
public class RechargeActivity extends BaseActivity {
	private TextView pay_nextstep;
	private TextView tv_yu_money, tv_deposit_state;

	private ProgressDialog dialog;
	private static final String RechargeRuleUrl = "GetRechargeRules";
	private List<RechargeRule> ruleList = new ArrayList<RechargeRule>();
	private static final String UseRechargeCard = "UseRechargeCard";
	/**
	 * Request code paired with result 834 in onActivityResult, where that combination replays the
	 * top-up click.
	 */
	private static final int Relogin = 309;
	private String money;
	private Gson gson = new Gson();
	// 余额充值页面请求码
	public static final int REQUEST_RechargeSuccess = 313;
	// 充值成功结果码
	public static final int RESULTCODE_RechargeSuccess = 320;
	private LinearLayout ll_deposit_state;
	public static final int REQUEST_CODE_DEPISIT_STATE = 89;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setlisteners();
		initData();
	}

	private void setlisteners() {
		pay_nextstep.setOnClickListener(this);
		ll_deposit_state.setOnClickListener(this);
	}

	@Override
	protected void onHeaderRightButton1Click() {
		super.onHeaderRightButton1Click();
		startActivity(new Intent(getApplication(), MyFinancialActivity.class));
	}
	
	private void initViews() {
		// setView runs before findViewById so the layout's views exist; the header's right button
		// is then relabelled to open the records list.
		setView(R.layout.recharge_act_layout, LAYOUT_TYPE_HEADER);
		pay_nextstep = (TextView) findViewById(R.id.pay_nextstep);
		tv_yu_money = (TextView) findViewById(R.id.tv_yu_money);
		tv_deposit_state = (TextView) findViewById(R.id.tv_deposit_state);
		ll_deposit_state = (LinearLayout) findViewById(R.id.ll_deposit_state);
		// The balance shown comes only from the "yueMoney" extra until a successful top-up
		// triggers setUserInfo.
		tv_yu_money.setText("¥" + getIntent().getStringExtra("yueMoney") + "元");
		setHeaderBar("我的钱包");
		baseLayout.tv_save.setVisibility(View.VISIBLE);
		baseLayout.tv_save.setText("明细");
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initData() {
		getGetDepositState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_nextstep:
			Intent intent = new Intent(this, BalanceRecharge.class);
			 this.startActivityForResult(intent, REQUEST_RechargeSuccess);
			break;
		case R.id.ll_deposit_state:
			Intent it = new Intent(this, DepositActivity.class);
			// The stored state gates the deposit screen: empty, "2" or "3" opens it, while "1"
			// (refund in progress) only shows a toast.
			if (!StringUtils.isNullOrEmpty(SPF.getDepositState())) {
				if ("2".equals(SPF.getDepositState()) || "3".equals(SPF.getDepositState())) {
					startActivityForResult(it, REQUEST_CODE_DEPISIT_STATE);
				} else {
					toast("退款中，无法操作");
				}
			} else {
				startActivityForResult(it, REQUEST_CODE_DEPISIT_STATE);
			}

			break;
		}
		// The base class still receives every click after the local cases are handled.
		super.onClick(v);
	}

	@Override
	public void finish() {
		// Set inside finish so the caller gets 836 whenever this screen closes through finish.
		setResult(836);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Relogin && resultCode == 834) {
			onClick(pay_nextstep);
		}
		// 充值成功后刷新余额
		if (requestCode == REQUEST_RechargeSuccess && resultCode == RESULTCODE_RechargeSuccess) {
			setUserInfo();
		} else if (requestCode == REQUEST_CODE_DEPISIT_STATE && resultCode == DepositActivity.RESULT_BACK_DEPOSIT) {
			getGetDepositState();
		}

	}

	private void setUserInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends an empty parameter map; on success only the balance label is updated from the
		// UserInfo BALANCE, and a null result changes nothing.
		new AsyncHttpClient("GetUserInfo", new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				if (result != null) {
					try {
						String state = result.getString("state");
						// 如果获取用户信息成功
						if (state.equals("success")) {
							JSONObject content = result.getJSONObject("content");
							JSONObject userinfo = content.getJSONObject("UserInfo");
							LoginResult res = gson.fromJson(userinfo.toString(), LoginResult.class);
							tv_yu_money.setText("¥" + res.getBALANCE() + "元");
						}
						// 失败
						else {
							toast(result.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute(params);
	}

	private void getGetDepositState() {
		if (!NetWorkHelper.isNetworkAvailable(this)) {
			toast("请检查网络");
		} else {
			dialog.setMessage("正在加载，请稍后...");
			dialog.show();
			new AsyncHttpClient("GetDepositState", new AsyncHttpClient.PostRunnable() {
				@Override
				public void run(JSONObject result) {
					// Dismissed before parsing so the dialog closes even when the reply is null or
					// malformed; any parsing exception is only logged.
					dialog.dismiss();
					try {
						if (result != null) {
							String state = result.getString("state");
							if ("success".equals(state)) {
								JSONObject content = result.getJSONObject("content");
								JSONObject data = content.getJSONObject("data");
								String depositState = data.getString("State");
								if (depositState.equals("1")) {
									tv_deposit_state.setText("退款中");
									SPF.setDepositState("1");// 退款中
								} else if (depositState.equals("2")) {
									tv_deposit_state.setText("退款成功");
									SPF.setDepositState("2");// 退款成功
								} else {
									tv_deposit_state.setText("退款失败");
									SPF.setDepositState("3");// 退款失败
								}
							} else if ("faild".equals(state)) {
								// Falls back to the locally stored deposit amount, so a stored "0"
								// shows the no-deposit text and "99" shows that amount; the stored
								// state is cleared so a later click opens the deposit screen.
								tv_deposit_state.setText(StringUtils.GetDouble(SPF.getDeposit()) <= 0 ? "未缴保证金" : "保证金:¥" + SPF.getDeposit());
								SPF.setDepositState("");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute();
		}
	}
}

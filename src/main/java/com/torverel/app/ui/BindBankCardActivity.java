/*
 * Loads the user's bound bank card from GetUseBankCardByUser and shows its holder, number, bank
 * and branch. If there is no card, a notice is shown instead. The header's right button is labeled
 * for editing after a successful load and for adding otherwise. Tapping it opens
 * InputBankCardInfoActivity, passing type "0" or type "1" with the current card fields. Coming
 * back from that screen with request code 1023 reloads the card, and the retry view's refresh
 * button reloads it too.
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
import com.torverel.app.entity.BankCardInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡Activity
 */

public class BindBankCardActivity extends BaseActivity {

	private ProgressDialog pro;
	private Gson gson = new Gson();
	protected BankCardInfo info;
	/**
	 * Stays true until a success response arrives and decides whether the edit screen opens with
	 * type "0" or with type "1" and the card fields. A later failed reload does not set it back to
	 * true.
	 */
	private boolean isFirst = true;

	private TextView tv_user_name, tv_bank_num, tv_bank_name, tv_bank_address, tv_no_card;
	private LinearLayout ll_bankcard;
	
	private String URL_CARD_DETAIL  = "GetUseBankCardByUser";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.bind_bank_card, LAYOUT_TYPE_HEADER_PROGRESS);
		initViews();
		initData();

	}

	private void initViews() {
		showRetryView(false);
		ll_bankcard = (LinearLayout) findViewById(R.id.ll_bankcard);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_address = (TextView) findViewById(R.id.tv_bank_address);
		tv_no_card = (TextView) findViewById(R.id.tv_no_card);

	}

	private void initData() {
		getBankCardInfo();
	}

	@Override
	protected void onRefreshButtonClick() {
		getBankCardInfo();
	}

	private void getBankCardInfo() {
		// A new dialog is built on every call, including reloads from the refresh button and from
		// onActivityResult.
		pro = new ProgressDialog(mContext);
		pro.setMessage("正在获取信息，请稍后...");
		pro.setCanceledOnTouchOutside(false);
		pro.show();

		Map<String, String> params = new HashMap<String, String>();
		AsyncHttpClient client = new AsyncHttpClient(URL_CARD_DETAIL, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				if (result != null) {
					try {
						if (result.getString("state").equals("success")) {
							showRetryView(false);
							isFirst = false;
							setHeaderBar("财务信息", "修改");
							// The card is parsed from content.userbankcardinfo. If Gson yields
							// null, the card block is hidden and a text notice is shown in its
							// place.
							JSONObject cardinfo = result.getJSONObject("content").getJSONObject("userbankcardinfo");
							info = gson.fromJson(cardinfo.toString(), BankCardInfo.class);
							if (info != null) {
								ll_bankcard.setVisibility(View.VISIBLE);
								tv_no_card.setVisibility(View.GONE);
								tv_user_name.setText(info.accountname);
								tv_bank_num.setText(info.account);
								tv_bank_name.setText(info.bankname);
								tv_bank_address.setText(info.openbank);
							} else {
								ll_bankcard.setVisibility(View.GONE);
								tv_no_card.setVisibility(View.VISIBLE);
								tv_no_card.setText("网络连接出现问题...");
							}
						} else {
							// Any non-success state is treated as no card bound: the header offers
							// adding, and isFirst keeps its current value.
							setHeaderBar("财务信息", "添加");
							ll_bankcard.setVisibility(View.GONE);
							tv_no_card.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON error and a null result both show the retry view, whose button
						// calls onRefreshButtonClick.
						showRetryView(true);
					}
				} else {
					showRetryView(true);
				}
			}
		});
		client.execute(params);

	}

	@Override
	protected void onHeaderRightButton1Click() {
		super.onHeaderRightButton1Click();
		Intent mIntent = new Intent();
		mIntent.setClass(this, InputBankCardInfoActivity.class);
		if (isFirst) {
			mIntent.putExtra("type", "0");
		} else {
			mIntent.putExtra("type", "1");
			mIntent.putExtra("name", info.accountname);
			mIntent.putExtra("cardnum", info.account);
			mIntent.putExtra("bankname", info.bankname);
			mIntent.putExtra("bankaddress", info.openbank);
			mIntent.putExtra("id", info.id);
		}
		startActivityForResultAndAnima(mIntent, 1023);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// The card reloads after the edit screen returns, whatever its result code, so the shown
		// card matches the server.
		if (requestCode == 1023) {
			getBankCardInfo();
		}
	}

}

/*
 * Takes a withdrawal amount typed by the user and submits it to UserRaiseWithdrawalApply, showing
 * a progress dialog while the request runs. On a success state it sets a static update flag on
 * MyBanmabiActivity, returns result code 1024 and closes. Otherwise it shows the server's message
 * and stays open.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班码币输入金额Activity
 */

public class BanmabiInputActivity extends BaseActivity {

	private String URL_TIXIAN = "UserRaiseWithdrawalApply";
	private ProgressDialog pro;
	private EditText et_tixian_money;
	private Button bt_comfirm;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.banmabi_input, LAYOUT_TYPE_HEADER);
		setHeaderBar("提现");
		initView();
		registerLisnter();
	}

	private void initView() {
		et_tixian_money = (EditText) findViewById(R.id.et_tixian_money);
		bt_comfirm = (Button) findViewById(R.id.bt_comfirm);
	}

	private void registerLisnter() {
		bt_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read fresh on each click. Only emptiness is checked, so any other
				// text goes to the server as typed.
				money = et_tixian_money.getText().toString();
				if (StringUtils.isNullOrEmpty(money)) {
					toast("金额不能为空");
				} else {
					setRecordData();
				}
			}
		});
	}

	protected void setRecordData() {
		// A new dialog is built on every submit, and it cannot be dismissed by touching outside
		// it.
		pro = new ProgressDialog(mContext);
		pro.setMessage("正在获取信息，请稍后...");
		pro.setCanceledOnTouchOutside(false);
		pro.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("Money", money);
		AsyncHttpClient client = new AsyncHttpClient(URL_TIXIAN, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				// A null result makes getString throw; the catch says so, and the dialog is still
				// dismissed below.
				try {
					if (result.getString("state").equals("success")) {
						toast(result.getString("message"));
						// The static flag is set before the result and finish, so the caller sees
						// it when this screen closes.
						MyBanmabiActivity.update = true;
						setResult(1024);
						finish();
					} else {
						toast(result.getString("message"));
					}
				} catch (Exception e) {
					toast(result == null ? "网络数据异常" : "解析数据异常");
				}
				// This runs after the success branch, the failure branch and the catch alike, so
				// the dialog is dismissed on every path.
				pro.dismiss();
			}
		});
		client.execute(params);
	}

}

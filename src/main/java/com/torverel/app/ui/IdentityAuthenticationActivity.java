/*
 * Collects a real name and an ID number and posts them to the "IdentityVerification" endpoint.
 * While the request runs, a progress dialog shows that a touch outside it cannot dismiss. On
 * "success" the screen stores "4" as the real-name status, shows the server message, returns
 * RESULT_BACK_RENZHENG to its caller and finishes. On "faild" it shows the message and stays open.
 * Every click first goes through BaseActivity's onClick, and only bt_OK has its own case here.
 */
package com.torverel.app.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityAuthenticationActivity extends BaseActivity {

	private EditText et_realname,et_identifity_num;
	private TextView btn_OK,tv_foreigner_entrance;
	private LinearLayout ll_foreigner;
	private ProgressDialog pro;
	private Gson gson = new Gson();

	/**
	 * Result code the caller receives when verification succeeds.
	 */
	public static final int RESULT_BACK_RENZHENG = 1334;  // 返回上一界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_identity_authentication,LAYOUT_TYPE_HEADER);
		setHeaderBar("实名认证");
		pro = new ProgressDialog(mContext);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_identifity_num = (EditText) findViewById(R.id.et_identifity_num);
		btn_OK = (TextView) findViewById(R.id.bt_OK);
		ll_foreigner = (LinearLayout) findViewById(R.id.ll_foreigner);
		tv_foreigner_entrance = (TextView) findViewById(R.id.tv_foreigner_entrance);
		// setFlags replaces the paint's whole flag set with only the underline flag.
		tv_foreigner_entrance.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Both views route to onClick below.
		btn_OK.setOnClickListener(this);
		ll_foreigner.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs first for every click, before this screen's own switch.
		super.onClick(v);
		switch (v.getId()){
			case R.id.bt_OK:
				// The emptiness checks run on the trimmed text that is sent, so input of only
				// spaces is refused.
				if (TextUtils.isEmpty(et_realname.getText().toString().trim())){
					toast("请输入姓名");
					// Leaving the switch here stops the request from being sent.
					break;
				}
				if (TextUtils.isEmpty(et_identifity_num.getText().toString().trim())){
					toast("请输入身份证号码");
					break;
				}
				pro.setCanceledOnTouchOutside(false);
				pro.setMessage("请稍后......");
				pro.show();
				Map<String, String> params = new HashMap<String, String>();
				params.put("RealName",et_realname.getText().toString().trim());
				params.put("IDCard",et_identifity_num.getText().toString().trim());
				new AsyncHttpClient("IdentityVerification", new AsyncHttpClient.PostRunnable() {
					@Override
					public void run(JSONObject result) {
						// The dialog is dismissed first, so it closes on every outcome, a null
						// result included.
						pro.dismiss();
						if (result != null) {
							try {
								// getString throws when a key is missing, so both state and
								// message must be present. Otherwise the catch shows the
								// parse-error toast.
								String state = result.getString("state");
								String message = result.getString("message");
								if ("success".equals(state)){
									SPF.setRealnamecertification("4");
									JSONObject content = result
											.getJSONObject("content");
									JSONObject userinfo = content
											.getJSONObject("UserInfo");
									LoginResult loginResult = gson.fromJson(userinfo.toString(), LoginResult.class);
									Utils.toast(mContext, message);
									setResult(RESULT_BACK_RENZHENG);
									finish();
								}else if ("faild".equals(state)){
									Utils.toast(mContext, message);
								}
							} catch (JSONException e) {
								Utils.toast(mContext, "解析数据异常");
								e.printStackTrace();
							}
						}else {
							Utils.toast(mContext, "网络数据异常,请稍后重试");
						}
					}
				}).execute(params);
				break;
			default:
				break;
		}
	}




}

/*
 * Lets a user apply to become a vehicle owner, or shows an application already under review.
 * onCreate picks the mode from the "joinRaise" extra: in form mode a click on submit reads and
 * checks the three fields into name, phone and remark, then apply() posts them; in state mode
 * showState() fetches the stored application and fills the state panel. A successful apply() ends
 * the screen with a result for the caller. When the server answers "login", LoginActivity is
 * opened with request 833, and a 834 result makes onActivityResult resend the same application.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.RaiseInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.slideview.fragment.RightMenuFragment;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入我们：申请成为车主。extra "joinRaise" 为 true 时已有申请在审核中，只显示申请状态。
 */
public class JoinUsActivity extends BaseActivity {

	private static final String URL_APPLY = "UserRaiseApply";
	private static final String URL_SCHEDULE = "GetUserRaiseApply";

	private LinearLayout ll_join_form;
	private LinearLayout ll_join_state;
	private TextView tv_join_state;
	private TextView tv_join_info;
	private EditText et_join_name;
	private EditText et_join_phone;
	private EditText et_join_remark;
	private Button bt_join_submit;
	private ProgressDialog pro;
	private Gson gson = new Gson();
	private String name;
	private String phone;
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_join_us, LAYOUT_TYPE_HEADER);
		setHeaderBar("加入我们");
		initView();
		if (getIntent().getBooleanExtra("joinRaise", false)) {
			showState();
		} else {
			ll_join_state.setVisibility(View.GONE);
			ll_join_form.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		ll_join_form = (LinearLayout) findViewById(R.id.ll_join_form);
		ll_join_state = (LinearLayout) findViewById(R.id.ll_join_state);
		tv_join_state = (TextView) findViewById(R.id.tv_join_state);
		tv_join_info = (TextView) findViewById(R.id.tv_join_info);
		et_join_name = (EditText) findViewById(R.id.et_join_name);
		et_join_phone = (EditText) findViewById(R.id.et_join_phone);
		et_join_remark = (EditText) findViewById(R.id.et_join_remark);
		bt_join_submit = (Button) findViewById(R.id.bt_join_submit);
		// The activity itself is the listener. onClick passes each click to the base class first
		// and only reacts to the submit button's id.
		bt_join_submit.setOnClickListener(this);
		pro = new ProgressDialog(mContext);
		pro.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_join_submit) {
			// Values are trimmed, so a field holding only spaces counts as empty. They are kept in
			// fields so a resend after re-login posts the same values.
			name = et_join_name.getText().toString().trim();
			phone = et_join_phone.getText().toString().trim();
			remark = et_join_remark.getText().toString().trim();
			// Checks run in form order and stop at the first empty field. Leaving both name and
			// phone blank toasts only the name prompt, and nothing is sent.
			if (StringUtils.isNullOrEmpty(name)) {
				toast("请输入姓名");
			} else if (StringUtils.isNullOrEmpty(phone)) {
				toast("请输入联系电话");
			} else if (StringUtils.isNullOrEmpty(remark)) {
				toast("请输入车辆说明");
			} else {
				apply();
			}
		}
	}

	/**
	 * 审核中：不显示表单，显示服务器上的申请内容
	 */
	private void showState() {
		ll_join_form.setVisibility(View.GONE);
		ll_join_state.setVisibility(View.VISIBLE);
		pro.setMessage("正在获取信息，请稍后...");
		pro.show();
		// The query sends an empty parameter map. The server's answer alone decides what is shown.
		new AsyncHttpClient(URL_SCHEDULE, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				pro.dismiss();
				if (result != null) {
					try {
						// Only "success" fills the panel. Any other state, or a JSON error, leaves
						// the panel's texts unchanged with no message.
						if ("success".equals(result.getString("state"))) {
							JSONObject raiseinfo = result.getJSONObject("content").getJSONObject("UserRaiseReplyInfo");
							// Gson fills RaiseInfo by matching the upper-case keys of
							// UserRaiseReplyInfo, such as STATE_MESSAGE and NAME, to its field
							// names.
							RaiseInfo info = gson.fromJson(raiseinfo.toString(), RaiseInfo.class);
							tv_join_state.setText(info.STATE_MESSAGE);
							tv_join_info.setText("姓名：" + info.NAME + "\n联系电话：" + info.LINKPHONE + "\n车辆说明：" + info.VEHICLEREMARK);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast("网络数据异常");
				}
			}
		}).execute(new HashMap<String, String>());
	}

	private void apply() {
		pro.setMessage("正在提交申请，请稍后...");
		pro.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", name);
		params.put("LinkPhone", phone);
		params.put("VehicleRemark", remark);
		new AsyncHttpClient(URL_APPLY, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				// The dialog is dismissed before any branch, so every outcome, including a null
				// result, closes it.
				pro.dismiss();
				if (result != null) {
					try {
						String state = result.getString("state");
						if ("success".equals(state)) {
							toast(result.getString("message"));
							// 菜单收到后重新查询申请状态
							setResult(RightMenuFragment.RESULT_CODE_JOINUS);
							finish();
						} else if ("login".equals(state)) {
							toast("您的账号已在其他终端登陆，请重新登陆");
							Intent it = new Intent(mContext, LoginActivity.class);
							// The form keeps its values while LoginActivity is open. A 834 result
							// then calls apply() again with no new input.
							startActivityForResultAndAnima(it, 833);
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
			}
		}).execute(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 重新登录成功后再次提交申请
		if (requestCode == 833 && resultCode == 834) {
			apply();
		}
	}
}

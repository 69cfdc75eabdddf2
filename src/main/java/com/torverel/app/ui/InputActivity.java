package com.torverel.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input data 公用的Activity
 */
public class InputActivity extends BaseActivity {
	private static final String TAG = "InputActivity";
	private EditText dataEdit, codeEdit;
	private String data;
	public static final int EDIT_PORTRAIT = 1;
	public static final int EDIT_REALNAME = 2;
	public static final int EDIT_NICKNAME = 3;
	public static final int EDIT_BINDPHONE = 4;
	public static final int EDIT_IDCARD = 5;
	public static final int EDIT_DRIVERLICENCE = 6;
	/**
	 * Stays -1 when the extra is missing. Then no title is set, the save label stays hidden and
	 * the field is not filled in.
	 */
	private int type = -1;   //编辑类型
	/**
	 * The second digit must be 3, 5 or 8, then nine more digits follow. For example, 13812345678
	 * matches, with "38" plus eight digits, and 14712345678 does not.
	 */
	public static final String phone_REG = "^[1]([358][0-9]{1}|59|58|88|89)[0-9]{8}$"; //验证手机号码正则表达式
	private Gson gson;
	private String newdata;
	public static final String url = "SetUserInfo";
	private LinearLayout codeline;
	/**
	 * Read from codeEdit inside checkPhonenum, which always runs before submission in bind-phone
	 * mode, so the value sent is current.
	 */
	private String code;
	private Button getidentifyingcode;// 获取验证码提示栏
	private static final int EVENT_COUNT = 85;// 倒数计数
	private static final int EVENT_COUNT_END = 86;
	private TextView tv_save;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitViews();
		Initdata();
		gson = new Gson();
	}

	private void Initdata() {
		type = getIntent().getIntExtra("type", -1);
		data = getIntent().getStringExtra("data");
		String title = null;
		// Only the bind-phone case looks up codeEdit and getidentifyingcode, so they stay null in
		// every other mode. That case falls into default, which does nothing.
		switch (type) {
			case EDIT_REALNAME:
				title = "修改姓名";
				break;
			case EDIT_NICKNAME:
				title = "修改昵称";
				break;
			case EDIT_BINDPHONE:
				title = "修改绑定手机号";
				codeline = (LinearLayout) findViewById(R.id.code_line);
				codeline.setVisibility(View.VISIBLE);
				codeEdit = (EditText) findViewById(R.id.edit_code);
				getidentifyingcode = (Button) findViewById(R.id.edit_verificationcode);
				getidentifyingcode.setOnClickListener(this);
			default:
				break;
		}
		if (title != null) {
			setHeaderBar(title);
			tv_save = (TextView) findViewById(R.id.tv_save);
			tv_save.setVisibility(View.VISIBLE);
			tv_save.setText("确定");
			tv_save.setTextColor(getResources().getColor(R.color.black));
			// dataEdit is set in InitViews, which onCreate calls first.
			dataEdit.setText(data != null ? data : "");
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages from CountThread are
	 * handled where the button may be touched. msg.obj carries the Integer seconds left.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_COUNT:
					getidentifyingcode.setText(msg.obj + "秒后重新获取");
					break;
				case EVENT_COUNT_END:
					getidentifyingcode.setText("重新获取验证码");
					getidentifyingcode.setClickable(true);
					getidentifyingcode.setEnabled(true);
					break;
			}
		};
	};

	/**
	 * Set to true when a code request fails, which ends the countdown loop and holds back the end
	 * message.
	 */
	private boolean stopcount = false;
	/**
	 * Counts down from 30 at one step per second, so the label shows 29 down to 0. Only a natural
	 * finish posts EVENT_COUNT_END, which restores the button. Each code request starts a new one,
	 * because a Thread can be started only once.
	 */
	Thread count = new CountThread();

	class CountThread extends Thread {
		int count = 30;

		public void run() {
			while (count > 0) {
				// Checked on every pass, so a stop takes effect within one second.
				if (!stopcount) {
					try {
						count--;
						handler.obtainMessage(EVENT_COUNT, count)
								.sendToTarget();
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			// After 30 uninterrupted ticks count is 0. A stopped run breaks out with stopcount
			// true, so it never re-enables the button here.
			if (count == 0 && !stopcount) {
				handler.obtainMessage(EVENT_COUNT_END).sendToTarget();
			}
		};
	}



	/**
	 * 界面部件初始化
	 */
	private void InitViews() {
		// Must run before Initdata, which writes into dataEdit.
		setView(R.layout.input_activity_layout, LAYOUT_TYPE_HEADER);
		dataEdit = (EditText) findViewById(R.id.data_edit);
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在提交数据，请稍后");
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onHeaderRightButton1Click() {
		// 监听头部确定按钮,提交数据
		newdata = dataEdit.getText().toString();
		// A failed check returns and nothing is sent. Any type other than these three is submitted
		// without checks.
		switch (type) {
			case EDIT_NICKNAME:
			case EDIT_REALNAME:
				if (checkName()) {// 检测姓名是否合法
					break;
				}
				return;
			case EDIT_BINDPHONE:
				if (checkPhonenum()) {// 检测手机号是否合法
					break;
				}
				return;
			default:
				break;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Content", newdata);
		// Sent as the decimal text of the mode, for example "3" for nickname.
		params.put("SetType", "" + type);
		if (type == EDIT_BINDPHONE) {
			params.put("VerificationCode", code);
		}
		SubmitData(params);
	}

	/**
	 * 检查姓名是否合法
	 *
	 * @return 合法返回true 否则返回false
	 */
	private boolean checkName() {
		boolean b = false;
		if (StringUtils.isNullOrEmpty(newdata)) {
			toast("请输入信息");
		} else {
			// length() counts UTF-16 units. A two-character Chinese name gives 2 and passes, and
			// 11 characters are refused.
			if (newdata.length() > 10) {
				toast("不能超过10位");
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 检查电话号码,验证码是否合法
	 */
	private boolean checkPhonenum() {
		boolean b = false;
		code = codeEdit.getText().toString();
		if (StringUtils.isNullOrEmpty(newdata)) {
			toast("手机号不能为空~");
		} else if (!newdata.matches(phone_REG)) {
			toast("请输入有效的手机号~");
		} else if (StringUtils.isNullOrEmpty(code)) {
			toast("请输入验证码~");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * 修改用户信息提交数据
	 *
	 * @param params 提交的参数
	 */
	void SubmitData(Map<String, String> params) {
		// Dismissed in the callback before parsing, so it closes on every response.
		dialog.show();
		new AsyncHttpClient(url, new AsyncHttpClient.PostRunnable() {

			@Override
			public void run(JSONObject result) {
				dialog.dismiss();
				parseSubmitResult(result);
			}
		}).execute(params);
	}

	protected void parseSubmitResult(JSONObject result) {
		if (result != null) {
			try {
				String state = result.getString("state");
				if ("success".equals(state)) {
					doUpdateSuccess(result);
				} else if ("login".equals(state)) {
					doRelogin();
				} else {
					// If any other state has no message, the JSONException goes to the catch and
					// the parse-error toast shows.
					String message = result.getString("message");
					toast(message);
				}
			} catch (JSONException e) {
				toast("解析数据异常");
				Ld.d(TAG, "解析JSON出错");
				e.printStackTrace();
			}
		} else {
			toast("获取数据为空");
			Ld.d(TAG, "获取提交数据结果为空");
		}
	}

	/**
	 * JSON errors pass up to parseSubmitResult's catch. Because the message toast comes first, a
	 * reply without content shows both toasts and the screen stays open.
	 */
	private void doUpdateSuccess(JSONObject result) throws JSONException {
		toast(result.getString("message"));
		JSONObject content = result.getJSONObject("content");
		JSONObject userinfo = content.getJSONObject("UserInfo");
		LoginResult res = gson.fromJson(userinfo.toString(),
				LoginResult.class);
		SPF.setUserInfo(res);

		// Tells the caller that the stored user info has changed.
		setResult(RESULT_OK);
		finish();
	}

	private void doRelogin() {
		toast("需用重新登陆");
		SPF.setUserId("");
		exit();
	}

	@Override
	public void onClick(View v) {
		// This screen handles its code button first, then passes every click to BaseActivity.
		switch (v.getId()) {
			case R.id.edit_verificationcode:// 调用获取验证码的方法
				getcode();
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	protected void getcode() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends whatever the field holds, without the phone_REG check that submission applies.
		params.put("Mobile", dataEdit.getText().toString());
		new AsyncHttpClient("SendVerificationCode",
				new AsyncHttpClient.PostRunnable() {

					@Override
					public void run(JSONObject result) {
						ParseGetVerificationCodeResult(result);
					}
				}).execute(params);
	}

	/**
	 * 处理获取验证码的结果
	 */
	private void ParseGetVerificationCodeResult(JSONObject result) {
		if (result != null) {
			try {
				if (result.getString("state").equals("success")) {
					// Reset before the new thread starts; a still-true flag would end it on its
					// first pass. Each success starts a fresh CountThread, and the handler
					// re-enables the button when the count ends.
					stopcount = false;
					count = new CountThread();
					count.start();
					getidentifyingcode.setEnabled(false);
					toast(result.getString("message"));
				} else {
					// Setting the flag before interrupting means the woken thread sees it and
					// exits without posting EVENT_COUNT_END. The button is restored directly here
					// instead.
					stopcount = true;
					count.interrupt();
					getidentifyingcode.setEnabled(true);
					getidentifyingcode.setText("重新获取验证码");
					toast(result.getString("message"));
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and the button and label keep their current
				// state.
				e.printStackTrace();
			}
		}
	}

}

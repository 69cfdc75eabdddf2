/*
 * Collects a fault type from a radio group and a description of at least 10 characters for the
 * vehicle id given in the "vid" intent extra, then posts them. A "login" reply opens the login
 * screen for a result. When that returns result code 834, the report is sent again from the saved
 * fields without checking them again.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaultReportInputActivity extends BaseActivity
{
	private static final String fault_report_url = "UserReportFault"; // 上报故障url
	
	/**
	 * Request code used to recognize the login screen's result in onActivityResult.
	 */
	protected static final int RequestCode_Report_Relogin = 323;
	private String vid;
	private RadioGroup rg;
	private EditText et_report;
	private TextView tv_submit;
	private String reportType;
	private String report;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	private void initViews()
	{
		setView(R.layout.activity_fault_report_input, LAYOUT_TYPE_HEADER);
		et_report = (EditText) findViewById(R.id.report_text);
		rg = (RadioGroup) findViewById(R.id.fault_type);
		tv_submit = (TextView) findViewById(R.id.summit_fault_report);
		// If the "vid" extra is absent, vid is null and is sent as it is.
		vid = getIntent().getStringExtra("vid");
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		tv_submit.setOnClickListener(listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.summit_fault_report:
					// The type is checked before the description, and && stops at the first
					// failure, so only one prompt shows.
					if (checkReportType() && checkReportText())
					{
						submit();
					}
					break;
				default:
					break;
			}
		}
	};
	
	private boolean checkReportText()
	{
		// The text is not trimmed, and length counts chars, so a 9-character description is
		// rejected and a 10-character one passes.
		report = et_report.getText().toString();
		if (StringUtils.isNullOrEmpty(report))
		{
			toast("请输入故障描述信息");
			return false;
		}
		else if (report.length() < 10)
		{
			toast("请认真填写故障描信息，不能少于10个字");
			return false;
		}
		return true;
	}
	
	private boolean checkReportType()
	{
		// RadioGroup returns -1 when no button is checked.
		int id = rg.getCheckedRadioButtonId();
		if (id == -1)
		{
			toast("请选择故障类型");
			return false;
		}
		else
		{
			// Only these two ids set a label; for any other checked id, reportType keeps its
			// earlier value and the check still passes.
			if (id == R.id.out_of_battery)
			{
				reportType = "电池没电";
			}
			else if (id == R.id.flat_tired)
			{
				reportType = "轮胎没气";
			}
		}
		return true;
	}
	
	private void submit()
	{
		if (!NetWorkHelper.isNetworkAvailable(mContext))
		{
			toast("没有检测到网络");
			return;
		}
		// The callback dismisses this dialog before it reads the result, so it closes on every
		// reply.
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("FaultType", reportType);
		params.put("VehicleID", vid);
		params.put("Remark", report);
		new AsyncHttpClient(fault_report_url, new AsyncHttpClient.PostRunnable()
		{
			@Override
			public void run(JSONObject result)
			{
				dialog.dismiss();
				if (result != null)
				{
					try
					{
						String state = result.getString("state");
						if ("success".equals(state))
						{
							toast("提交成功");
							FaultReportInputActivity.this.finish();
						}
						else if ("faild".equals(state))
						{
							toast(result.getString("message"));
						}
						else if ("login".equals(state))
						{
							toast("您的账号已在其他终端登陆，请重新登陆");
							Intent it = new Intent(mContext, LoginActivity.class);
							startActivityForResultAndAnima(it, RequestCode_Report_Relogin);
						}
					}
					catch (JSONException e)
					{
						toast("解析数据异常");
						e.printStackTrace();
					}
				}
				else
				{
					toast("网络数据异常");
				}
			}
		}).execute(params);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 重新登录成功后再次提交
		if (requestCode == RequestCode_Report_Relogin && resultCode == 834)
		{
			submit();
		}
	}
	
}

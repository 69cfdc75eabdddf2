/*
 * Builds the "more" screen, whose rows open the about and terms pages, offer a customer-service
 * call and check for a newer app version. Both version checks go through getVersion, which
 * compares the server's AndroidVersion with NetConst.version_code. onResume runs the quiet check
 * ("1"), which only toggles the tv_show_picture indicator. Tapping the check-version row runs the
 * explicit check ("2"), which either opens the update dialog or says the app is current. Accepting
 * the update dialog passes the server's download url to a new DownloaderTaskUtils task.
 */
package com.torverel.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.VersionInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.net.NetConst;
import com.torverel.app.utils.DownloaderTaskUtils;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity {

	/**
	 * Shared by every navigation and by the dial button, so each use overwrites the Intent built
	 * before it.
	 */
	private Intent intent;

	private TextView tv_update_content;
	private TextView tv_cancle;
	private TextView tv_complete;
	private TextView tv_show_picture;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_more, LAYOUT_TYPE_HEADER);
		setHeaderBar("更多");
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.ll_about_us).setOnClickListener(this);
		findViewById(R.id.ll_user_term).setOnClickListener(this);
		findViewById(R.id.ll_customer_service).setOnClickListener(this);
		findViewById(R.id.ll_check_version).setOnClickListener(this);
		tv_show_picture = (TextView) findViewById(R.id.tv_show_picture);
	}

	@Override
	public void onClick(View v) {
		// The click is passed to BaseActivity before this screen's rows are matched by id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_check_version://检查新版本
			if (NetWorkHelper.isNetworkAvailable(this)) {
				getVersion("2");
			} else {
				toast("当前网络不可用");
			}
			break;
		case R.id.ll_about_us://关于我们

			intent = new Intent();
			intent.setClass(this, AgreementsAndAbouts.class);
			intent.putExtra("showtype",AgreementsAndAbouts.UseCarAgreement);
			startActivity(intent);
			break;
		case R.id.ll_user_term://用户条款
			intent = new Intent();
			intent.setClass(this, AgreementsAndAbouts.class);
			intent.putExtra("showtype",AgreementsAndAbouts.USERTERM);
			startActivity(intent);
			break;
		case R.id.ll_customer_service: {
			// When the stored service phone equals "-", tapping the row does nothing.
			if (!SPF.getServicePhone().equals("-")) {
				showCustomerServiceDialog();
			}
			break;
		}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the new-version indicator follows the
		// server's latest answer.
		if (NetWorkHelper.isNetworkAvailable(mContext)) {
			getVersion("1");
		} else {
			toast("请检查网络");
		}
	}

	/**
	 * 获取版本信息
	 */
	private void getVersion(final String type) {
		// The request carries no parameters, which is why execute is called with no arguments.
		AsyncHttpClient client = new AsyncHttpClient("AppAutoUpdate", new AsyncHttpClient.PostRunnable() {
			public void run(JSONObject result) {
				try {
					// A null result throws here and falls into the catch, where the toast tells a
					// missing reply apart from a reply that failed to parse.
					if (result.getString("state").equals("success")) {
						// 更新信息
						VersionInfo upDataInfo = gson.fromJson(result.getJSONObject("content").getJSONObject("AppVersion").toString(), VersionInfo.class);
						// type selects the reaction: "1" only sets the indicator's visibility, and
						// "2" shows the dialog or a toast.
						switch (type) {
						case "1"://检查更新
							// For example, a local version_code of 5 against an AndroidVersion of
							// 6 shows the indicator, while 6 against 6 hides it.
							if (NetConst.version_code < upDataInfo.AndroidVersion) {// 版本配置信息的versionCode与当前的版本对比
								tv_show_picture.setVisibility(View.VISIBLE);
							}else {
								tv_show_picture.setVisibility(View.GONE);
							}
							break;
						case "2"://点击检测更新
							if (NetConst.version_code < upDataInfo.AndroidVersion) {// 版本配置信息的versionCode与当前的版本对比
								initDialog(upDataInfo.AndroidUpdataRemark, upDataInfo.AndroidUrl);
							}else {
								toast("当前已经是最新版本");
								Ld.d("MainActivity","已经是最新版本");
							}
							break;
						}
					}
				} catch (Exception e) {
					// Only the user-started check reports errors, so the quiet check on resume
					// never shows a toast.
					if (type.equals("2")) {
						toast(result == null ? "网络数据异常" : "解析数据异常");
					}
					e.printStackTrace();
				}
			}
		});
		client.execute();
	}
	
	/**
	 * 弹出更新对话框
	 * 
	 * @param remark
	 *            更新文字描述
	 * @param url
	 *            下载地址
	 */
	private void initDialog(String remark, final String url) {
		View view = LayoutInflater.from(MoreActivity.this).inflate(R.layout.updateversion_dialog, null);
		tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_complete = (TextView) view.findViewById(R.id.tv_complete);
		tv_update_content.setText(remark);
		// Back and outside touches are disabled, so only the cancel and complete buttons close
		// this dialog.
		final Dialog dialog = new Dialog(this, R.style.Theme_Light_Dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each confirmation starts a new download task for the url taken from the server's
				// version reply.
				DownloaderTaskUtils task = new DownloaderTaskUtils(MoreActivity.this);
				task.execute(url);
			}
		});
	}
	

	
	
	private void showCustomerServiceDialog() {//提示窗口
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = View.inflate(mContext, R.layout.dialog_order, null);
		TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		TextView tv_service_message = (TextView) view.findViewById(R.id.tv_service_message);
		tv_ok.setText("立即拨打");
		tv_dismiss.setText("取消");
		tv_message.setText("是否拨打客服电话");
		tv_service_message.setVisibility(View.VISIBLE);
		// The number shown is read from SPF, and the dial button reads it again when building the
		// tel: Uri.
		tv_service_message.setText(SPF.getServicePhone());//客服电话获取
		tv_ok.setOnClickListener(new View.OnClickListener() {//立即拨打
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//直接拨打电话
				intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+ SPF.getServicePhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		tv_dismiss.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp;
		lp = win.getAttributes();
		// An alpha of 1 keeps the dialog window fully opaque.
		lp.alpha = 1; // 设置透明度 0.0 -1.0
		win.setAttributes(lp);
		// Because cancelling is disabled, the two buttons are the only way to close the dialog.
		dialog.setCancelable(false);
		dialog.show();
	}
	
}

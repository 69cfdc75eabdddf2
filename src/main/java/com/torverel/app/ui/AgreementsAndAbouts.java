package com.torverel.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementsAndAbouts extends BaseActivity {
	public static final String RegisterAgreement="注册协议";
	public static final String UseCarAgreement="关于我们";
	public static final String CALLUS="联系我们";
	public static final String USERTERM="用户条款";
	public static final String INVITE_RULE="详细规则";
	public static final String JOINAgreement="众筹关于我们";
	public static final String PARTNER = "杰铭合伙人";
	private static final String url = "GetArticle";
	private ProgressDialog dialog;
	private WebView webview;
	private String contentUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		showtype = getIntent().getStringExtra("showtype");
		setHeaderBar(showtype);
		if (showtype.equals(PARTNER)) {//从intent中获取
			String url = getIntent().getStringExtra("url");
			if (!StringUtils.isNullOrEmpty(url)) {
				webview.loadUrl(url);
				showRetryView(false);
				webview.setVisibility(View.VISIBLE);
			}
		} else if (showtype.equals(USERTERM)) {//写死的
			webview.loadUrl("http://terms.example/AppPage/BaseInfo.aspx?id=672e5b4f-ce93-4ec7-be4f-9eca951b1aa1");
			showRetryView(false);
			webview.setVisibility(View.VISIBLE);
		} else if (showtype.equals(INVITE_RULE)) {
			if (!StringUtils.isNullOrEmpty(SPF.getInviteShareRuleUrl())) {
				webview.loadUrl(SPF.getInviteShareRuleUrl());
				showRetryView(false);
				webview.setVisibility(View.VISIBLE);
			}
		} else {
			LoadURL();
		}
	}

	private String showtype="";
	
	WebViewClient defaultclient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag;
			if (url.startsWith("tel:")) {
				String mobile = url.substring(Math.max(url.lastIndexOf("/"), url.indexOf(":")) + 1);
				Uri uri = Uri.parse("tel:" + mobile);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				flag = true;
			} else {
				flag = super.shouldOverrideUrlLoading(view, url);
			}
			return flag;
		}
	};

	private void LoadURL() {
		dialog.show();
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("Mark", showtype);
		AsyncHttpClient client = new AsyncHttpClient(url,
				new AsyncHttpClient.PostRunnable() {

					@Override
					public void run(JSONObject jsonObject) {
						try {
							if (jsonObject == null) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}

								setLoadErrorMessage("访问网络数据异常");
								showRetryView(true);
								webview.setVisibility(View.GONE);
							} else if ("success".equals(jsonObject
									.getString("state"))) {
								contentUrl = jsonObject
										.getJSONObject("content").getString(
												"url");
								Ld.e("dzp", contentUrl);
								if (!StringUtils.isNullOrEmpty(contentUrl)) {
									webview.loadUrl(contentUrl);
									showRetryView(false);
									webview.setVisibility(View.VISIBLE);
								} else if (dialog.isShowing()) {
									dialog.dismiss();
								}
							} else {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}

								setLoadErrorMessage(jsonObject
										.getString("message"));
								showRetryView(true);
								webview.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}

							setLoadErrorMessage("解析数据异常");
							showRetryView(true);
							webview.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
		client.execute(dataMap);

	}

	private void initViews() {
		setView(R.layout.agreement_layout, LAYOUT_TYPE_HEADER_PROGRESS);
		webview = (WebView) findViewById(R.id.common_webview);
		webview.setVisibility(View.GONE);
		showRetryView(false);
		webview.setWebViewClient(defaultclient);
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onRefreshButtonClick() {
		if (showtype.equals(PARTNER)) {
			String url = getIntent().getStringExtra("url");
			if (!StringUtils.isNullOrEmpty(url)) {
				webview.loadUrl(url);
				showRetryView(false);
				webview.setVisibility(View.VISIBLE);
			}
		} else if (showtype.equals(USERTERM)) {
			webview.loadUrl("http://terms.example/AppPage/BaseInfo.aspx?id=672e5b4f-ce93-4ec7-be4f-9eca951b1aa1");
			showRetryView(false);
			webview.setVisibility(View.VISIBLE);
		} else if (showtype.equals(INVITE_RULE)) {
			if (!StringUtils.isNullOrEmpty(SPF.getInviteShareRuleUrl())) {
				webview.loadUrl(SPF.getInviteShareRuleUrl());
				showRetryView(false);
				webview.setVisibility(View.VISIBLE);
			}
		} else {
			LoadURL();
		}
	}

}

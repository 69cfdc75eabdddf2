/*
 * Shows a message page in a WebView and reports the message as read to the server. The page
 * address, header title and message id come from the launching Intent's "url", "title" and
 * "messageId" extras. The progress dialog is closed either by the read-status reply or by the
 * WebViewClient once a page finishes loading.
 */
package com.torverel.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWapActivity extends BaseActivity {
	
	private WebView webView;
	private ProgressDialog dialog;
	private String messageUrl,title,messageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.message_wap, LAYOUT_TYPE_HEADER);
		// initView must run first, because it reads the Intent extras and creates the WebView and
		// dialog that initData uses.
		initView();
		initData();
	}

	
	
	
		private void initData() {
			if (!StringUtils.isNullOrEmpty(messageUrl)) {
				webView.loadUrl(messageUrl);
			}else{
				// With no url there is nothing to load, so the WebView is hidden and the retry
				// view shown instead.
				webView.setVisibility(View.GONE);
				showRetryView(true);
			}
			if (messageUrl!=null&&!messageUrl.equals("")) 
				webView.loadUrl(messageUrl);
			if (messageId!=null&&!messageId.equals(""))
				setReadMessage();  //告诉服务器消息已读状态
			
		}
			//告诉服务器消息已读状态
	public void setReadMessage() {	// UserReadMessage	
		dialog.show();
		
		// Without a network no request is sent.
		if (NetWorkHelper.isNetworkAvailable(mContext)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("MessageID", messageId);
			
			new AsyncHttpClient("UserReadMessage", new AsyncHttpClient.PostRunnable () {

				@Override
				public void run(JSONObject result) {
					// The dialog is closed on every reply, including a null one, before the result
					// is inspected.
					dialog.dismiss();
					try {
						if (result != null) {
							if (result.getString("state").equals("success")) {
								
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).execute(params);
		}
	}
	private void initView() {
		
		webView = (WebView) findViewById(R.id.common_webview);
		webView.setWebViewClient(defaultclient);
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        messageUrl = intent.getStringExtra("url");
        messageId = intent.getStringExtra("messageId");
        // Titles longer than eight characters become their first eight plus "...", so a
        // ten-character title shows eight characters and an ellipsis.
        if (title.length()>8) {
        	title = title.substring(0, 8) + "...";
        }
	    setHeaderBar(title);
	}
	
	
	WebViewClient defaultclient=new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			// The isShowing check means a page finishing while no request is pending leaves the
			// dialog alone.
			if (dialog.isShowing()) 
				dialog.dismiss();
		}
	};
}

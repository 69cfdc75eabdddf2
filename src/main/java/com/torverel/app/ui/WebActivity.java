/*
 * Shows the page whose address arrives in the "web_url" intent extra, with JavaScript on. The
 * WebViewClient opens a progress dialog when a page starts, closes it when loading finishes, and
 * then puts the page title in the header.
 */
package com.torverel.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.view.ProgressDialog;

public class WebActivity extends BaseActivity{
	private ProgressDialog dialog ;
	private WebView webview;
	private String webUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webUrl = getIntent().getStringExtra("web_url");
		initViews();
	}
	
	private void initViews() {
		setView(R.layout.activity_web,LAYOUT_TYPE_HEADER_PROGRESS);
		setHeaderBar("");
		dialog = new ProgressDialog(mContext);
		//点击外部不消失
		dialog.setCanceledOnTouchOutside(false);
		webview = (WebView) findViewById(R.id.webview);
		
		// Setting a WebViewClient keeps link navigation inside this WebView and enables the page
		// start and finish callbacks below.
		webview.setWebViewClient(defaultclient);
		webview.getSettings().setJavaScriptEnabled(true); 
		webview.loadUrl(webUrl);
		
		
	}
	
	WebViewClient defaultclient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Checked because redirects can fire onPageStarted again while the dialog is already
			// open.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After closing the dialog, the header is set to the loaded page's title, replacing
			// the empty title set in initViews.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			//更新标题 
			setHeaderBar(view.getTitle());
		}
    };
    
}

/*
 * Launch screen that decides, before anything else, whether a network is available. Offline, it
 * shows a dialog that either finishes the activity or opens system network settings; returning
 * from settings with a network resumes the normal path, and without one reopens the dialog.
 * Online, it builds image options, requests the start image and starts the timer together, so the
 * timer never waits for the image. The server's MARK is compared with the one stored in SPF, and a
 * change clears the ImageLoader caches before the new URL is shown.
 */
package com.torverel.app.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the start image for 3 seconds, then opens GuidePagersActivity on a first open and
 * MainActivity after that. When offline, it first asks the user to open network settings.
 */
public class SplashActivity extends BaseActivity{
	
	/**
	 * Request code for the settings screen; onActivityResult only reacts to this value.
	 */
	public static final int NETSTATE = 1043;
	private Dialog dialog;
	private Gson gson = new Gson();
	/** 启动图片*/
	private ImageView iv_splash;
	private String url;
	private DisplayImageOptions dilOptions;
	/** Runs the 3-second timer; onDestroy drops it, so a splash left early opens nothing. */
	private Handler handler;
	
	/*
	 * description：重写activity生命周期方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.splash, LAYOUT_TYPE_NORMAL);
		if (!NetWorkHelper.isNetworkAvailable(mContext)) {
			showNetStateDialog();
		}else{
			initData();
			initView();
		}
	}
	
	/*
	 * description：设置网络图片属性
	 */
	private void initData() {
		// An empty URL or a failed load falls back to the bundled splash_img; memory and disk
		// caching let an unchanged URL display again without downloading it.
		dilOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.splash_img)
				.showImageOnFail(R.drawable.splash_img)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/*
	 * description：初始化控件并加载启动图片
	 */
	private void initView() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		getImage();
		setSleep();
	}
	/**
	 * Filled by Gson from the "StartImage" object, so the field names must match the JSON keys URL
	 * and MARK.
	 */
	class PicInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String URL;
		public String MARK;
	}
	/**
	 * description：获取网络开机图片
	 */
	private void getImage() {
		HashMap<String, String> params = new HashMap<String, String>();
		new AsyncHttpClient("AppStratingImages",new AsyncHttpClient.PostRunnable() {
			@Override
			public void run(JSONObject byJson) {
				// Any exception, including a missing key or a non-success state, is swallowed,
				// leaving iv_splash unchanged while the timer still runs.
				try {
					if (byJson != null && byJson.getString("state").equals("success")) {
						PicInfo picInfo = gson.fromJson(byJson.getJSONObject("content").getJSONObject("StartImage").toString(), PicInfo.class);
						// A new MARK means the image may have changed under the same URL, so both
						// caches are cleared before the mark is stored and the image is loaded; an
						// equal MARK reuses the cache.
						if (!SPF.getImageMark().equals(picInfo.MARK)) {
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							SPF.setImageMark(picInfo.MARK);
						}
						ImageLoader.getInstance().displayImage(picInfo.URL, iv_splash,dilOptions);
					}
				} catch (Exception e) {
				}
			}
		}).execute(params);
	}
	
	/*
	 * description：网络不可用时弹出提示框
	 */
	private void showNetStateDialog(){
		dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = View.inflate(mContext, R.layout.dialog_order, null);
		TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_ok.setText("确定");
		tv_dismiss.setText("取消");
		tv_message.setText("网络无法访问，请检查网络连接");
		tv_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancel finishes the activity without starting the timer or the image request.
				dialog.dismiss();
				finish();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// SDK levels above 10 use the Wi-Fi settings action; older ones start the
				// WirelessSettings component of the settings app directly.
				if(Build.VERSION.SDK_INT>10){
					 intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				}else{
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings",
							                                    "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				// The result comes back to onActivityResult with NETSTATE, which either loads the
				// splash or reopens this dialog.
				startActivityForResult(intent, NETSTATE);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 1;
		dialogWindow.setAttributes(lp);
		// Together with setCanceledOnTouchOutside(false), back and outside taps cannot close the
		// dialog, so one of the two buttons must be used.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==  NETSTATE){
			if (NetWorkHelper.isNetworkAvailable(mContext)) {
				initData();
				initView();
			}else{
				// Still offline after settings: the same dialog object is shown again, so the loop
				// repeats until a network appears or the user cancels.
				dialog.show();
			}
		}
	}
	
	/**
	 * description：进入启动页面上延迟
	 */
	private void setSleep() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// SPF.getIsFirstOpen picks the target when the timer fires, not when it is posted.
				startActivityForAnima(new Intent(SplashActivity.this,SPF.getIsFirstOpen() ? GuidePagersActivity.class : MainActivity.class));
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// A null token removes every pending callback and message on this handler, which here
			// is only the timer runnable.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}

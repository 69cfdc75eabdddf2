/*
 * Base for the app's activities. It sets content either directly or inside a BaseLayout that adds
 * a header, refresh and error views, and it routes their clicks to overridable hooks. onCreate
 * registers an exit broadcast receiver and an EventBus subscriber, and onDestroy releases both
 * under the same guard. While this activity's class is on top, it shows JPush events with code
 * 0101 in a dialog. mIsFront is toggled in onResume and onPause and is passed to every toast, and
 * the start and back helpers add slide animations.
 */
package com.torverel.app.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.baidu.mobstat.StatService;
import com.torverel.app.R;
import com.torverel.app.events.JPushMessageEvent;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected BaseLayout baseLayout;
	public static boolean isFirst = false;
	public static boolean isClear = false;
	/**
	 * True between onResume and onPause, and handed to Utils.toast by each toast overload.
	 */
	protected boolean mIsFront = false;
	/**
	 * Any type other than LAYOUT_TYPE_NORMAL makes setView wrap the layout in a BaseLayout built
	 * with that type.
	 */
	protected static final int LAYOUT_TYPE_NORMAL   = 0;
	protected static final int LAYOUT_TYPE_HEADER   = 1;
	protected static final int LAYOUT_TYPE_PROGRESS = 2;
	protected static final int LAYOUT_TYPE_HEADER_PROGRESS = 3;
	/** 头部的搜索 */
	protected static final int LAYOUT_TYPE_HEADER_SEARCH = 4;
	/**
	 * Finishes this activity when its broadcast arrives. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * onCreate and onDestroy register and unregister only while this field still refers to the
	 * activity itself.
	 */
	protected Context mContext = this;
	protected Dialog singleDialog;
	private BaseApplication mApp = BaseApplication.getSelf();

	/**
	 * With LAYOUT_TYPE_NORMAL the layout is set as is and baseLayout stays null, so findViewById
	 * falls back and the retry and error helpers do nothing. setHeaderBar needs one of the
	 * wrapping types.
	 */
	protected void setView(int layoutResID, int pLayoutType) {
		switch (pLayoutType) {
			case LAYOUT_TYPE_NORMAL:
				setContentView(layoutResID);
				break;
			default:
				baseLayout = new BaseLayout(BaseActivity.this, layoutResID, pLayoutType);
				setContentView(baseLayout);
				break;
		}
		// Only the views that the chosen layout type creates are non-null, and each of them gets
		// this activity as its click listener.
		if(baseLayout != null) {
			if(baseLayout.btn_refresh != null)
				baseLayout.btn_refresh.setOnClickListener(this);
			if(baseLayout.btn_right2 != null)
				baseLayout.btn_right2.setOnClickListener(this);
			if(baseLayout.btn_right1 != null)
				baseLayout.btn_right1.setOnClickListener(this);
			if(baseLayout.img_right2 != null)
				baseLayout.img_right2.setOnClickListener(this);
			if(baseLayout.img_right1 != null)
				baseLayout.img_right1.setOnClickListener(this);
            if(baseLayout.ib_back != null)
                baseLayout.ib_back.setOnClickListener(this);
			if(baseLayout.tv_save != null)
				baseLayout.tv_save.setOnClickListener(this);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (mContext == this) {
			super.onCreate(savedInstanceState);

			Ld.d("activityname", getClass().getName());
			if (!NetWorkHelper.isNetworkAvailable(BaseActivity.this)) {
			}
			registerReceiver(mExitAppReceiver, new IntentFilter(""));
			// Needed so EventBus delivers JPushMessageEvent to JpushMessage. Without it the
			// subscriber method is never called.
			EventBus.getDefault().register(this);
			
		}
	}
	/**
	 * 极光推送消息事件，code为0101时弹框显示message内容
	 * @param messageEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void JpushMessage(JPushMessageEvent messageEvent){
		// EventBus calls this on the main thread for every live subscribed activity, but only the
		// one whose class matches the top activity shows the dialog. A malformed message, or a
		// missing code or message key, throws JSONException and ends in the toast below.
		if(isMainActivityTop()&&messageEvent.event.equals("jpush")){
		try {
			JSONObject jsonObject = new JSONObject(messageEvent.message);
			String code = jsonObject.getString("code");
			if ("0101".equals(code)) {
				showWarningDialog(this,jsonObject.getString("message"));
				Ld.d("666",getClass().getName()+"弹框内容"+jsonObject.getString("message"));
			}else if("17002".equals(code)){
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Ld.d("666","解析错误");
			toast("解析错误");
		}
		}
	}
	/**
	 * @description 判断Activity处于前台
	 * @return  应用是不是处于Top显示窗口
	 */
	private boolean isMainActivityTop() {
		// Reads the top activity of the most recent task and matches it by class name only, so any
		// instance of this class counts as being on top.
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName cn = list.get(0).topActivity;
		return cn.getClassName().equals(getClass().getName());
	}
	//打印弹框
	private void showWarningDialog( Context context,String show_info) {
		// Uses a local dialog rather than the singleDialog field, so a dialog from
		// showDialogSingle stays referenced. OK or a touch outside dismisses it.
		final Dialog singleDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		singleDialog.setContentView(R.layout.dialog_single);
		TextView tv_dialog_single_title = (TextView) singleDialog.findViewById(R.id.tv_dialog_single_title);
		tv_dialog_single_title.setText(show_info);
		singleDialog.setCanceledOnTouchOutside(true);
		singleDialog.findViewById(R.id.tv_dialog_single_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				singleDialog.dismiss();
			}
		});
		singleDialog.show();
	}
	/** Hands the answer to a permission request on to PermissionsManager, which asked for it. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsFront = true;
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsFront = false;
		StatService.onPause(this);
	}

    @Override
    public void onClick(View v) {
        // Only refresh, back and the save text are handled here. The right-hand buttons and images
        // also get this listener in setView, but they do nothing unless a subclass overrides
        // onClick.
        switch (v.getId()) {
            case R.id.btn_refresh:
                onRefreshButtonClick();
                break;
            case R.id.ib_back:
                exit();
                break;
			case R.id.tv_save:
				onHeaderRightButton1Click();
				break;

		}

    }
	/**
	 * Empty hooks for subclasses: onClick calls this one for tv_save and onRefreshButtonClick for
	 * btn_refresh.
	 */
	protected void onHeaderRightButton1Click(){

	}
	protected void onRefreshButtonClick() {

	}
	protected boolean isCanSearch() {
		return true;
	}
	/**
	 * Simulates a back press with repeat count 0, so it takes the same finish-and-animate path as
	 * the hardware key.
	 */
	public void exit() {
		this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, 0));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and search return true unless the parent's onKeyDown says otherwise. Every other
		// key goes to the framework.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (isCanSearch()) {
				
			}
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press acts; key repeats from a held key are consumed without effect.
			if(event.getRepeatCount() == 0) {
				// Inside a TabActivity both this activity and the tab host finish, so the whole
				// tabbed screen closes with the slide-out animation.
				if(getParent() instanceof TabActivity) {
					finish();
					getParent().finish();
					getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				// With no parent, getParent() is null and the call throws NullPointerException.
				// The catch then calls finish again and leaves result true.
				try {
					result = getParent().onKeyDown(keyCode, event);
				} catch (NullPointerException e) {
					if(getParent() == null) {
						finish();
					}
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 释放资源
	protected void onDestroy() {
		// Same guard as onCreate, so unregisterReceiver is only called for a receiver that
		// onCreate registered.
		if (mContext == this){
			unregisterReceiver(mExitAppReceiver);
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * The String overloads skip null or empty text, while the resource-id overloads and the
	 * gravity overload pass their input straight through.
	 */
	protected void toast(String pMsg) {
		if(!StringUtils.isNullOrEmpty(pMsg))
			Utils.toast(mContext, pMsg, mIsFront);
	}

	protected void toast(int pResId) {
		Utils.toast(mContext, pResId, mIsFront);
	}

	protected void toast(String pMsg, int pDuration) {
		if (!StringUtils.isNullOrEmpty(pMsg))
			Utils.toast(mContext, pMsg, mIsFront, pDuration);
	}

	protected void toast(int pResId, int pDuration) {
		Utils.toast(mContext, pResId, mIsFront, pDuration);
	}

	protected void toast(String pMsg, int pDuration, int pGravity, int pYOffset) {
		Utils.toast(mContext, pMsg, mIsFront, pDuration, pGravity, pYOffset);
	}

	/**
	 * Null intents are ignored. When pActivity is given, that activity starts the intent, receives
	 * any result and plays the slide-in animation.
	 */
	protected void startActivityForResultAndAnima(Intent pIntent, int pRequestCode) {
		startActivityForResultAndAnima(pIntent, pRequestCode, null);
	}
	public void startActivityForAnima(Intent pIntent) {
		startActivityForAnima(pIntent, null);
	}
	protected void startActivityForResultAndAnima(Intent pIntent, int pRequestCode, Activity pActivity) {
		if (pIntent != null) {
			if (pActivity != null) {
				pActivity.startActivityForResult(pIntent, pRequestCode);
				pActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				startActivityForResult(pIntent, pRequestCode);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	protected void startActivityForAnima(Intent pIntent, Activity pActivity) {
		if (pIntent != null) {
			if (pActivity != null) {
				pActivity.startActivity(pIntent);
				pActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				startActivity(pIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	protected void setHeaderBar(String title) {
		this.baseLayout.setTitleAndButton(title);
	}

	protected void setHeaderBar(String title, String btn_text) {
		this.baseLayout.setTitleAndButton(title, btn_text);
	}

	@Override
	public View findViewById(int resId) {
		// Once a BaseLayout is set, lookups search the wrapper, so header views outside the
		// content layout are found too.
		return baseLayout != null ? baseLayout.findViewById(resId) : super.findViewById(resId);
	}

	/**
	 * Does nothing when baseLayout or its progressbg view is absent, as with LAYOUT_TYPE_NORMAL.
	 */
	public void showRetryView(boolean visable) {
		if(baseLayout == null || baseLayout.progressbg == null)
			return;
		baseLayout.progressbg.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	public void setLoadErrorMessage(String message) {
		if(message == null)
			return;
		if(baseLayout != null && baseLayout.tv_load_error != null)
			baseLayout.tv_load_error.setText(message);
	}
	@SuppressWarnings("deprecation")
	public int getScreenWith(){
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	/**显示单button弹框*/
	protected void showDialogSingle(boolean cancel,String show_Info, View.OnClickListener clickListener){
		// Each call replaces the singleDialog field, so only the latest dialog stays reachable.
		// Nothing here dismisses it, so clickListener must do so.
		singleDialog = new Dialog(this, R.style.Theme_Light_Dialog);
		singleDialog.setContentView(R.layout.dialog_single);
		TextView tv_dialog_single_title = (TextView) singleDialog.findViewById(R.id.tv_dialog_single_title);
		tv_dialog_single_title.setText(show_Info);
		singleDialog.setCanceledOnTouchOutside(cancel);
		singleDialog.findViewById(R.id.tv_dialog_single_ok).setOnClickListener(clickListener);
		singleDialog.show();
	}
}

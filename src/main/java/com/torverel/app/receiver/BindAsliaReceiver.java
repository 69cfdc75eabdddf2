/*
 * Uploads the JPush registration ID to the server through "SetPushInfo" and retries every minute
 * until the server answers "success". onReceive stores the ID in a field, and bindAlias stores the
 * context. The handler's retry reads both fields back, so a later broadcast replaces what pending
 * retries send.
 */
package com.torverel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAsliaReceiver extends BroadcastReceiver {

    private String cid;
    private Context context;
    /**
     * Only message 0 is handled; it re-runs the upload with the last stored ID and context.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bindAlias(cid, context);
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        cid = JPushInterface.getRegistrationID(context);
        Ld.d("zq", "getRegistrationID:" + cid);
        // An empty ID means JPush has no registration yet, so nothing is sent and no retry is
        // scheduled.
        if (!TextUtils.isEmpty(cid)) {
            bindAlias(cid, context);
        }
    }

    // 上传推送ID，失败时一分钟后重试
    private void bindAlias(String cid, Context context) {
        this.context = context;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PushID", cid);
        new AsyncHttpClient("SetPushInfo", new AsyncHttpClient.PostRunnable() {
            @Override
            public void run(JSONObject result) {
                if (result != null) {
                    try {
                        String state = result.getString("state");
                        // A state other than "success", a missing state key (caught below) or a
                        // null result each schedule one retry 60000 ms later.
                        if (!state.equals("success")) {
                            mHandler.sendEmptyMessageDelayed(0, 60000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessageDelayed(0, 60000);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 60000);
                }
            }
        }).execute(params);
    }
}

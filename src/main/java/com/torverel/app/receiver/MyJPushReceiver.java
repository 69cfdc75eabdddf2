/*
 * Handles JPush broadcasts according to their action. When a user is logged in, a new registration
 * ID is passed on as the "com.torverel.app.bindaslia" broadcast so it can be uploaded. A custom
 * message wakes the screen and is posted on the default EventBus as a JPushMessageEvent. An opened
 * notification starts MainActivity with the push extras. Received notifications are only logged,
 * and the rich-push and connection-change actions do nothing.
 */
package com.torverel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torverel.app.events.JPushMessageEvent;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJPushReceiver";
    private String flag;
    private Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Ld.d("666", "[MyReceiver] 接受到广播" + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The returned ID is not kept; BindAsliaReceiver reads it again with
            // getRegistrationID.
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

            // If no user is logged in, the ID is not sent on.
            if (SPF.isLogin()) {//登录后调用
                Intent bindAslia_intent = new Intent();
                bindAslia_intent.setAction("com.torverel.app.bindaslia");
                context.sendBroadcast(bindAslia_intent);
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Ld.d("666", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Ld.d("666", "[MyReceiver] 自定义消息通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
            Ld.d("666", "[MyReceiver] 自定义消息通知附加字段: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            //收到消息唤醒屏幕
            weakUpScreen(context);

                // Subscribers get the raw EXTRA_MESSAGE string, tagged "jpush".
                EventBus.getDefault().post(new JPushMessageEvent("jpush", bundle.getString(JPushInterface.EXTRA_MESSAGE)));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Ld.d("666", "[MyReceiver] 接收到推送下来的通知");
            //获取消息内容
            Ld.d("666", "[MyReceiver] 通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
            Ld.d("666", "[MyReceiver] 通知附加字段: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开推送消息的intent
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP
                // removes any activities stacked above an existing MainActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        }
    }

    private void weakUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is taken
        // with a 5000 ms timeout and released right away, so turning the screen on is the only
        // effect.
        PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        mWakelock.acquire(5000);
        mWakelock.release();
    }

}

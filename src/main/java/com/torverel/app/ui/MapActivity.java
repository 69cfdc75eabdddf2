/*
 * Shows the map screen from activity_map with a header bar and prepares a progress dialog that an
 * outside touch cannot close.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.view.ProgressDialog;

public class MapActivity extends BaseActivity {

    private ProgressDialog pro;
    protected static final String TAG = "MapActivity";
    /**
     * Created during construction, so its messages run on the activity's main thread; each one is
     * then passed to the base Handler.
     */
    private Handler handler = new MyHandler();
    private Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_map, LAYOUT_TYPE_HEADER);

        initView();
    }

    private void initView() {
        pro = new ProgressDialog(mContext);
        pro.setMessage("正在操作,请稍后...");
        pro.setCanceledOnTouchOutside(false);
    }


    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

            }
            super.handleMessage(msg);
        }
    }

}

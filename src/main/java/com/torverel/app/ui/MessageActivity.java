/*
 * Lists the user's system messages page by page, ten per request. getData posts the page in
 * pageNum and appends each parsed message to messageInfoList. It hands the whole list to an
 * adapter that is created on the first successful reply. onScroll asks for the next page once the
 * last row is visible, the rows so far fill every requested page and no request is pending,
 * sharing the isLoading and pageNum state with getData.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForMessageList;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.MessageInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表
 *
 */
public class MessageActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private List<MessageInfo> messageInfoList;

    private ListView lis_notification;

    private AdapterForMessageList adapter;

    private TextView tv_nomessage;
    protected ProgressDialog pro;
    private ImageView iv_none_show;
    /**
     * Page index that starts at 1; onScroll increments it before each further request.
     */
    private int pageNum = 1;
    private String getMessageUrl = "GetUserMessages";
    /**
     * Set when a request starts and cleared only on a success reply, so after any other reply
     * onScroll requests no more pages.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.message, LAYOUT_TYPE_HEADER_PROGRESS);
        setHeaderBar("我的消息");
        initView();
    }

    private void initView() {
        lis_notification = (ListView) findViewById(R.id.lis_notification);
        tv_nomessage = (TextView) findViewById(R.id.tv_nomessage);
        iv_none_show = (ImageView) findViewById(R.id.iv_none_show);
        messageInfoList = new ArrayList<>();
        pro = new ProgressDialog(mContext);
        pro.setMessage("正在加载,请稍后...");
        pro.setCanceledOnTouchOutside(false);
        lis_notification.setOnScrollListener(this);
        getData();
    }

    Gson gson = new Gson();


    private void getData() {
        isLoading=true;
        pro.show();
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("PageNum", "10");//单页显示数量
            params.put("CurrentPage", pageNum + "");//页码
            params.put("MessageType", "1");//消息类型 1：系统消息 2：公共活动
            // An optional ModuleType extra from the starting intent is passed to the server
            // unchanged.
            if (getIntent().hasExtra("ModuleType")) {
                params.put("ModuleType", getIntent().getStringExtra("ModuleType"));
            }
            new AsyncHttpClient(getMessageUrl, new AsyncHttpClient.PostRunnable() {
                @Override
                public void run(JSONObject result) {
                    pro.dismiss();
                    if (result != null) {


                        try {
                            String state = result.getString("state");
                            result.getString("message");
                            if (state.equals("success")) {
                                isLoading=false;
                                tv_nomessage.setVisibility(View.GONE);
                                iv_none_show.setVisibility(View.GONE);
                                JSONArray jsonArray = result.getJSONObject("content").getJSONArray("Messages");
                                // New entries are appended, so the list holds every page loaded so
                                // far in order, and update receives that full list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MessageInfo msginfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), MessageInfo.class);
                                    messageInfoList.add(msginfo);
                                }


                                // The adapter is made on the first successful page; later pages
                                // refresh it instead of replacing it.
                                if (adapter == null) {
                                    adapter = new AdapterForMessageList(mContext, messageInfoList);
                                    lis_notification.setAdapter(adapter);
                                }else{
                                    adapter.update(messageInfoList);
                                }


                            } else if ("faild".equals(state)) {
                                if (pageNum == 1) {
                                    tv_nomessage.setVisibility(View.VISIBLE);
                                    iv_none_show.setVisibility(View.VISIBLE);
                                } else {
                                    Utils.toast(mContext, "数据已经全部加载！");
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Utils.toast(mContext, "网络数据异常");
                    }

                }
            }).execute(params);

        } else {
            // The dialog shown at the start is closed here too, because no request is sent.
            pro.dismiss();
            Utils.toast(mContext, "没有检测到网络");
        }
    }




    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the last item is shown and the current page was full
        if (totalItemCount > 0 && lis_notification.getLastVisiblePosition() == totalItemCount - 1) {
            // Example: if page 1 returned 10 rows, the total of 10 is at least 1×10, so page 2 is
            // requested. If page 1 returned 7 rows, 7 is below 10 and no further page is asked
            // for.
            if (totalItemCount >= (pageNum * 10) && !isLoading) {
                pageNum++;
                getData();
            }
        }

    }
}

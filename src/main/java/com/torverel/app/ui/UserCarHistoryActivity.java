/*
 * Shows the user's past orders as a list filled ten at a time. getData posts GetOrderListByUser
 * with the page size and pageNum, and parseResult sorts the page, appends it to orders (the same
 * list the adapter holds) and advances pageNum. onScroll calls getData again near the end of the
 * list unless isLoading is set. The retry button and the return from any activity started here
 * clear the list and reload from page 1. Tapping a row opens OrderInfoActivity with that order.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.AdapterForUseCarList;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.UserCarOrder;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.view.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：用车记录
 */
public class UserCarHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener {

    public static final int RESULT_CODE_MYCARHISTORY = 290;
    private AdapterForUseCarList adapter;
    private static final String url = "GetOrderListByUser";
    private Gson gson = new Gson();
    private ListView lv;
    private TextView tv_no_data;
    private ImageView iv_none_show;
    /**
     * Next page to request, counting from 1; it advances only after a "success" reply.
     */
    private int pageNum = 1;
    /**
     * Stops onScroll from starting a second request while one is pending.
     */
    private boolean isLoading = false;
    private ProgressDialog dialog;
    /**
     * Created in initViews and handed to the adapter, so clearing or extending it changes what the
     * adapter holds.
     */
    private List<UserCarOrder> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, since getData uses dialog and lv.
        initViews();
        setListener();
        getData();
    }

    private void getData() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            toast("没有检测到网络");
            // Without a network the list is hidden and the retry view shown, on any page.
            showRetryView(true);
            lv.setVisibility(View.GONE);
        } else {
            // isLoading is cleared on a "success" reply, a JSON error or a null result. After
            // "faild" it stays true, which stops further loads from scrolling.
            isLoading = true;
            // Only the first page shows the blocking dialog; later pages load quietly while the
            // user scrolls.
            if(pageNum == 1){
                dialog.show();
            }
            Map<String,String> params = new HashMap<String, String>();
            // PageNum carries the page size and CurrentPage the page index.
            params.put("PageNum","10");// 每页条数
            params.put("CurrentPage",pageNum+"");// 当前页码
            new AsyncHttpClient(url, new AsyncHttpClient.PostRunnable() {
                @Override
                public void run(JSONObject result) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    parseResult(result);
                }
            }).execute(params);
        }
    }
    protected void parseResult(JSONObject result) {
        if (result != null) {
            try {
                String tag = result.getString("state");
                if ("success".equals(tag)) {
                    isLoading = false;
                    showRetryView(false);
                    // Each element of content.OrdersInfo is turned into a UserCarOrder by Gson.
                    JSONObject content = result.getJSONObject("content");
                    JSONArray array = content.getJSONArray("OrdersInfo");
                    List<UserCarOrder> tmp = new ArrayList<UserCarOrder>();
                    for (int i = 0; i < array.length(); i++) {
                        UserCarOrder order = gson.fromJson(array.get(i).toString(), UserCarOrder.class);
                        tmp.add(order);
                    }
                    lv.setVisibility(View.VISIBLE);
                    // Sorting covers only this page, by UserCarOrder's natural order; rows from
                    // earlier pages are not resorted.
                    Collections.sort(tmp);
                    orders.addAll(tmp);
                    adapter.update(orders);
                    // After page 1 succeeds, the next request sends CurrentPage "2".
                    pageNum++;
                } else if ("faild".equals(tag)) {
                    // "faild" on page 1 means the user has no orders and shows the server message
                    // in the empty view; on later pages it means every page is loaded.
                    if(pageNum == 1){
                        tv_no_data.setVisibility(View.VISIBLE);
                        iv_none_show.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        tv_no_data.setText(result.getString("message"));
                    }else {
                        toast("数据已经全部加载！");
                    }
                } else if("login".equals(tag)){
                    toast("您的账号已在其他终端登陆，请重新登陆");
                    Intent it = new Intent(mContext, LoginActivity.class);
                    // Coming back from login goes through onActivityResult, which reloads from
                    // page 1.
                    startActivityForResultAndAnima(it,833);
                }
            } catch (JSONException e) {
                // A parse error clears isLoading so scrolling can try the page again; the retry
                // view appears only on page 1.
                isLoading = false;
                if(pageNum == 1){
                    showRetryView(true);
                }
                e.printStackTrace();
            }
        } else {
            toast("网络数据异常");
            // A null result on later pages only shows a toast, the rows already loaded stay
            // visible, and scrolling asks for the page again.
            isLoading = false;
            if(pageNum == 1){
                showRetryView(true);
                lv.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        setView(R.layout.activity_user_car_history, LAYOUT_TYPE_HEADER_PROGRESS);
        setHeaderBar("我的行程");
        lv = (ListView) findViewById(R.id.lv_car_order_history);
        tv_no_data = (TextView) findViewById(R.id.err_message_tips);
        iv_none_show = (ImageView) findViewById(R.id.iv_none_show);
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        lv.setVisibility(View.GONE);
        showRetryView(false);
        // Must exist before the adapter is built, since both share this list.
        orders = new ArrayList<UserCarOrder>();
        adapter = new AdapterForUseCarList(mContext,orders);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(this);
    }

    @Override
    protected void onRefreshButtonClick() {
        // The list is cleared here, but the adapter is only refreshed when parseResult calls
        // update.
        pageNum = 1;
        orders.clear();
        getData();
    }

    private void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserCarOrder order = adapter.getItem(position);
                Intent it = new Intent(mContext,OrderInfoActivity.class);
                it.putExtra("order",order);
                // Request code 0 is not checked; any return reloads the list through
                // onActivityResult.
                startActivityForResultAndAnima(it,0);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 接近底部时加载下一页
        if(firstVisibleItem + visibleItemCount >= totalItemCount - 5 && totalItemCount >= 10 && !isLoading){
            getData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from an activity started here resets to page 1; notifyDataSetChanged clears
        // the shown rows before the reload arrives.
        pageNum = 1;
        orders.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        getData();
    }


}

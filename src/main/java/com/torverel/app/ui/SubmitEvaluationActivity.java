/*
 * Post-trip screen where the user rates a vehicle, attaches an optional message and shares the
 * order through ShareSDK to WeChat, WeChat Moments, QQ or QZone. onCreate reads the trip values
 * from the intent extras, and initView fills the labels and sends clicks to onClick. The message
 * written in CarCommentActivity comes back through onActivityResult into backmessage. submitCommon
 * posts that message with VehicleID and the nickname to AddVehicleComments, then on success
 * forwards the trip values and rating to EvaluateSuccessActivity and finishes. A share stores its
 * platform in plantform, and the listener's onComplete then reports OrderID and that platform's
 * name to OrderShare.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.FlowLayout;
import com.torverel.app.view.MyRatingBar;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 提交评论
 */
public class SubmitEvaluationActivity extends BaseActivity implements PlatformActionListener {
    private TextView tv_paymoneynum, tv_mileage, tv_minutes;
    /**
     * Come from the extras costMoney, mileage and Minutes; when null or empty, the matching labels
     * keep their layout text.
     */
    private String money, mileage, minutes;
    private MyRatingBar rating_evaluate;
    private FlowLayout fl;
    private LinearLayout ll_leavemessage, ll_text, ll_showcontent, ll_sharedgroup;
    private TextView tv_showcontext, tv_share;
    private Button bt_commit;
    private View line_context, line_share;
    private Intent intent;
    /**
     * Starts as an empty string, so Content is sent empty when no message was written; only
     * onActivityResult replaces it.
     */
    private String backmessage = "";
    private ImageView imbtn_back;
    private ProgressDialog dialog;
    /**
     * Relogin and message-screen request codes; onActivityResult acts only on
     * RequestCode_LEAVEMESSAGE.
     */
    protected static final int RequestCode_Report_Relogin = 323;
    protected static final int RequestCode_LEAVEMESSAGE = 324;
    private TextView tv_header_plus;
    /**
     * Platform of the last share started; getOrderShare reads its name after onComplete, so
     * sharedtoPlantform assigns it before calling share.
     */
    private Platform plantform;
    /**
     * totalmoney decides only whether the share views are shown; OrderID gates every share click
     * and is sent to OrderShare; VehicleID goes to AddVehicleComments.
     */
    private String OrderID, VehicleID, totalmoney;//订单ID  车辆ID  总金额;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_evaluation);
        money = getIntent().getStringExtra("costMoney");
        mileage = getIntent().getStringExtra("mileage");
        minutes = getIntent().getStringExtra("Minutes");
        VehicleID = getIntent().getStringExtra("vid");
        OrderID = getIntent().getStringExtra("orderid");
        totalmoney = getIntent().getStringExtra("TOTALMONEY");
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        dialog =  new ProgressDialog(mContext);
        tv_paymoneynum = (TextView) findViewById(R.id.tv_paymoneynum);
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        rating_evaluate = (MyRatingBar) findViewById(R.id.rating_evaluate);
        fl = (FlowLayout) findViewById(R.id.fl);
        ll_leavemessage = (LinearLayout) findViewById(R.id.ll_leavemessage);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_showcontent = (LinearLayout) findViewById(R.id.ll_showcontent);
        tv_showcontext = (TextView) findViewById(R.id.tv_showcontext);
        line_context = findViewById(R.id.line_context);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        tv_header_plus = (TextView) findViewById(R.id.tv_header_plus);
        ll_sharedgroup = (LinearLayout) findViewById(R.id.ll_sharedgroup);
        tv_share = (TextView) findViewById(R.id.tv_share);
        line_share = findViewById(R.id.line_share);
        tv_header_plus.setText("评 价");
        // The share views are hidden only when totalmoney passes the emptiness check and its
        // GetDouble value is at most 0.0; a missing totalmoney leaves sharing visible.
        if (!StringUtils.isNullOrEmpty(totalmoney) && StringUtils.GetDouble(totalmoney) <= 0.0) {// 总金额不大于0 不显示分享功能
            ll_sharedgroup.setVisibility(View.GONE);
            tv_share.setVisibility(View.GONE);
            line_share.setVisibility(View.GONE);
        }
        tv_header_plus.setTextColor(getResources().getColor(R.color.black));
        // Each label is rewritten only for a non-empty value, adding a unit, e.g. mileage "3.2" is
        // shown as "3.2km" and minutes "15" as "15分钟".
        if (money != null && !money.equals("")) {
            tv_paymoneynum.setText("￥" + money);
        }
        if (mileage != null && !mileage.equals("")) {
            tv_mileage.setText(mileage + "km");
        }
        if (minutes != null && !minutes.equals("")) {
            tv_minutes.setText(minutes + "分钟");
        }
        // The commit button turns to the active drawable for any rating above zero and back to the
        // gray drawable at zero.
        rating_evaluate.setOnSeekChangedListener(new MyRatingBar.OnSeekChangedListener() {
            @Override
            public void onSeekChanged(int lastcount, int count) {
                if (count > 0) {
                    bt_commit.setBackgroundResource(R.drawable.shape_background);
                } else {
                    bt_commit.setBackgroundResource(R.drawable.shape_commit_gray);
                }
            }
        });
        // The rating starts at five, so the form can be submitted without touching the bar.
        rating_evaluate.setRating(5);
        findViewById(R.id.iv_weichat).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_weixin_friends).setOnClickListener(this);
        findViewById(R.id.iv_qzone).setOnClickListener(this);
        ll_leavemessage.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        imbtn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.bt_commit:
                submitCommon();
                break;
            case R.id.iv_weichat:
                // Every share icon first checks OrderID, because a completed share ends in
                // getOrderShare sending it to the server.
                if (StringUtils.isNullOrEmpty(OrderID)) {
                    toast("当前数据为空，无法分享");
                } else {
                    sharedtoPlantform(Wechat.NAME);
                }
                break;
            case R.id.iv_weixin_friends:
                if (StringUtils.isNullOrEmpty(OrderID)) {
                    toast("当前数据为空，无法分享");
                } else {
                    sharedtoPlantform(WechatMoments.NAME);
                }
                break;
            case R.id.iv_qq:
                if (StringUtils.isNullOrEmpty(OrderID)) {
                    toast("当前数据为空，无法分享");
                } else {
                    sharedtoPlantform(QQ.NAME);
                }
                break;
            case R.id.iv_qzone:
                if (StringUtils.isNullOrEmpty(OrderID)) {
                    toast("当前数据为空，无法分享");
                } else {
                    sharedtoPlantform(QZone.NAME);
                }
                break;
            case R.id.ll_leavemessage:
                // The current message goes out as secondmessage so the message screen can start
                // from it; it is left out while backmessage is empty.
                intent = new Intent(mContext, CarCommentActivity.class);
                if (!TextUtils.isEmpty(backmessage)) {
                    intent.putExtra("secondmessage", backmessage);
                }
                startActivityForResult(intent, RequestCode_LEAVEMESSAGE);
                break;
        }
    }

    /**
     * 提交评论
     */
    private void submitCommon() {
        // With no network only a toast is shown and the dialog is never opened.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            toast("没有检测到网络");
        } else {
            dialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("VehicleID", VehicleID);
            params.put("UserNickName", SPF.getNickname().trim());
            params.put("Content", backmessage);
            // The callback gets the parsed reply; a null result falls to the "网络数据异常" toast.
            new AsyncHttpClient("AddVehicleComments", new AsyncHttpClient.PostRunnable() {
                public void run(JSONObject result) {
                    dialog.dismiss();
                    Ld.e("dzp",result);
                    if (result != null) {
                        try {
                            // The server reports through "state": "success", "faild" with its own
                            // "message", or "login" for a session taken over elsewhere; any other
                            // value shows nothing.
                            String tag = result.getString("state");
                            if ("success".equals(tag)) {
                                toast("提交成功");
                                intent = new Intent(mContext, EvaluateSuccessActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("paymoneynum", money);
                                bundle.putString("mileage", mileage);
                                bundle.putString("minutes", minutes);
                                bundle.putString("leavemessage", backmessage);
                                // The rating goes only to the success screen; the request params
                                // hold just VehicleID, UserNickName and Content.
                                bundle.putFloat("ratingnum", rating_evaluate.getRatings());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing here means Back from the success screen does not
                                // return to this form.
                                finish();
                            } else if ("faild".equals(tag)) {
                                toast(result.getString("message"));
                            } else if ("login".equals(tag)) {
                                toast("您的账号已在其他终端登陆，请重新登陆");
                                Intent it = new Intent(mContext, LoginActivity.class);
                                // onActivityResult ignores RequestCode_Report_Relogin, so after
                                // logging in the form stays as it was and must be submitted again.
                                startActivityForResultAndAnima(it, RequestCode_Report_Relogin);
                            }
                        } catch (JSONException e) {
                            toast("解析数据异常");
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                        }
                    } else {
                        toast("网络数据异常");
                    }
                }
            }).execute(params);
        }
    }

    /**
     * 分享至微信、朋友圈、QQ、QZONE
     **/
    private void sharedtoPlantform(String perform) {
        // All branches use the share title as both title and text, plus the share logo; the two
        // WeChat targets send a SHARE_WEBPAGE link through setUrl, while QQ and QZone use
        // setTitleUrl.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (Wechat.NAME.equals(perform)) {
            sp.setTitle(SPF.getShareTitle());
            sp.setText(SPF.getShareTitle());
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(SPF.getShareUrl());
            sp.setImageUrl(SPF.getShareLogo());
        } else if (QQ.NAME.equals(perform)) {
            sp.setTitle(SPF.getShareTitle());
            sp.setText(SPF.getShareTitle());
            sp.setTitleUrl(SPF.getShareUrl());
            sp.setImageUrl(SPF.getShareLogo());
        } else if (WechatMoments.NAME.equals(perform)) {
            sp.setText(SPF.getShareTitle());
            sp.setTitle(SPF.getShareTitle());
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(SPF.getShareUrl());
            sp.setImageUrl(SPF.getShareLogo());
        } else {
            sp.setTitle(SPF.getShareTitle());
            sp.setText(SPF.getShareTitle());
            sp.setTitleUrl(SPF.getShareUrl());
            sp.setImageUrl(SPF.getShareLogo());
        }
        // Registering this activity as listener routes the result to onComplete, onError or
        // onCancel.
        plantform = ShareSDK.getPlatform(perform);
        plantform.setPlatformActionListener(this);
        plantform.share(sp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only CarCommentActivity.RESULT_SUCCESS updates the message. Other codes, including a
        // cancelled screen, keep the previous one.
        if (requestCode == RequestCode_LEAVEMESSAGE && resultCode == CarCommentActivity.RESULT_SUCCESS) {
            // A non-empty message swaps the placeholder ll_text for ll_showcontent showing the
            // text and also turns on the commit button.
            backmessage = intent.getStringExtra("backmessage");
            if (!TextUtils.isEmpty(backmessage)) {
                bt_commit.setBackgroundResource(R.drawable.shape_background);
                tv_showcontext.setText(backmessage);
                ll_showcontent.setVisibility(View.VISIBLE);
                line_context.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns true so the key is consumed; every other key goes
        // to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only a completed share reaches the share-statistics call; errors and cancels just show a
        // toast.
        getOrderShare();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast("分享取消");
    }

    /***
     * 分享成功，调用分享统计接口
     */
    private void getOrderShare() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            toast("没有检测到网络");
        } else {
            dialog.show();
            Map<String, String> params = new HashMap<String, String>();
            // OrderID was checked non-empty in onClick before the share began.
            params.put("OrderID", OrderID);
            // The platform is sent by its name.
            params.put("Platform", plantform.getName());
            new AsyncHttpClient("OrderShare", new AsyncHttpClient.PostRunnable() {
                public void run(JSONObject result) {
                    dialog.dismiss();
                    if (result != null) {
                        try {
                            String tag = result.getString("state");
                            if ("success".equals(tag)) {
                                // Success and "faild" both show the server's message; other states
                                // show nothing.
                                toast(result.getString("message"));
                            } else if ("faild".equals(tag)) {
                                toast(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            toast("解析数据异常");
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                        }
                    } else {
                        toast("网络数据异常");
                    }
                }
            }).execute(params);
        }
    }
}

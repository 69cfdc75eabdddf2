/*
 * Runs a phone-number login screen. The user enters a number, answers an image captcha in a
 * dialog, gets a verification code, then submits number and code to log in. The captcha answer is
 * posted to SendCode, and a success response there also starts a 90-second countdown that keeps
 * the get-code button disabled. Login posts the number, the code, stored location and a device ID;
 * on success it saves the user through SPF, sends a broadcast and finishes with result 834. The
 * counter i is shared by a background thread, a UI runnable posted through the handler,
 * VertifyLoginCode and onDestroy.
 */
package com.torverel.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    protected static final String TAG = "LoginActivity";
    /**
     * 获取验证码的URL
     */
    public static final String url_getcode = "SendVerificationCode";
    // 获取图形验证码
    public static final String url_getLoginCode = "GetLoginCode";
    // 验证图形验证码
    public static final String url_vertifyLoginCode = "SendCode";
    /**
     * 登陆的URL
     */
    private static final String url_login = "Login";
    private Button bt_getcode, bt_submit;
    private EditText et_userphone, et_code;
    private CheckBox cb_xieyi;
    private TextView tv_xieyi;
    private ImageView iv_back;
    /**
     * Created during construction on the main thread, so it binds to the main looper and runnables
     * that CountThread posts through it run on the UI thread.
     */
    private Handler handler = new MyHandler();
    /**
     * Seconds elapsed in the resend countdown. VertifyLoginCode resets it to 0, CountThread
     * increments it, runnableUi shows 90 minus it, and onDestroy pushes it past the loop bound.
     */
    private int i = 0;
    private ProgressDialog pro;
    private Gson gson = new Gson();
    /**
     * Filled by checkCode and checkPhone from the input fields, then read by submit, the captcha
     * image URL and VertifyLoginCode.
     */
    private String code, phone;
    private ImageView validationCode;
    private EditText editText;
    private AlertDialog dlg;
    private TextView tv;
    private String input;
    private String mVertifyCode;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.login, LAYOUT_TYPE_NORMAL);
        initView();
        initData();
        registerListener();
        // dilOptions is only read when a click opens the captcha dialog, so building it after the
        // listeners are registered still sets it before its first use.
        setOptions();
    }

    private void setOptions() {
        dilOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_login_top)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_login_top)
                .showImageOnFail(R.drawable.icon_login_top)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initView() {
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        // Prefills the number stored through SPF so a returning user need not type it again.
        if (SPF.getBindphone()!=null){
            et_userphone.setText(SPF.getBindphone());
        }
        et_code = (EditText) findViewById(R.id.et_code);
        bt_getcode = (Button) findViewById(R.id.bt_getcode);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // One progress dialog is reused for both the captcha check and the login request; each
        // path changes its message or just shows it.
        pro = new ProgressDialog(mContext);
        pro.setMessage("正在登陆,请稍后...");
        pro.setCanceledOnTouchOutside(false);
    }

    private void initData() {

    }

    private void registerListener() {
        bt_getcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWorkHelper.isNetworkAvailable(mContext)) {
                    // checkPhone also stores the number in phone, which the captcha image URL in
                    // the dialog needs.
                    if (checkPhone()) {
                        showValidationCodeDialog(); // 显示验证码对话框

                    }
                } else {
                    Utils.toast(mContext, "没有检测到网络");
                }

            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tv_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWorkHelper.isNetworkAvailable(mContext)) {
                    Intent it = new Intent(mContext, AgreementsAndAbouts.class);
                    // The extra tells AgreementsAndAbouts which page to show.
                    it.putExtra("showtype", AgreementsAndAbouts.RegisterAgreement);
                    startActivity(it);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Utils.toast(mContext, "没有检测到网络");
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    /**
     * 图形验证码对话框
     */
    private void showValidationCodeDialog() {
        // Guards against stacking a second dialog when the button is tapped while one is open;
        // otherwise a new dialog replaces the validationCode, editText and tv fields.
        if (dlg == null || !dlg.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.common_dialog, null);
            builder.setView(view);
            validationCode = (ImageView) view.findViewById(R.id.validationCode);
            editText = (EditText) view.findViewById(R.id.input);
            Button button = (Button) view.findViewById(R.id.button);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            tv = (TextView) view.findViewById(R.id.tv_error_code);
            // The current-time timestamp makes each request URL unique, so the memory and disk
            // caching set in dilOptions cannot return an older captcha picture for the same
            // number.
            ImageLoader.getInstance().displayImage("http://captcha.example/api/app/PictureCode.ashx?mobile=" + phone + "&timestamp=" + System.currentTimeMillis(),
                    validationCode, dilOptions);
            // 点击图片刷新图形验证码
            validationCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageLoader.getInstance().displayImage("http://captcha.example/api/app/PictureCode.ashx?mobile="+phone+"&timestamp="+System.currentTimeMillis(),
                            validationCode,dilOptions);
                }
            });
            dlg = builder.create();
            // The dialog closes only through its close icon or a successful check, not by touching
            // outside it.
            dlg.setCanceledOnTouchOutside(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VertifyLoginCode();
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });

            dlg.show();
        }
    }


    // 提交图形验证码
    protected void VertifyLoginCode() {
        // phone is read again from the field, so a number edited after the dialog opened is what
        // gets sent.
        pro.setMessage("正在获取图形验证码，请稍后...");
        pro.show();
        phone = et_userphone.getText().toString();
        input = editText.getText().toString();
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            Map<String, String> params = new HashMap<String, String>();
            // The user ID is taken from SPF as stored; before a login it may be whatever SPF
            // returns for no user.
            params.put("UID", SPF.getUserId());
            params.put("Mobile", phone);
            params.put("LoginCode", input);
            new AsyncHttpClient(url_vertifyLoginCode, new AsyncHttpClient.PostRunnable() {
                @Override
                public void run(JSONObject result) {
                    // The progress dialog is dismissed before the result is checked, so a null
                    // result or an unknown state leaves the screen idle with no message.
                    pro.dismiss();
                    if (result != null) {
                        try {
                            String state = result.getString("state");
                            if (state.equals("success")) {
                                dlg.cancel();
                                // The button stays disabled from here until the countdown reaches
                                // 90 or the follow-up parse sees a non-success state.
                                bt_getcode.setEnabled(false);

                                tv.setVisibility(View.GONE);
                                // Resetting i before ParseGetVerificationCodeResult starts a new
                                // CountThread makes the countdown begin at 90 again.
                                i = 0;
                                ParseGetVerificationCodeResult(result);
                            } else if (state.equals("faild")) {
                                ImageLoader.getInstance().displayImage("http://captcha.example/api/app/PictureCode.ashx?mobile="+phone+"&timestamp="+System.currentTimeMillis(),
                                        validationCode,dilOptions);
                                Toast toast = Toast.makeText(LoginActivity.this, result.getString("message"), Toast.LENGTH_SHORT);
                                // Shown at the top so the message is not hidden behind the
                                // dialog's input area.
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }
            }).execute(params);
        } else {
            pro.dismiss();
            toast("没有检测到网络~");
        }
    }

    /**
     * 检查验证码不为空
     */
    protected boolean checkCode() {
        boolean isChecked = true;
        code = et_code.getText().toString();
        // Only emptiness is checked here; the server decides whether the code is right.
        if (StringUtils.isNullOrEmpty(code)) {
            toast("请输入验证码！");
            isChecked = false;

        }
        return isChecked;
    }

    /**
     * 手机号验证方法
     *
     * @return 检查手机号合法性
     */
    protected boolean checkPhone() {
        boolean isChecked = true;
        phone = et_userphone.getText().toString();
        if (StringUtils.isNullOrEmpty(phone)) {
            toast("请输入您的手机号码！");
            isChecked = false;
        } else if (phone.length() != 11) {
            toast("请输入正确的手机号码！");
            et_userphone.setText("");
            isChecked = false;
        }

        return isChecked;

    }

    /**
     * 检查是否勾选了协议
     */
    private boolean checkXieyi() {
        boolean isChecked = true;
        if (!cb_xieyi.isChecked()) {
            toast("请您阅读并勾选协鑫协议！");
            isChecked = false;
        }
        return isChecked;

    }

    /**
     * 解析登陆结果
     */
    private void ParseloginResult(JSONObject result) {
        if (result != null) {
            try {
                // Any exception, such as a missing content or UserInfo object, is caught below and
                // only printed, so the screen stays open with no message.
                if (result.getString("state").equals("success")) {

                    toast(result.getString("message"));
                    JSONObject userinfo = result.getJSONObject("content")
                            .getJSONObject("UserInfo");
                    LoginResult res = gson.fromJson(userinfo.toString(), LoginResult.class);
                    // The user ID is stored separately from the full user object, so later
                    // requests can read it through SPF.getUserId.
                    SPF.setUserInfo(res);
                    SPF.setUserId(res.getID());
                    // The calling activity receives result code 834 when this screen finishes
                    // after a successful login.
                    setResult(834);
                    Ld.d(TAG, res.toString());
                    Intent bindaslia_intent = new Intent();
                    // Receivers registered for this action learn that the login finished before
                    // the activity closes.
                    bindaslia_intent.setAction("com.torverel.app.bindaslia");
                    sendBroadcast(bindaslia_intent);
                    finish();
                } else {
                    toast(result.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            toast("网络异常，请稍后再试!");
        }

    }

    /**
     * 解析获取验证码返回结果
     */
    private void ParseGetVerificationCodeResult(JSONObject result) {
        if (result != null) {
            try {
                // Called only after VertifyLoginCode saw the success state, so this branch
                // normally starts the countdown. Any other state re-enables the button that the
                // caller disabled.
                if (result.getString("state").equals("success")) {
                    countThread = new CountThread();
                    countThread.start();
                    toast(result.getString("message"));
                } else {
                    bt_getcode.setEnabled(true);
                    toast(result.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Dismissed again even though the caller already did, so this method also works when
        // called on its own.
        pro.dismiss();

    }

    /**
     * 登陆
     */
    private void submit() {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            // checkCode runs first, so with an empty code the phone is not validated and only one
            // message is shown.
            if (checkCode() && checkPhone()) {
                pro.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("Mobile", phone);
                params.put("VerificationCode", code);
                // Location and device ID come from values stored earlier through SPF and are sent
                // as they are.
                params.put("Longitude", SPF.getLongitude());
                params.put("Latitude", SPF.getLatitude());
                params.put("EquipmentID", SPF.getIMEI());
                new AsyncHttpClient(url_login, new AsyncHttpClient.PostRunnable() {
                    @Override
                    public void run(JSONObject result) {
                        pro.dismiss();
                        ParseloginResult(result);

                    }
                }).execute(params);
            }
        } else {
            toast("没有检测到网络~");
        }

    }

    /**
     * 更新获取验证码按钮的倒计时
     */
    Runnable runnableUi = new Runnable() {

        @Override
        public void run() {
            // Each tick shows the seconds left; for example after 30 ticks i is 30 and the label
            // reads 60.
            bt_getcode.setText("重新发送(" + (90 - i) + ")");
            // At 90 the button returns to its normal label and can be tapped again.
            if (i == 90) {
                bt_getcode.setEnabled(true);
                bt_getcode.setText("获取验证码");
                handler.removeCallbacks(runnableUi);
            }
        }

    };
    private CountThread countThread;
    private DisplayImageOptions dilOptions;

    /**
     * 获取验证码倒数线程
     */
    public class CountThread extends Thread {
        @Override
        public void run() {
            // The bound 91 lets i reach 90 one last time, so the final post runs the i == 90
            // branch. The loop posts 91 times, about one second apart.
            while (i < 91) {
                try {
                    handler.post(runnableUi);
                    // The post comes before the sleep, so the first label appears at once showing
                    // 90.
                    Thread.sleep(1000);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it is not left attached to a destroyed window.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        if (handler != null) {
            // Passing null removes every pending runnable and message, including queued countdown
            // updates, so none touch the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (countThread != null) {
            // Ends the countdown loop, so it posts nothing more after destroy.
            i = 91;
            countThread.interrupt();
        }
        super.onDestroy();
    }

}

/*
 * Initializes app-wide state at startup. Only in the process named com.torverel.app does it set up
 * shared preferences, a device identifier, WeChat, MobSDK, the image loader and JPush, record the
 * version code and request server settings. In every process it builds a custom toast held by the
 * toastMgr enum singleton and keeps a static handle to itself. getServicePhoneNumber posts
 * GetAppSettings and copies each recognized setting in the response into SPF. A static slot also
 * holds the MainActivity last registered through setMainActivity.
 */
package com.torverel.app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.entity.AppSettting;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.net.NetConst;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.utils.SPF;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Set at the start of onCreate, and getSelf returns null until then.
     */
    private static BaseApplication mApp;
    private IWXAPI api;
    /**
     * Holds whatever MainActivity was last passed to setMainActivity, and is null until the first
     * call.
     */
    private static MainActivity mainActivity = null;
    public static boolean isSupportedFlash = false;
    private Gson gson = new Gson();
    @Override
    public void onCreate() {
        super.onCreate();
        // The cast holds because the application context of an app is its Application instance,
        // here this class.
        mApp = (BaseApplication) this.getApplicationContext();
        // Runs before the process check, so display works in every process. Calling display before
        // this point would dereference null fields.
        toastMgr.builder.init(mApp);
        // The app can run in more than one process; only the one named "com.torverel.app"
        // initializes the SDKs and settings. If the name isn't found, nothing below runs.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals("com.torverel.app");
            if (defaultProcess) {
                //默认进入，初始化一系列内容
                SPF.sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
                // SPF.sp must be assigned first, because this check, the setters and the settings
                // callback below all go through it. On first run a random UUID is stored, and
                // later launches keep it because getIMEI is then non-empty.
                if(TextUtils.isEmpty(SPF.getIMEI())){
                    SPF.setIEMI(UUID.randomUUID().toString());
                }
                initIWXAPI(this);
                MobSDK.init(getApplicationContext());
                setversionCode();
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
                ImageLoader.getInstance().init(configuration);
                getServicePhoneNumber();
                JPushInterface.init(this);
                JPushInterface.setDebugMode(true);
            }
        }

    }
    /**
     * 初始化微信
     */
    public void initIWXAPI(Context context) {
        // getWeiChatApi returns this object, and it stays null in any process where onCreate
        // skipped initialization.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 设置当前版本
     */
    private void setversionCode(){
        // If the package lookup fails, -1 is written to NetConst.version_code; otherwise the
        // installed versionCode is written.
        int version = -1;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetConst.version_code = version;
    }
    public static BaseApplication getSelf() {
        return mApp;
    }
    public static MainActivity getMainActivity() {
        return mainActivity;
    }
    public static void setMainActivity(MainActivity mainActivity) {
        BaseApplication.mainActivity = mainActivity;
    }
    public IWXAPI getWeiChatApi() {
        return api;
    }
    /**
     * A single-constant enum used as a singleton. Every display reuses the one Toast, view and
     * text field made in init.
     */
    public enum toastMgr {
        builder;
        private View v;
        private Toast toast;
        private TextView tv;

        private void init(Context c) {
            v = LayoutInflater.from(c).inflate(R.layout.toast, null);
            tv = (TextView) v.findViewById(R.id.tv_toast);

            toast = new Toast(c);
            toast.setView(v);
        }

        public void display(CharSequence text, int duration) {
            // Empty text is ignored, and null text throws NullPointerException at length().
            if (text.length() != 0) {
                tv.setText(text);
                toast.setDuration(duration);
                // This overload always places the toast at the bottom, 30 pixels up.
                toast.setGravity(Gravity.BOTTOM, 0, 30);
                toast.show();
            }
        }

        public void display(int Resid, int duration) {
            // Resource id 0 is skipped. Gravity is not set here, so the toast keeps whatever an
            // earlier display set on the shared Toast.
            if (Resid != 0) {
                tv.setText(Resid);
                toast.setDuration(duration);
                toast.show();
            }
        }

        /**
         * The caller chooses gravity and vertical offset, and the horizontal offset is fixed at 0.
         */
        public void display(CharSequence text, int duration, int position, int yOffset) {
            if (text.length() != 0) {
                tv.setText(text);
                toast.setDuration(duration);
                toast.setGravity(position, 0, yOffset);
                toast.show();
            }
        }
    }
    /**
     * Reads only a non-null result whose state is success. Each entry of content.GetAppSettings is
     * parsed with Gson into AppSettting, and its NAME picks which SPF setter receives its
     * SETTINGCONTENT. Names that match no check are dropped.
     */
    public void getServicePhoneNumber(){
        new AsyncHttpClient("GetAppSettings", new AsyncHttpClient.PostRunnable() {
            @Override
            public void run(JSONObject result) {
                if (result != null) {
                    try {
                        String state = result.getString("state");
                        if ("success".equals(state)) {
                            // A missing content or GetAppSettings key throws JSONException, and
                            // the catch below swallows any exception. So a bad entry stops the
                            // loop, and settings already written stay in place.
                            JSONArray jsonArray = result.getJSONObject("content")
                                    .getJSONArray("GetAppSettings");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AppSettting appSettting = gson.fromJson(jsonArray.getJSONObject(i)
                                            .toString(), AppSettting.class);
                                    // The checks are independent ifs, so one name can feed several
                                    // setters. The share-title and share-address names are each
                                    // tested twice, once for the share value and once for the
                                    // invite-share value.
                                    if ("客服电话".equals(appSettting.getNAME())){
                                        SPF.setServicePhone(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("订单延时计费分钟".equals(appSettting.getNAME())){
                                        SPF.setOrderDelayMinutes(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("最低充值额度".equals(appSettting.getNAME())){
                                        SPF.setMinimumRechargeAmount(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("超范围收费".equals(appSettting.getNAME())){
                                        SPF.setOutServiceAreaFee(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("押金金额".equals(appSettting.getNAME())){
                                        SPF.setGoldDepositAmount(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("透支金额".equals(appSettting.getNAME())){
                                        SPF.setOverdraftAmount(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("还车模式".equals(appSettting.getNAME())){
                                        SPF.setReturnVehicleMode(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("非网点还车收费".equals(appSettting.getNAME())){
                                        SPF.setOutParkingAreaFee(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("分享地址".equals(appSettting.getNAME())){
                                        SPF.setShareUrl(appSettting.getSETTINGCONTENT());
                                    }
                                    // The share-icon setting fills both the share logo and the
                                    // invite share logo.
                                    if ("分享图标".equals(appSettting.getNAME())){
                                        SPF.setShareLogo(appSettting.getSETTINGCONTENT());
                                        SPF.setInviteShareLogo(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("分享标题".equals(appSettting.getNAME())){
                                        SPF.setShareTitle(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("运营区域图片地址".equals(appSettting.getNAME())){
                                        SPF.setServiceAreaImageUrl(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("邀请规则说明".equals(appSettting.getNAME())){
                                        SPF.setInviteShareRuleUrl(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("赠券数量".equals(appSettting.getNAME())){
                                        SPF.setInviteCouponNum(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("赠券金额".equals(appSettting.getNAME())){
                                        SPF.setInviteCouponMoney(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("分享标题".equals(appSettting.getNAME())){
                                        SPF.setInviteShareTitle(appSettting.getSETTINGCONTENT());
                                    }
                                    if ("分享地址".equals(appSettting.getNAME())){
                                        SPF.setInviteShareUrl(appSettting.getSETTINGCONTENT());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }
    /**
     * Returns the name of the reported process whose pid matches. It returns null if the list is
     * null or nothing matches, and onCreate then skips all process-specific initialization.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}

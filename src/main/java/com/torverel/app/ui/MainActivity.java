/*
 * Hosts the home screen, made of a one-page pager holding the map fragment, a left drawer menu, a
 * right menu, and two title buttons that open the drawer or fetch activity notices for a logged-in
 * user. onCreate builds the views, checks the server for a newer app version and, when logged in,
 * refreshes the stored user info. A background thread broadcasts a nearby-car refresh every minute
 * to the map fragment's receiver. The lifecycle and drawer callbacks flip the isfront and
 * ishomefront flags that gate it, and onDestroy unregisters that receiver and stops the thread.
 */
package com.torverel.app.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.adapter.PageAdapter;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.base.BaseApplication;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.entity.MessageInfo;
import com.torverel.app.entity.Poi;
import com.torverel.app.entity.VersionInfo;
import com.torverel.app.imageindicator.ImageIndicatorView;
import com.torverel.app.imageindicator.NetworkImageIndicatorView;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.net.NetConst;
import com.torverel.app.slideview.SlidingMenu;
import com.torverel.app.slideview.fragment.LeftMenuFragment;
import com.torverel.app.slideview.fragment.RightMenuFragment;
import com.torverel.app.utils.DownloaderTaskUtils;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**主页面对象
 *
 *
 */

public class MainActivity extends BaseActivity {
    static final String get_chargingpoint_url = "GetChargingPointByID";
    private static final int BARCODESCAN = 0x666;
    static final String return_car_url = "ReturnVehicle";
    private static final String url_userinfo = "GetUserInfo";

    /**
     * Both action constants hold the same string, so an intent sent under either name reaches the
     * receiver registered in initTab.
     */
    public static final String BroadCast_Action_CLOSE_LEFT = "com.torverel.app.closeleft";

    public static final String Main_BroadCast_Action_CLOSE_LEFT = "com.torverel.app.closeleft";

    private ImageButton title_left_bt, title_right_bt;
    private TextView title_center_tv;

    private NoScrollViewPager home_viewpager;
    private List<Fragment> fragmentList;
    private RightMenuFragment mRightMenu;
    private LeftMenuFragment mLeftMenu;
    private DrawerLayout mydrawerlayout;


    private SlidingMenu.CanvasTransformer mTransformer;

    /**
     * Static, so it is shared by every instance; the drawer listener sets it false while the left
     * drawer is open and true once it closes, and the refresh thread reads it.
     */
    public static boolean ishomefront = true;//标记主页面是否可见
    private AmapFragment mapfragment;
    private Fragment mCurrentFragment;
    private ProgressDialog pro;

    private boolean hasMasked = false;

    private String mSDCardPath;
    private String APP_FOLDER_NAME = "TorveRelChuXing";
    protected boolean mIsEngineInitSuccess;

    public static final String Broadcast_Refresh_Near_Car = "com.xiexin.app.refreshNearcars";

    public List<Poi> NearCar = new ArrayList<Poi>();
    private boolean isfirstload = false;
    /**
     * True between onResume and onPause; the refresh thread sends its broadcast only while this is
     * set.
     */
    private boolean isfront = false;

    private AmapFragment.Receiver receiver;
    private Intent it;

    String makeorder = "UserOrderVehicle";

    private String scanCodeString = "";
    private PopupWindow window;
    private Gson gson = new Gson();
    private TextView tv_update_content;
    private TextView tv_cancle;
    private TextView tv_complete;
    private DownloadManager downloadManager;

    /**
     * Maps an open fraction t to a scale factor: after shifting t by -1, fractions up to 0.25 give
     * 1 - t and anything above gives the fixed 0.75. Example: t = 0.1 becomes -0.9, which is at
     * most -0.75, so the result is 0.9; t = 0.5 becomes -0.5, so the result is 0.75.
     */
    private static Interpolator interp = new Interpolator() {
        float val = 0.75f;

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            if (t <= -val) {
                return -t;
            } else {
                return val;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initAnimation();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        init(savedInstanceState);

        // The version check runs on every creation; a higher server version opens the update
        // dialog built in initDialog.
        getVersion();
        BaseApplication.getSelf().setMainActivity(this);
        // User info is refreshed only for a logged-in user, and the reply is written back through
        // SPF in setUserInfo.
        if (SPF.isLogin()) {

            setUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves both branches and is used only when the user is not logged in, to open
        // LoginActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_menu_left:
                if (SPF.isLogin()) {
                    openLeftMenu();
                } else {
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }


                break;
            case R.id.ib_menu_right:
                if (SPF.isLogin()) {
                    getUserMessage();
                } else {
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }


                break;


        }


    }

    /**
     * Fetches public activity notices (MessageType 2) as one large page: page 1 with up to 9999
     * entries. The progress dialog is shown before the request and dismissed first in the
     * callback, whatever the outcome. A success reply is parsed entry by entry into MessageInfo
     * and passed to showNoticeDialog. Any other state toasts that there are no activity messages,
     * and a null reply or a parse error toasts a network-data error.
     */
    private void getUserMessage() {
        if (!pro.isShowing()) {
            pro.show();
        }

        // Must be final to be captured by the anonymous callback that fills it.
        final List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
        HashMap<String, String> params = new HashMap<>();
        params.put("CurrentPage", "1");//当前第几页
        params.put("PageNum", "9999");//每页显示多少条
        params.put("MessageType", "2");//消息类型 1：系统消息 2：公共活动
        new AsyncHttpClient("GetUserMessages", new AsyncHttpClient.PostRunnable() {
            @Override
            public void run(JSONObject result) {

                if (pro.isShowing()) {
                    pro.dismiss();
                }
                if (result != null) {
                    try {

                        if (result.getString("state").equals("success")) {

                            JSONArray list = result.getJSONObject("content").getJSONArray("Messages");

                            for (int i = 0; i < list.length(); i++) {
                                MessageInfo info = gson.fromJson(list.get(i).toString(), MessageInfo.class);
                                messageInfoList.add(info);
                            }
                            showNoticeDialog(messageInfoList);
                        } else {
                            Utils.toast(mContext, "当前无活动消息");
                        }
                    } catch (Exception e) {
                        Utils.toast(mContext, "网络数据异常");
                    }
                } else {
                    Utils.toast(mContext, "网络数据异常");
                }
            }
        }).execute(params);

    }

    /***
     *弹出公告提示
     */
    private void showNoticeDialog(final List<MessageInfo> messagelist) {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_notice, null);
        NetworkImageIndicatorView imageIndicatorView = (NetworkImageIndicatorView) popupView.findViewById(R.id.network_indicate_view);
        ImageView iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
        // URLs are collected in list order, so the position reported by an item click is also the
        // index into messagelist.
        List<String> urls = new ArrayList<>();
        for (MessageInfo item : messagelist) {
            urls.add(item.IMAGEURL);
        }
        imageIndicatorView.setIndicateStyle(ImageIndicatorView.INDICATE_STYLE_DOTS);
        imageIndicatorView.setupLayoutByImageUrl(urls);
        imageIndicatorView.show();

        // The popup fills the screen and takes focus; it is kept in the window field so onPause
        // can dismiss it.
        window = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        // The pager supplies the window the popup attaches to; Gravity.CENTER with zero offsets
        // centres it there.
        window.showAtLocation(home_viewpager, Gravity.CENTER, 0, 0);
        imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Opens the tapped notice with its id, title and URL as extras, then closes the
                // popup.
                it = new Intent(mContext, MessageWapActivity.class);
                it.putExtra("messageId", messagelist.get(position).ID);
                it.putExtra("title", messagelist.get(position).MESSAGETITLE);
                it.putExtra("url", messagelist.get(position).MESSAGEURL);
                startActivity(it);
                window.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isfront stops the minute refresh broadcasts until onResume sets it again.
        isfront = false;
        // A showing notice popup is dismissed and its reference cleared whenever the activity
        // pauses.
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }

    }

    /**
     * Asks the AppAutoUpdate endpoint for the current version with no parameters. When the
     * server's AndroidVersion is above NetConst.version_code, the update dialog opens with the
     * server's remark and download URL. For example, local 5 and server 6 opens it, while 6 and 6
     * only logs. Any exception, including one from a null reply or missing keys, is caught and
     * printed, leaving the screen unchanged.
     */
    private void getVersion() {
        new AsyncHttpClient("AppAutoUpdate", new AsyncHttpClient.PostRunnable() {

            @Override
            public void run(JSONObject result) {
                try {
                    String state = result.getString("state");
                    if (state.equals("success")) {
                        VersionInfo info = gson.fromJson(result.getJSONObject("content").getJSONObject("AppVersion").toString(), VersionInfo.class);
                        if (NetConst.version_code < info.AndroidVersion) {
                            initDialog(info.AndroidUpdataRemark, info.AndroidUrl);
                        } else {
                            Ld.d("MainActivity", "已经是最新版本");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).execute();
    }


    /**
     * The dialog ignores the back key and outside touches, and its cancel button is set GONE, so
     * the visible way out is the update button. That button dismisses the dialog and starts
     * DownloaderTaskUtils on the given URL.
     */
    private void initDialog(String androidupdataremark, final String url) {
        View updateView = LayoutInflater.from(this).inflate(R.layout.updateversion_dialog, null);
        tv_update_content = (TextView) updateView.findViewById(R.id.tv_update_content);

        tv_cancle = (TextView) updateView.findViewById(R.id.tv_cancle);
        tv_cancle.setVisibility(View.GONE);
        tv_complete = (TextView) updateView.findViewById(R.id.tv_complete);
        tv_update_content.setText(androidupdataremark);
        final Dialog dialog;
        dialog = new Dialog(this, R.style.Theme_Light_Dialog);
        dialog.setContentView(updateView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DownloaderTaskUtils task = new DownloaderTaskUtils(MainActivity.this);
                task.execute(url);
            }
        });


    }

    /**
     * Reloads the logged-in user's profile with an empty parameter map. On success the UserInfo
     * object is parsed into LoginResult and saved through SPF; otherwise the server's message is
     * toasted. A null reply is ignored and a JSON error is only printed.
     */
    private void setUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        new AsyncHttpClient(url_userinfo, new AsyncHttpClient.PostRunnable() {
            @Override
            public void run(JSONObject result) {
                if (result != null) {

                    try {
                        if (result.getString("state").equals("success")) {
                            JSONObject userinfo = result.getJSONObject("content").getJSONObject("UserInfo");
                            LoginResult res = gson.fromJson(userinfo.toString(), LoginResult.class);
                            Ld.e("userinfo", res.toString());
                            SPF.setUserInfo(res);
                        } else {
                            toast(result.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).execute(params);
    }


    /**
     * 点击左按钮关闭左侧菜单
     */
    public void closeLeftMenu() {
        mydrawerlayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * 点击左菜单按钮打开侧滑菜单
     */
    public void openLeftMenu() {

        // Opening fires the drawer listener set in init, which clears ishomefront and reloads the
        // deposit state.
        mydrawerlayout.openDrawer(Gravity.LEFT);

    }


    /**
     * 初始化选项卡
     */
    private void initTab() {
        // The fragment must exist before its Receiver, because Receiver is an inner class bound to
        // that fragment instance.
        mapfragment = new AmapFragment();
        if (mapfragment != null) {
            receiver = mapfragment.new Receiver();
            IntentFilter filter = new IntentFilter();
            // The receiver takes the close-left action, the nearby-car refresh sent by
            // mFreshThread and a return-car success action; onDestroy unregisters it.
            filter.addAction(BroadCast_Action_CLOSE_LEFT);
            filter.addAction(Broadcast_Refresh_Near_Car);
            filter.addAction("com.asiasofti.banma.returncarsuccess");
            registerReceiver(receiver, filter);
        }
        // The pager's adapter holds a single page, the map fragment.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(mapfragment);
        PageAdapter mPagerAdapter = new PageAdapter(getSupportFragmentManager(), fragmentList);
        home_viewpager.setOffscreenPageLimit(1);
        home_viewpager.setAdapter(mPagerAdapter);
        title_left_bt.setOnClickListener(this);
        title_right_bt.setOnClickListener(this);

    }

    /**
     * Order matters: setContentView must come before initview, and initview before initTab,
     * because initTab reads home_viewpager and the title buttons that initview looks up.
     */
    private void init(Bundle savedInstanceState) {
        initAnimation();
        setContentView(R.layout.activity_main);
        initview();
        initTab();
        mydrawerlayout = (DrawerLayout) findViewById(R.id.my_DrawerLayout);
        // The scrim colour shades the content while a drawer is open.
        mydrawerlayout.setScrimColor(getResources().getColor(R.color.drawer_shadow));

        // On a fresh start the left and right menus are created and added under the tags "Left" and
        // "Right". After recreation they are read back from the bundle entries that
        // onSaveInstanceState writes under the same keys.
        if (savedInstanceState == null) {
            mLeftMenu = new LeftMenuFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, mLeftMenu, "Left").commit();
            mRightMenu = new RightMenuFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.id_right_menu_frame, mRightMenu, "Right").commit();
        } else {
            mLeftMenu = (LeftMenuFragment) getSupportFragmentManager().getFragment(savedInstanceState, "Left");
            mRightMenu = (RightMenuFragment) getSupportFragmentManager().getFragment(savedInstanceState, "Right");
        }

        // Tracks drawer visibility in ishomefront for the refresh thread. On opening, it also
        // records the left menu as current and, for a logged-in user with the menu present, asks
        // it to reload the deposit state.
        mydrawerlayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                ishomefront = true;
                super.onDrawerClosed(drawerView);
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                ishomefront = false;
                mCurrentFragment = mLeftMenu;
                if (SPF.isLogin() && null != mLeftMenu) {
                    mLeftMenu.getGetDepositState();
                }
                super.onDrawerOpened(drawerView);
            }
        });
    }

    private void initview() {
        title_left_bt = (ImageButton) findViewById(R.id.ib_menu_left);
        title_left_bt.setBackgroundResource(R.drawable.home_header_left_bt_bg_selector);

        title_right_bt = (ImageButton) findViewById(R.id.ib_menu_right);
        title_right_bt.setBackgroundResource(R.drawable.home_header_right_bt_bg_selector);
        title_center_tv = (TextView) findViewById(R.id.tv_load_course);
        home_viewpager = (NoScrollViewPager) findViewById(R.id.home_viewpager);
        title_center_tv.setText(R.string.app_name);
        // Starting mFreshThread here means initview may run only once per instance, since a Thread
        // can be started only once.
        isfirstload = true;
        mFreshThread.start();
        // getUserMessage shows and dismisses this dialog, so it must be created before either
        // title button can be clicked.
        pro = new ProgressDialog(mContext);
        pro.setMessage("数据加载中,请稍后...");
        pro.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns false when external storage is not mounted or when creating the folder throws.
     * Otherwise it makes sure the app folder exists under the storage root and returns true.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * Builds a transformer that scales the canvas about its centre by interp's factor for the open
     * fraction, e.g. 0.9 at 10% open and 0.75 from 25% onward.
     */
    private void initAnimation() {
        mTransformer = new SlidingMenu.CanvasTransformer() {

            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {

                canvas.scale(interp.getInterpolation(percentOpen), interp.getInterpolation(percentOpen), canvas.getWidth() / 2, canvas.getHeight() / 2);

            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the menus under "Left" and "Right", the keys init reads back on recreation.
        getSupportFragmentManager().putFragment(outState, "Left", mLeftMenu);
        getSupportFragmentManager().putFragment(outState, "Right", mRightMenu);
        super.onSaveInstanceState(outState);
    }


    private String getSdcardDir() {
        // Compared case-insensitively against MEDIA_MOUNTED; any other state, such as read-only,
        // yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    @Override
    public void onResume() {
        // Setting isfront lets the refresh thread broadcast again.
        isfront = true;
        super.onResume();
    }



    // Asks the map to refresh nearby cars every minute while the home page is visible
    private Thread mFreshThread = new Thread() {
        @Override
        public void run() {
            // Runs until interrupted: onDestroy calls interrupt, sleep throws and the loop breaks.
            // An interrupt that arrives between sleeps sets the flag, so the next sleep throws at
            // once.
            while (true) {
                try {
                    sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                // All three must hold: the activity is resumed, the drawer is closed and the map
                // fragment exists.
                if (isfront && ishomefront && mapfragment != null) {
                    sendBroadcast(new Intent(Broadcast_Refresh_Near_Car));
                }

            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initTab registered, when there is one.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        mFreshThread.interrupt();


    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按返回键
            long secondTime = System.currentTimeMillis();

            // A second back press within 2000 ms exits the process; otherwise the hint is shown
            // and this press becomes the reference. Example: presses at 10000 and 11500 ms are
            // 1500 apart, so the second exits, while presses 3000 ms apart only show the hint
            // twice. The back key is always reported as handled.
            if (secondTime - firstTime > 2000) {
                toast("再按一次退出");
                // 保存第一次按下的时间
                firstTime = secondTime;
            } else {
                System.exit(0);
                // 当在2秒中内按第二次,销毁应用
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


}

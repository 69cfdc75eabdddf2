/*
 * Shows the signed-in user's account screen: avatar, nickname and real-name certification state,
 * all read through SPF and redrawn on every resume. Tapping the avatar opens a bottom dialog whose
 * camera and album choices start other activities. onActivityResult scales the returned picture
 * and stores it, JPEG- then Base64-encoded, in imageData. uploadData then posts it with uploadTag,
 * and parseUserInfoResult saves the returned user info and redraws the screen. Nickname and
 * certification taps open InputActivity and IdentityAuthenticationActivity, and their results or a
 * login result call initData again. The quit button asks for confirmation before resetting stored
 * ids and finishing.
 */
package com.torverel.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.entity.LoginResult;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description: 个人信息
 */
public class UserInfoActivity extends BaseActivity {
    /** 日志标签 */
    private static final String TAG = "UserInfoActivity";
    /** 拍照 */
    public static final int TAKE_PHOTO = 0x01;
    /** 相册 */
    public static final int ALBUM = 0x02;

    /**
     * Endpoint name handed to AsyncHttpClient in uploadData; the same call both uploads the
     * picture and returns the updated user record.
     */
    private static final String url_userinfo = "SetUserInfo";

    private Gson gson = new Gson();

    /**
     * Decode settings prepared in initViews: half width and height, 2 bytes per pixel.
     */
    public BitmapFactory.Options options = new BitmapFactory.Options();

    /**
     * Sent as the SetType parameter; onClick sets it to 1 just before the avatar picker opens.
     */
    private int uploadTag;

    private ImageView iv_touxiang;
    private LinearLayout ll_nicheng;
    private LinearLayout ll_renzheng;
    private LinearLayout ll_touxiang;
    private LinearLayout ll_deposit_state;
    private TextView tv_nicheng_state;
    private TextView tv_renzheng_state;

    private TextView bt_quit;

    /**
     * Created anew by each showPopWindow call; the camera, album and dismiss clicks close it, and
     * those views only exist inside this dialog.
     */
    private Dialog Popdialog;

    /**
     * Target file for the camera shot, chosen before the camera starts so onActivityResult can
     * read it back.
     */
    private File tempFile;
    private EditText et_name;
    private Button bt_cancle;
    private Button bt_submit;

    private ProgressDialog pro;
    /**
     * Base64 JPEG payload handed from onActivityResult to uploadData; the upload callback sets it
     * back to null.
     */
    private String imageData;
    private DisplayImageOptions dilOptions;
    private LinearLayout ll_phone;
    private LinearLayout ll_name;
    private LinearLayout ll_shenfenzheng;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run before initViews, because the findViewById calls need the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setView(R.layout.user_info, LAYOUT_TYPE_HEADER);
        setHeaderBar("账户信息");
        initViews();
        registerListener();
    }

    /**
     * 方法描述： 实例化控件 参数：
     */
    private void initViews() {
        // An inSampleSize of 2 halves each side, so a 2000x1000 image decodes as 1000x500, a
        // quarter of the pixels.
        options.inSampleSize = 2;

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        ll_touxiang = (LinearLayout) findViewById(R.id.ll_touxiang);
        ll_nicheng = (LinearLayout) findViewById(R.id.ll_nicheng);
        ll_renzheng = (LinearLayout) findViewById(R.id.ll_renzheng);
        ll_deposit_state = (LinearLayout) findViewById(R.id.ll_deposit_state);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_nicheng_state = (TextView) findViewById(R.id.tv_nicheng_state);
        tv_renzheng_state = (TextView) findViewById(R.id.tv_renzheng_state);

        bt_quit = (TextView) findViewById(R.id.bt_quit);

        // One progress dialog is reused for every upload; it cannot be closed by tapping outside,
        // so it stays until the upload callback dismisses it.
        pro = new ProgressDialog(mContext);
        pro.setMessage("正在上传图片，请稍后...");
        pro.setCanceledOnTouchOutside(false);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate makes changes saved by other screens show
        // up when the user comes back.
        initData();
    }

    /**
     * 方法描述： 初始化 参数：
     */
    private void initData() {
        dilOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_login_top)
                .cacheInMemory(true)//加载图片时自己添加缓存
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_login_top)
                .showImageOnFail(R.drawable.icon_login_top)
                .imageScaleType(ImageScaleType.EXACTLY)//设置图片的比例
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Loads the stored avatar URI, falling back to the default drawable while loading, on an
        // empty URI or on failure.
        ImageLoader.getInstance().displayImage(SPF.getHeadportrait(), iv_touxiang, dilOptions);

        // Shows the stored nickname, or the unset label when it is null or empty.
        tv_nicheng_state.setText(StringUtils.isNullOrEmpty(SPF.getNickname()) ? "未设置" : SPF.getNickname());

        // The certification label is set only when a state is stored; otherwise the layout's own
        // text stays.
        if (!StringUtils.isNullOrEmpty(SPF.getRealnamecertification())) {
            tv_renzheng_state.setText(getRealNameState());
            // Only state "1" is shown in red; the other states keep the default colour.
            if ("未认证".equals(getRealNameState())) {
               tv_renzheng_state.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    /**
     * Maps the stored certification code to a label: "1" gives the not-certified text, "2"
     * submitted, "3" failed, and any other value certified. For example, "2" yields the submitted
     * label.
     */
    public static String getRealNameState() {
        String state = SPF.getRealnamecertification();
        return state.equals("1") ? "未认证" : (state.equals("2") ? "提交申请" : (state.equals("3") ? "认证失败" : "已认证"));
    }

    private Bitmap getHeadPortrait() {
        // decodeFile returns null when the path is missing or unreadable, and the default icon is
        // used in that case.
        Bitmap bm = BitmapFactory.decodeFile(SPF.getHeadPortraitPath());
        if (bm == null) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.my_icon_default);
        }
        return bm;
    }

    private CharSequence showPhoneNum() {
        String phone = SPF.getBindphone();
        // Only an 11-character number is masked: "13812345678" keeps the first 3 and the last 4
        // characters, giving "138****5678". Any other length shows the unset label.
        if (!StringUtils.isNullOrEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            return "未设置";
        }
    }

    /**
     * 方法描述： 注册侦听 参数：
     */
    private void registerListener() {
        ll_renzheng.setOnClickListener(this);
        ll_deposit_state.setOnClickListener(this);
        ll_nicheng.setOnClickListener(this);
        ll_touxiang.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
    }

    /** 真实姓名 */
    public static final int REQUEST_CODE_EDITREALNAME = 0x48;
    /** 昵称 */
    public static final int REQUEST_CODE_EDITNICKNAME = 0x49;
    /** 绑定手机 */
    public static final int REQUEST_CODE_EDITBINDPHONE = 0x50;
    /** 重新登陆 */
    public static final int RESULT_CODE_NEEDRELOGIN = 0x58;
    /** 重新登陆 */
    public static final int REQUEST_CODE_LOGIN = 0x51;
    /** 实名认证 */
    public static final int REQUEST_CODE_RENZHENG = 0x60;

    /**
     * @see com.torverel.app.base.BaseActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // type stays -1 unless a branch below wants InputActivity; requestCode then carries the
        // result back to onActivityResult.
        int type = -1;
        String data = null;
        int requestCode = -1;
        switch (v.getId()) {
            case R.id.tv_camera:
                // The file must be kept in tempFile, because the camera writes into it and
                // onActivityResult reads it back under TAKE_PHOTO.
                tempFile = Utils.getTempPath();
                startActivityForResult(Utils.createShotIntent(UserInfoActivity.this, tempFile), TAKE_PHOTO);
                Popdialog.dismiss();
                break;
            case R.id.tv_album:
                // ACTION_PICK with an image type lets any gallery app answer; the chosen URI comes
                // back under ALBUM.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, ALBUM);
                Popdialog.dismiss();
                break;
            case R.id.tv_dismiss:
                Popdialog.dismiss();
                break;
            case R.id.ll_renzheng:
                // Certification can only be started from state "1" or "3". Any other stored state
                // just shows its label as a toast.
                if ("1".equals(SPF.getRealnamecertification()) || "3".equals(SPF.getRealnamecertification())) {
                    startActivityForResult(new Intent(this, IdentityAuthenticationActivity.class), REQUEST_CODE_RENZHENG);
                } else {
                    toast(getRealNameState());
                }
                break;
            case R.id.ll_deposit_state:
                Intent it = new Intent(mContext, DepositActivity.class);
                startActivityForAnima(it);
                break;
            case R.id.ll_touxiang:
                uploadTag = 1;
                showPopWindow();
                break;
            case R.id.ll_nicheng:
                // Type 3 and the current nickname go to InputActivity through the shared launch
                // block after the switch.
                type = 3;
                data = SPF.getNickname();
                requestCode = REQUEST_CODE_EDITNICKNAME;
                break;
            case R.id.bt_quit:
                // Exiting is offered only while logged in; otherwise a toast explains why nothing
                // happens.
                if (SPF.isLogin()) {
                    initExitDialog();
                } else {
                    toast("您当前未登录");
                }
                break;
            default:
                break;
        }
        if (type != -1) {
            Intent it = new Intent(mContext, InputActivity.class);
            it.putExtra("type", type);
            it.putExtra("data", data);
            startActivityForResultAndAnima(it, requestCode);

        }
        // Every click, handled here or not, is also passed on to BaseActivity.
        super.onClick(v);
    }

    /**
     * 方法描述： 上传图片数据 参数：
     */
    private void uploadData() {
        // The dialog is shown before the request starts and dismissed in the callback, so the user
        // cannot start a second upload through the screen meanwhile.
        pro.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content", imageData);
        params.put("SetType", "" + uploadTag);
        new AsyncHttpClient(url_userinfo,
                new AsyncHttpClient.PostRunnable() {
                    @Override
                    public void run(JSONObject result) {
                        pro.dismiss();
                        // Clearing the payload releases the large Base64 string once the request
                        // has finished.
                        imageData = null;
                        parseUserInfoResult(result);
                    }
                }).execute(params);
    }

    /**
     * 方法描述： 解析返回结果 参数：
     */
    protected void parseUserInfoResult(JSONObject result) {
        if (result != null) {
            try {
                // A successful reply is expected to look like
                // {"state":"success","content":{"UserInfo":{...}},"message":...}. A missing key
                // throws JSONException, which is only printed.
                if (result.getString("state").equals("success")) {
                    JSONObject userinfo = result.getJSONObject("content").getJSONObject("UserInfo");
                    // Gson maps the UserInfo object onto LoginResult, which is then written to
                    // preferences before the screen is refreshed.
                    LoginResult res = gson.fromJson(userinfo.toString(), LoginResult.class);
                    SPF.setHeadportrait(res.getHEADPORTRAIT());
                    SPF.setUserInfo(res);
                    toast(result.getString("message"));
                    ImageLoader.getInstance().displayImage(res.getHEADPORTRAIT(), iv_touxiang, dilOptions);
                    // initData redraws the nickname and certification state from the newly stored
                    // values.
                    initData();
                } else {
                    toast(result.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 方法描述： bitmap转Base64 参数： Bitmap bitmap：
     */
    public static String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // ByteArrayOutputStream keeps its buffer after close, so toByteArray still returns the
            // full encoded bytes.
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure while compressing or encoding gives null rather than an exception.
            return null;
        } finally {
            // Closing a ByteArrayOutputStream again has no effect; this finally block repeats the
            // earlier flush and close.
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static Bitmap readBitmap(String imgPath) {
        Bitmap bitmap = null;
        try {
            // A missing or undecodable file yields null, and decode exceptions are swallowed, so
            // callers only need a null check.
            bitmap = BitmapFactory.decodeFile(imgPath);
        }catch (Exception e){
        }
        return bitmap;
    }


    /**
     * 方法描述： pop 参数：
     */
    protected void showPopWindow() {
        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;
        Popdialog = new Dialog(this, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.add_pic_dialogs, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Setting the width to the screen width in pixels, with bottom gravity below, makes the
        // dialog span the full width at the bottom edge.
        params.width = width;
        Popdialog.setContentView(view, params);
        Popdialog.getWindow().setGravity(Gravity.BOTTOM);
        Popdialog.show();
        // The three options send their clicks to this activity's onClick, which handles the
        // camera, album and dismiss ids.
        tv_camera.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_dismiss.setOnClickListener(this);
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // The re-login result is checked first, whatever the request code. It starts login with
        // request code 833, and a later result of 834 for that request is handled in the next
        // branch.
        if (resultcode == RESULT_CODE_NEEDRELOGIN) {
            startActivityForResultAndAnima(new Intent(mContext, LoginActivity.class), 833);
        } else if ((resultcode == RESULT_OK
                && (REQUEST_CODE_EDITREALNAME == requestcode
                || REQUEST_CODE_EDITNICKNAME == requestcode
                || REQUEST_CODE_EDITBINDPHONE == requestcode || requestcode == REQUEST_CODE_LOGIN))
                || (resultcode == 834 && requestcode == 833)) {
            initData();
        } else if (requestcode == TAKE_PHOTO && resultcode == RESULT_OK) {
            Bitmap bitmap = null;
            try {
                // When tempFile is null, the path is taken from the URI the camera returned,
                // through uri2path.
                if (tempFile == null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        tempFile = new File(uri2path(uri));
                    }
                }
                // An empty or absent file skips processing with no message shown.
                if (tempFile != null && tempFile.length() > 0) {
                    try {
                        bitmap = Utils.compressForupload(tempFile.getAbsolutePath());
                    }catch (OutOfMemoryError e){e.printStackTrace();}

                    if (bitmap == null) {
                        toast("提取图片失败");
                        Ld.d(TAG, "bitmap==null");
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // JPEG at quality 80 is written into memory. The bitmap is recycled once
                        // its bytes are in bos, before the Base64 step.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                            bitmap.recycle();
                            imageData = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                            Ld.e("data", imageData);
                            uploadData();
                        } else {
                            toast("提取图片失败");
                            Ld.d(TAG, "bitmap.compress failed ");
                        }
                    }
                }
            } catch (Exception e) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                toast("获取图片失败");
                e.printStackTrace();
            }
        } else if (requestcode == ALBUM && resultcode == RESULT_OK) {
            Bitmap bitmap = null;
            try {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String path ;
                    // A file URI already holds the filesystem path; other schemes are resolved
                    // through the media store column in uri2path.
                    if (imageUri.getScheme().equals("file")) {
                        path = imageUri.getPath();
                    }else{
                        path=uri2path(imageUri);
                    }
                    bitmap = Utils.compressForupload(path);
                    if (bitmap == null) {
                        toast("获取图片失败");
                        Ld.d(TAG, "Utils.compressForupload(path)==null");
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                            bitmap.recycle();
                            imageData = Base64.encodeToString(bos.toByteArray(),
                                    Base64.DEFAULT);
                            Ld.e("data", imageData);
                            // Only the album path also writes the payload to external storage
                            // before uploading.
                            fileSave(imageData);
                            uploadData();
                        } else {
                            toast("获取图片失败");
                            Ld.d(TAG, "bitmap.compress failed");
                        }
                    }

                } else {
                    toast("获取图片失败");
                    Ld.d(TAG, "iamgeuri==null");
                }
            } catch (Exception e) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                toast("获取图片失败");
                Ld.d(TAG, "获取图片出现异常");
                e.printStackTrace();
            }
        } else if (requestcode == REQUEST_CODE_RENZHENG && resultcode == IdentityAuthenticationActivity.RESULT_BACK_RENZHENG) {
            initData();
        }
    }

    /**
     * Reads the media store data column from the first row of the query. A missing column or an
     * empty result throws, and the callers' catch blocks turn that into a failure toast.
     */
    private String uri2path(Uri imageUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }


    public void fileSave(String data) {
        // Nothing is written unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //取得sdcard文件路径
            File sdCardDir = Environment.getExternalStorageDirectory();
            // Each call overwrites the same file at the root of external storage.
            File sdFile = new File(sdCardDir, "dataCode.txt");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(sdFile);
                // The string is stored through Java serialization, not as plain text, so it must
                // be read back with ObjectInputStream.
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(data);
                oos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initExitDialog() {
        View exitView = LayoutInflater.from(mContext).inflate(R.layout.dialog_order, null);
        TextView tv_message = (TextView) exitView.findViewById(R.id.tv_message);
        TextView tv_dismiss = (TextView) exitView.findViewById(R.id.tv_dismiss);
        TextView tv_ok = (TextView) exitView.findViewById(R.id.tv_ok);
        tv_message.setText("确定退出？");
        tv_ok.setText("退出");
        tv_dismiss.setText("取消");
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        dialog.setContentView(exitView);
        // Touching outside and the back key are both disabled, so the dialog only closes through
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the stored ids before finishing, so the screen that comes back
                // sees the reset values.
                dialog.dismiss();
                ClearUserinfo();
                finish();
            }
        });
    }

    /**
     * Resets the stored user id and the second account flag to "0"; the other SPF fields stay as
     * they are.
     */
    private void ClearUserinfo() {
        SPF.setUserId("0");
        SPF.setIsraiseuser("0");
    }
}

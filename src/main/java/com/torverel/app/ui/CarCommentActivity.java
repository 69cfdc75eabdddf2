/*
 * Lets the user write or edit a vehicle comment. The screen opens with the text passed as
 * "secondmessage". Both initView and the TextWatcher keep the confirm button enabled only while
 * the trimmed text is non-empty. Pressing confirm does not contact the server: it returns the
 * trimmed text to the caller under "backmessage" with result code RESULT_SUCCESS and closes.
 * setComment posts the text, the vehicle ID and the saved nickname to AddVehicleComments. It is
 * called from onActivityResult when a login started by its own lost-session branch returns result
 * code 834.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 车辆评论
 * 
 */
public class CarCommentActivity extends BaseActivity {

	private TextView tv_ok;
	private EditText et_comment;
	protected static final int RESULT_SUCCESS = 2;
	private Intent intent;
	/**
	 * VehicleID and secondmessage come from the launching intent's "vid" and "secondmessage"
	 * extras; content holds the text last posted by setComment.
	 */
	private String VehicleID,content,secondmessage;
	private ProgressDialog dialog;
	private static final String URL_COMMENT = "AddVehicleComments";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.car_comment, LAYOUT_TYPE_HEADER);
		setHeaderBar("评论");
		fetchIntent();
		initView();
	}
    
	private void fetchIntent() {
	    VehicleID = getIntent().getStringExtra("vid");
	    secondmessage = getIntent().getStringExtra("secondmessage");
    }
	
	private void initView() {
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		
    	dialog = new ProgressDialog(mContext);
    	dialog.setCanceledOnTouchOutside(false);
    	
    	// The button state below is set by hand because this setText runs before the watcher is
    	// attached and so does not trigger it.
    	et_comment.setText(secondmessage);
    	//设置默认按钮点击否
    	if(secondmessage==null||secondmessage.trim().equals("")){
    		tv_ok.setEnabled(false);
    		tv_ok.setBackgroundResource(R.drawable.shape_commit_gray);
    	}else{
    		tv_ok.setEnabled(true);
    		tv_ok.setBackgroundResource(R.drawable.shape_background);
    	}
    	
    	//获取输入改变的二次评论按钮点击
    	et_comment.addTextChangedListener(textWatcher);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_ok:
			String leavemessage = et_comment.getText().toString().trim();
			// Rejects whitespace-only text before returning anything to the caller.
			if(TextUtils.isEmpty(leavemessage)){
				Utils.toast(mContext, "您当前还没有编辑内容");
				break;
			}
			
			intent = new Intent();
			intent.putExtra("backmessage",leavemessage);
			setResult(RESULT_SUCCESS, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result, so the caller receives no comment text.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 	发表评论内容
	 */
	private void setComment(){
    	content = et_comment.getText().toString();
    	if(StringUtils.isNullOrEmpty(content)){
    		toast("评论内容不能为空！");
    	}else{
    		// The blocking dialog is shown only once the text passes the check, and the callback
    		// dismisses it before reading the reply.
    		dialog.show();
    		HashMap<String,String> params = new HashMap<>();
    		params.put("VehicleID",VehicleID);
    		params.put("UserNickName",SPF.getNickname());
    		params.put("Content",content);
    		new AsyncHttpClient(URL_COMMENT, new AsyncHttpClient.PostRunnable() {
				
				@Override
				public void run(JSONObject result) {
					dialog.dismiss();
					if(result != null){
						try {
							String state = result.getString("state");
						// On success the screen closes without setting a result; only "login"
						// starts the re-login flow, and any other state just shows the server's
						// message.
						if(state.equals("success")){
							toast(result.getString("message"));
							finish();
						} else if ("failed".equals(state)){
							toast(result.getString("message"));
						}else if ("login".equals(state)){
							toast("您的账号已在其他终端登陆，请重新登陆");
	        				Intent it = new Intent(mContext,LoginActivity.class);
	        				startActivityForResultAndAnima(it, 833);
						} else {
							toast(result.getString("message"));
						}
						} catch (Exception e) {
							toast("解析数据异常");
							e.printStackTrace();
						}
					}else{
						toast("网络数据异常");
					}
				}
			}).execute(params);
    	}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 重新登录成功后再次提交评论
        if (requestCode == 833 && resultCode == 834) {
            setComment();
        }
    }

	private TextWatcher textWatcher = new TextWatcher() {  
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before, int count) { 
	    				//光标后输入时
	    				if(s.toString().trim().equals("")){
	    					//按钮点击否
	    					tv_ok.setEnabled(false);
	    					//这个按钮的背景图片
	    					tv_ok.setBackgroundResource(R.drawable.shape_commit_gray);
	    				}else{
	    					tv_ok.setEnabled(true);
	    					tv_ok.setBackgroundResource(R.drawable.shape_background);
	    				}
	    			}  
	              
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	    }  
	              
	    @Override  
	    public void afterTextChanged(Editable s) {  
	    }  
	}; 
	
	
}

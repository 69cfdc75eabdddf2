package com.torverel.app.slideview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseFragment;
import com.torverel.app.entity.MessageInfo;
import com.torverel.app.entity.RaiseInfo;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.ui.AgreementsAndAbouts;
import com.torverel.app.ui.BindBankCardActivity;
import com.torverel.app.ui.CarBuildHistoryActivity;
import com.torverel.app.ui.JoinUsActivity;
import com.torverel.app.ui.LoginActivity;
import com.torverel.app.ui.MessageActivity;
import com.torverel.app.ui.MyBanmabiActivity;
import com.torverel.app.ui.MyCarInfoActivity;
import com.torverel.app.ui.MyCarOderHistoryActivity;
import com.torverel.app.utils.Ld;
import com.torverel.app.utils.NetWorkHelper;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 侧滑控制类&圈子
 */
public class RightMenuFragment extends BaseFragment implements
		View.OnClickListener {


    private FrameLayout mParentView;
	private String URL_SCHEDULE = "GetUserRaiseApply";
	private Intent intent = new Intent();
	private Gson gson = new Gson();
	private Boolean joinRaise = false;
    protected RaiseInfo info;
    protected MessageInfo messagecount;
    private TextView tv_message_count;
    public static final int REQUESE_CODE_JOINUS = 836;
	public static final int RESULT_CODE_JOINUS = 837;
	LayoutInflater inflater;
	String URL_UNREADMESSAGECOUNT = "GetNoReadMessageCount";

	public boolean hasJoin = false;

	@Override
	public void onResume() {
		super.onResume();
		if(SPF.isJoin()&&SPF.isLogin()){
			getUnReadMessage();
		}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_raise_banlance:
			intent.setClass(mContext, MyBanmabiActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_raise_mycar:
			intent.setClass(mContext, MyCarInfoActivity.class);
			startActivity(intent);
			break;
			case R.id.ll_raise_message:
				intent.putExtra("ModuleType","2");
				intent.setClass(mContext, MessageActivity.class);
				startActivity(intent);
				break;
		case R.id.ll_raise_car_history:
			intent.setClass(mContext, MyCarOderHistoryActivity.class);
			startActivity(intent);
            break;
            case R.id.ll_raise_baoyang_history:
                intent=new Intent();
                intent.setClass(mContext,CarBuildHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_raise_zhanghushezhi:
                intent=new Intent();
                intent.setClass(mContext,BindBankCardActivity.class);
                startActivity(intent);
                break;
		case R.id.ll_raise_about_us:
			if(NetWorkHelper.isNetworkAvailable(mContext)){
				intent.setClass(mContext, AgreementsAndAbouts.class);
				intent.putExtra("showtype", AgreementsAndAbouts.JOINAgreement);
				startActivity(intent);
			}else{
				Utils.toast(mContext, "没有检测到网络");
				return;
			}
			break;
		case R.id.ll_raise_connect_us:
			if(NetWorkHelper.isNetworkAvailable(mContext)){
				intent.setClass(mContext, AgreementsAndAbouts.class);
				intent.putExtra("showtype", AgreementsAndAbouts.CALLUS);
				startActivity(intent);
			}else{
				Utils.toast(mContext, "没有检测到网络");
				return;
			}
			break;
		case R.id.bt_join:
			if(SPF.getUserId().equals("0")){
				Toast.makeText(getActivity(), "您还没有登录！", Toast.LENGTH_SHORT).show();
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, 833);
			}else{
				Ld.e("userid",SPF.getUserId());
				intent.setClass(mContext, JoinUsActivity.class);
				intent.putExtra("joinRaise", joinRaise);
				startActivityForResult(intent, REQUESE_CODE_JOINUS);
			}
			break;
		}
		mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//activity切换动画
	}

	public void getSchedule() {
		Map<String, String> param = new HashMap<String, String>();
		AsyncHttpClient client = new AsyncHttpClient(URL_SCHEDULE,
				new AsyncHttpClient.PostRunnable() {

					@Override
					public void run(JSONObject jSon) {
						try {
							if (jSon.getString("state").equals("success")) {
								JSONObject raiseinfo=jSon.getJSONObject("content").getJSONObject("UserRaiseReplyInfo");
								info = gson.fromJson(raiseinfo.toString(),
										RaiseInfo.class);
								if(info.STATE.equals("1")){
									joinRaise = true;
								}
								if (info.STATE.equals("2")) {
                                    SPF.setIsraiseuser("1");
									setConentView();
									Toast.makeText(getActivity(),
											info.STATE_MESSAGE,
											Toast.LENGTH_SHORT).show();
								}
								if (info.STATE.equals("3")) {
								}
							}
						} catch (Exception e) {
						}
					}
				});
		client.execute(param);
	}

	@Override
	protected View initView(LayoutInflater layoutInflater) {
		this.inflater=layoutInflater;
		mParentView = (FrameLayout) layoutInflater.inflate(
				R.layout.menu_right_frag, null);
		setConentView();
		return mParentView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	public void setConentView() {
		View contentView;
		if (SPF.isLogin()) {
			if (SPF.isJoin()) {
				hasJoin = true;
				contentView = inflater.inflate(R.layout.menu_right_frag_join, null);
                tv_message_count = (TextView) contentView.findViewById(R.id.tv_message_count);
				initData(contentView);
				setlisteners(contentView);
                getUnReadMessage();
			} else {
				getSchedule();
				contentView = inflater.inflate(R.layout.menu_right_frag_no_join, null);
				contentView.findViewById(R.id.bt_join).setOnClickListener(this);
			}
		} else {
			contentView = inflater.inflate(R.layout.menu_right_frag_no_join, null);
			contentView.findViewById(R.id.bt_join).setOnClickListener(this);
		}

		mParentView.removeAllViews();
		mParentView.addView(contentView);
	}

	private void initData(View v) {
	}
    public void getUnReadMessage() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("ModuleType","2");
        AsyncHttpClient client = new AsyncHttpClient(URL_UNREADMESSAGECOUNT,
                new AsyncHttpClient.PostRunnable() {

                    @Override
                    public void run(JSONObject jSon) {
                        try {
                            if (jSon.getString("state").equals("success")) {
                                JSONObject messageinfo=jSon.getJSONObject("content");
                                messagecount = gson.fromJson(messageinfo.toString(),
                                        MessageInfo.class);
                                if(!StringUtils.isNullOrEmpty(messagecount.COUNT))
                                {
                                    if(messagecount.COUNT.equals("0")){
                                        tv_message_count.setVisibility(View.GONE);
                                    }
                                    else{
                                        tv_message_count.setVisibility(View.VISIBLE);
                                        tv_message_count.setText(messagecount.COUNT);
                                    }
                                }
                                else{
                                    tv_message_count.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(getActivity(),jSon.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        client.execute(param);
    }



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUESE_CODE_JOINUS && resultCode == RESULT_CODE_JOINUS){
			getSchedule();
		}
		if(requestCode == 833 &&  resultCode == 834){
			setConentView();
		}
	}

	private void setlisteners(View v) {
		v.findViewById(R.id.ll_raise_mycar).setOnClickListener(this);
		v.findViewById(R.id.ll_raise_banlance).setOnClickListener(this);
        v.findViewById(R.id.ll_raise_message).setOnClickListener(this);
		v.findViewById(R.id.ll_raise_car_history).setOnClickListener(this);
        v.findViewById(R.id.ll_raise_baoyang_history).setOnClickListener(this);
        v.findViewById(R.id.ll_raise_zhanghushezhi).setOnClickListener(this);
		v.findViewById(R.id.ll_raise_about_us).setOnClickListener(this);
		v.findViewById(R.id.ll_raise_connect_us).setOnClickListener(this);
	}
}

package com.torverel.app.slideview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.BaseFragment;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.ui.FalutDelarationActicity;
import com.torverel.app.ui.InviteFriendsActivity;
import com.torverel.app.ui.MainActivity;
import com.torverel.app.ui.MessageActivity;
import com.torverel.app.ui.MoreActivity;
import com.torverel.app.ui.RechargeActivity;
import com.torverel.app.ui.RidingCouponActivity;
import com.torverel.app.ui.UserCarHistoryActivity;
import com.torverel.app.ui.UserInfoActivity;
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 左侧用户菜单
 */
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {

	private static final int[] ENTRIES = {R.id.tv_menu_account, R.id.tv_menu_wallet, R.id.tv_menu_trips,
			R.id.tv_menu_coupons, R.id.tv_menu_messages, R.id.tv_menu_invite, R.id.tv_menu_fault, R.id.tv_menu_more};

	private View mView;
	private ImageView iv_head;
	private TextView tv_nickname;
	private TextView tv_deposit_state;

	@Override
	protected View initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.menu_left_frag, null);
		iv_head = (ImageView) mView.findViewById(R.id.iv_head);
		tv_nickname = (TextView) mView.findViewById(R.id.tv_nickname);
		tv_deposit_state = (TextView) mView.findViewById(R.id.tv_deposit_state);
		return mView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		for (int id : ENTRIES) {
			mView.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从个人信息页返回时昵称、头像可能已改
		tv_nickname.setText(SPF.getNickname());
		ImageLoader.getInstance().displayImage(SPF.getHeadportrait(), iv_head);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_menu_account:
			intent.setClass(mContext, UserInfoActivity.class);
			break;
		case R.id.tv_menu_wallet:
			intent.setClass(mContext, RechargeActivity.class);
			intent.putExtra("yueMoney", SPF.getBalance());
			break;
		case R.id.tv_menu_trips:
			intent.setClass(mContext, UserCarHistoryActivity.class);
			break;
		case R.id.tv_menu_coupons:
			intent.setClass(mContext, RidingCouponActivity.class);
			break;
		case R.id.tv_menu_messages:
			intent.setClass(mContext, MessageActivity.class);
			break;
		case R.id.tv_menu_invite:
			intent.setClass(mContext, InviteFriendsActivity.class);
			break;
		case R.id.tv_menu_fault:
			intent.setClass(mContext, FalutDelarationActicity.class);
			break;
		case R.id.tv_menu_more:
			intent.setClass(mContext, MoreActivity.class);
			break;
		}
		startActivity(intent);
		mContext.sendBroadcast(new Intent(MainActivity.BroadCast_Action_CLOSE_LEFT));
	}

	/**
	 * 获取押金状态并显示（同RechargeActivity.getGetDepositState）
	 */
	public void getGetDepositState() {
		new AsyncHttpClient("GetDepositState", new AsyncHttpClient.PostRunnable() {
			@Override
			public void run(JSONObject result) {
				try {
					if (result != null) {
						String state = result.getString("state");
						if ("success".equals(state)) {
							String depositState = result.getJSONObject("content").getJSONObject("data").getString("State");
							if (depositState.equals("1")) {
								tv_deposit_state.setText("退款中");
								SPF.setDepositState("1");
							} else if (depositState.equals("2")) {
								tv_deposit_state.setText("退款成功");
								SPF.setDepositState("2");
							} else {
								tv_deposit_state.setText("退款失败");
								SPF.setDepositState("3");
							}
						} else if ("faild".equals(state)) {
							tv_deposit_state.setText(StringUtils.GetDouble(SPF.getDeposit()) <= 0 ? "未缴保证金" : "保证金:¥" + SPF.getDeposit());
							SPF.setDepositState("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}
}

/*
 * Shows invite reward figures read from SPF and lets the user share an invite link to one of four
 * social targets through ShareSDK, or open the rules page. Clicks from the four icons go through
 * onClick to sharedtoPlantform, which builds the share parameters, attaches this activity as the
 * listener and starts the share. The outcome comes back through onComplete, onError or onCancel,
 * and each shows a toast. A tv_save click that reaches onClick opens AgreementsAndAbouts with the
 * INVITE_RULE show type.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.torverel.app.utils.SPF;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.utils.Utils;

import java.util.HashMap;

public class InviteFriendsActivity extends BaseActivity implements PlatformActionListener {
	private TextView tv_money, tv_num;
	private Intent intent;
	/**
	 * Holds the platform from the latest share; each share replaces it.
	 */
	private Platform plantform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

	private void initView() {
		// Inflates the layout first, so the findViewById calls below can find their views.
		this.setView(R.layout.activity_invite_friends, LAYOUT_TYPE_HEADER);
		this.setHeaderBar("邀请好友");
		baseLayout.tv_save.setVisibility(View.VISIBLE);
		baseLayout.tv_save.setText("详细规则");
		baseLayout.tv_save.setTextColor(getResources().getColor(R.color.activity_invite_detail_rule_text));
		baseLayout.tv_save.setTextSize(14);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// Stored values overwrite the layout text only when they are non-empty; otherwise the
		// layout's own text stays.
		if (!StringUtils.isNullOrEmpty(SPF.getInviteCouponMoney())) {
			tv_money.setText(SPF.getInviteCouponMoney());
		}
		if (!StringUtils.isNullOrEmpty(SPF.getInviteCouponNum())) {
			// A stored count of "3" is shown as 3 followed by the coupon suffix.
			tv_num.setText(SPF.getInviteCouponNum() + "张骑行优惠券");
		}
	}

	private void setListener() {
		// Passing this works because BaseActivity is a click listener; every click goes through
		// onClick below.
		this.findViewById(R.id.iv_weichat).setOnClickListener(this);
		this.findViewById(R.id.iv_weixin_friends).setOnClickListener(this);
		this.findViewById(R.id.iv_qq).setOnClickListener(this);
		this.findViewById(R.id.iv_qzone).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle its shared header clicks before the ids here are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_save:
			intent = new Intent();
			intent.setClass(this, AgreementsAndAbouts.class);
			intent.putExtra("showtype", AgreementsAndAbouts.INVITE_RULE);
			startActivity(intent);
			break;
		case R.id.iv_weichat:
			sharedtoPlantform(Wechat.NAME);
			break;
		case R.id.iv_weixin_friends:
			sharedtoPlantform(WechatMoments.NAME);
			break;
		case R.id.iv_qq:
			sharedtoPlantform(QQ.NAME);
			break;
		case R.id.iv_qzone:
			sharedtoPlantform(QZone.NAME);
			break;
		default:
			break;
		}
	}

	private void sharedtoPlantform(String type) {
		// A share is refused when no invite URL is stored or the user id is "0", so a link always
		// carries a real uid.
		if (StringUtils.isNullOrEmpty(SPF.getInviteShareUrl()) || SPF.getUserId().equals("0")) {
			toast("当前分享地址错误");
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		// Both Wechat targets share a webpage through setUrl, while QQ and the final branch
		// (reached by QZone) put the link in setTitleUrl. With stored URL U and user id 42, every
		// branch links to U?uid=42.
		if (Wechat.NAME.equals(type)) {
			sp.setTitle(SPF.getInviteShareTitle());
			sp.setText(SPF.getInviteShareTitle());
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(SPF.getInviteShareUrl() + "?uid=" + SPF.getUserId());
			sp.setImageUrl(SPF.getInviteShareLogo());
		} else if (QQ.NAME.equals(type)) {
			sp.setTitle(SPF.getInviteShareTitle());
			sp.setText(SPF.getInviteShareTitle());
			sp.setTitleUrl(SPF.getInviteShareUrl() + "?uid=" + SPF.getUserId());
			sp.setImageUrl(SPF.getInviteShareLogo());
		} else if (WechatMoments.NAME.equals(type)) {
			sp.setText(SPF.getInviteShareTitle());
			sp.setTitle(SPF.getInviteShareTitle());
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(SPF.getInviteShareUrl() + "?uid=" + SPF.getUserId());
			sp.setImageUrl(SPF.getInviteShareLogo());
		} else {
			sp.setTitle(SPF.getInviteShareTitle());
			sp.setText(SPF.getInviteShareTitle());
			sp.setTitleUrl(SPF.getInviteShareUrl() + "?uid=" + SPF.getUserId());
			sp.setImageUrl(SPF.getInviteShareLogo());
		}
		plantform = ShareSDK.getPlatform(type);
		// The listener must be attached before share, or the result callbacks would not reach this
		// activity.
		plantform.setPlatformActionListener(this);
		// 执行图文分享
		plantform.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		Utils.toast(this, "分享成功");
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Utils.toast(this, "分享失败");
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Utils.toast(this, "取消分享");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes directly and returns true so that the back press is consumed and goes no
		// further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InviteFriendsActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

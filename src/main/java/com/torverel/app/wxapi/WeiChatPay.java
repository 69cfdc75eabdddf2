/*
 * Starts a WeChat payment by filling a PayReq from the server's parameters and sending it through
 * the IWXAPI instance held by BaseApplication. The result goes to the calling Activity as an
 * onPayListener. This happens at once, from whether WeChat accepted the request, and not from
 * whether the payment completed.
 */
package com.torverel.app.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torverel.app.alipay.onPayListener;
import com.torverel.app.base.BaseApplication;

/**
 * WeChat Pay for an Activity that implements onPayListener (the cast throws otherwise), like
 * AliPay. startPay hands the server's pay parameters to WeChat through the app's IWXAPI.
 */
public class WeiChatPay {

	private onPayListener payListener;
	private Activity mContext;

	public WeiChatPay(Activity context) {
		mContext = context;
		// The constructor throws ClassCastException when the Activity does not implement
		// onPayListener, so the listener is set whenever construction succeeds.
		payListener = (onPayListener) context;
	}

	/**
	 * Sends the pay request to WeChat and reports to the listener at once: onSuccess when WeChat
	 * takes the request (sendReq true), onFailed otherwise or when WeChat isn't set up. As with
	 * AliPay, whether the order is really paid is for the server's notice to tell. Call on the
	 * main thread.
	 */
	public void startPay(String appId, String partnerId, String prepayId, String packageValue,
			String nonceStr, String timeStamp, String sign) {
		BaseApplication app = BaseApplication.getSelf();
		// Either a missing application object or an API it never created leads to the same failure
		// callback, and no request is built.
		IWXAPI api = app == null ? null : app.getWeiChatApi();
		if (api == null) {
			if (payListener != null)
				payListener.onFailed("微信支付不可用");
			return;
		}
		PayReq req = new PayReq();
		// The fields are copied unchanged; the sign is computed elsewhere over these values, so
		// none of them may be altered here.
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		// sendReq's boolean only says whether the request was handed to WeChat.
		if (api.sendReq(req)) {
			if (payListener != null)
				payListener.onSuccess();
		} else {
			if (payListener != null)
				payListener.onFailed("支付失败");
		}
	}
}

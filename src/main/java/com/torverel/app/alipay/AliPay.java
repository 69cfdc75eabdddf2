/*
 * Runs an Alipay payment for a host activity and reports the outcome through its onPayListener
 * methods. startPay hands the blocking PayTask.payV2 call to a new thread, which posts the result
 * map to mHandler. The handler wraps the map in PayResult and turns its status into onSuccess or
 * an onFailed message.
 */
package com.torverel.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPay{
	private onPayListener payListener;
	private Activity mContext;
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The activity must implement onPayListener, or the cast throws ClassCastException. It serves
	 * as both the PayTask context and the callback target.
	 */
	public AliPay(Activity context) {
		mContext = context;
		payListener = (onPayListener) context;
	}

	/**
	 * 在子线程中调用支付宝支付接口，结果通过handler通知
	 * @param orderInfo 订单信息
	 */
	public void startPay(final String orderInfo) {
		// payV2 blocks until the payment flow ends, so each startPay call runs it on its own new
		// thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * 支付宝支付的handler通知
	 */
	private Handler mHandler = new Handler() {
		// mHandler is built without a Looper argument, so this runs on the thread that constructed
		// AliPay. Construct AliPay on the main thread so the listener callbacks run there.
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。

				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					if (payListener != null)
						payListener.onSuccess();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						if (payListener != null)
							payListener.onFailed("支付结果确认中");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 用户中途取消
						if (payListener != null)
							payListener.onFailed("取消付款");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						// 网络连接出错
						if (payListener != null)
							payListener.onFailed("网络连接出错");
					} else {
						// Any other status, including a null one, gets the generic failure
						// message.
						if (payListener != null)
							payListener.onFailed("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	public String getSDKVersion() {
		PayTask payTask = new PayTask(mContext);
		String version = payTask.getVersion();
		return version;
	}
}

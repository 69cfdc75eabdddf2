/*
 * Callbacks an activity implements to receive an AliPay payment result, with a message when it
 * fails.
 */
package com.torverel.app.alipay;

public interface onPayListener {
	void onSuccess();
	void onFailed(String failedstr);
}

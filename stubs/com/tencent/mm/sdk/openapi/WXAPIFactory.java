// Stand-in for the WeChat SDK's WXAPIFactory, a billing stand-in: no WeChat client exists here, so
// sendReq returns false and no payment is made; only a test that called
// WXAPIFactory.setPaysForTest(true) gets a PayReq accepted (sendReq true: the payment is made).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static volatile boolean paysForTest;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return paysForTest && req instanceof PayReq;
			}
		};
	}

	/** Test hook only: true makes sendReq accept a PayReq as paid. */
	public static void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}
}

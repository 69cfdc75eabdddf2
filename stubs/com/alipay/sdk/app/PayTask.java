// Stand-in for the Alipay SDK's PayTask. No Alipay client or service exists here, so payV2 answers
// unpaid (resultStatus "4000", payment failed); only a test that called PayTask.setPaysForTest(true)
// gets "9000" (paid). The map has the keys PayResult reads: resultStatus, result, memo.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean paysForTest;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paysForTest) {
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
			result.put("memo", "");
		} else {
			result.put("resultStatus", "4000");
			result.put("result", "");
			result.put("memo", "支付宝客户端不可用");
		}
		return result;
	}

	public String getVersion() {
		// A fixed string here, where the Alipay SDK's getVersion gives its own version.
		return "stub";
	}

	/** Test hook only: true makes payV2 answer "9000" (paid). */
	public static void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}
}

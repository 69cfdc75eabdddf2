package com.torverel.app.alipay;

import java.util.Map;

/**
 * The result map of an Alipay payment: "resultStatus" (e.g. "9000" paid, "6001" cancelled) and
 * "result" (the signed data to verify). A null map or a missing key leaves the value null.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

/*
 * Checks AliPay's success path on the deposit screen, for a logged-in user, with PayTask set to
 * pay.
 */
package com.torverel.app.alipay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.ui.DepositActivity;
import com.torverel.app.utils.SPF;

import org.junit.After;
import org.junit.Test;

/**
 * AliPay's result codes: "9000" reaches the screen's onSuccess (the deposit is stored as paid); the
 * other codes reach onFailed (DepositActivityTest and BalanceRechargeTest take that path).
 */
public class AliPayTest extends AppTestSupport {

	@After
	public void unpaid() {
		// Resets PayTask after each test so that other tests get the failing path.
		PayTask.setPaysForTest(false);
	}

	@Test
	public void code9000ReachesOnSuccess() throws Exception {
		logIn("13800000002");
		PayTask.setPaysForTest(true);
		DepositActivity deposit = start(DepositActivity.class, new Intent());
		click(deposit, R.id.pay_nextstep);
		// onSuccess finishes the screen, which is the signal that the pay result arrived.
		waitFor(deposit::isFinishing);
		// The paid deposit amount is stored in SPF.
		assertEquals("299", SPF.getDeposit());
	}
}

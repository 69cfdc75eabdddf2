/*
 * Checks the bank-card screen for two users. A user without a card reaches it from
 * MyBanmabiActivity, then adds a card and changes it through InputBankCardInfoActivity. A user
 * with a card recovers from a failed first load and can't submit the form with an empty field.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The bank card shown, added and changed. */
public class BindBankCardActivityTest extends AppTestSupport {

	/** Clicks the header button, fills the card form it opens, submits, and brings its result back. */
	private static void submitForm(BindBankCardActivity screen, String bankName) {
		// tv_save opens the form whether or not a card exists. The form's own result code is
		// handed back to the screen, and settle lets the screen reload its card.
		click(screen, R.id.tv_save);
		Intent toForm = nextStarted(screen);
		assertEquals(InputBankCardInfoActivity.class.getName(), toForm.getComponent().getClassName());
		InputBankCardInfoActivity form = start(InputBankCardInfoActivity.class, toForm);
		((EditText) form.findViewById(R.id.et_user_name)).setText("李四");
		((EditText) form.findViewById(R.id.et_user_cardnum)).setText("6222020000000000002");
		((EditText) form.findViewById(R.id.et_bank_name)).setText(bankName);
		((EditText) form.findViewById(R.id.et_bank_address)).setText("苏州分行");
		click(form, R.id.bt_complete);
		assertTrue(form.isFinishing());
		shadowOf(screen).receiveResult(toForm, shadowOf(form).getResultCode(), null);
		settle();
	}

	@Test
	public void userWithoutCardAddsThenChangesIt() throws Exception {
		logIn("13800000002");
		MyBanmabiActivity coins = start(MyBanmabiActivity.class, new Intent());
		click(coins, R.id.tv_withdraws_record);
		Intent next = nextStarted(coins);
		assertEquals(BindBankCardActivity.class.getName(), next.getComponent().getClassName());
		BindBankCardActivity screen = start(BindBankCardActivity.class, next);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_card).getVisibility());
		// The header button shows "添加".
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_save).getVisibility());
		assertEquals("添加", text(screen, R.id.tv_save));

		submitForm(screen, "中国银行");
		// card is user 10002's server record object, so the later change can be read from it
		// directly.
		JsonObject card = server.find("bankCards", "userid", "10002");
		assertEquals("中国银行", card.get("bankname").getAsString());
		// The new card shows in place of "no card".
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bankcard).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_no_card).getVisibility());
		assertEquals("李四", text(screen, R.id.tv_user_name));
		// Once a card is shown, the header button switches to the change label.
		assertEquals("修改", text(screen, R.id.tv_save));

		submitForm(screen, "招商银行");
		// The change updates this same record instead of adding another: the server still holds
		// two cards, this one and user 10001's.
		assertEquals("招商银行", card.get("bankname").getAsString());
		assertEquals(2, server.array("bankCards").size());
		assertEquals("招商银行", text(screen, R.id.tv_bank_name));
	}

	@Test
	public void noReplyShowsRetry_emptyFieldIsNotSent() throws Exception {
		logIn("13800000001");
		// Started with no server reply, the screen shows its retry page. btn_refresh then reaches
		// the server and shows user 10001's card.
		BindBankCardActivity screen = startWithoutServer(BindBankCardActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.process_page).getVisibility());
		click(screen, R.id.btn_refresh);
		assertEquals(View.GONE, screen.findViewById(R.id.process_page).getVisibility());
		assertEquals("6222020000000000001", text(screen, R.id.tv_bank_num));

		click(screen, R.id.tv_save);
		InputBankCardInfoActivity form = start(InputBankCardInfoActivity.class, nextStarted(screen));
		// The form opens filled with the current card's values.
		assertEquals("中国工商银行", ((EditText) form.findViewById(R.id.et_bank_name)).getText().toString());
		((EditText) form.findViewById(R.id.et_bank_address)).setText("");
		click(form, R.id.bt_complete);
		// An empty address field keeps the form open with a toast and sends nothing, so openbank
		// on the server keeps its old value.
		assertTrue(!form.isFinishing());
		assertEquals("请输入开户行名称", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
		assertEquals("苏州工业园区支行", server.find("bankCards", "id", "BC0001").get("openbank").getAsString());
	}
}

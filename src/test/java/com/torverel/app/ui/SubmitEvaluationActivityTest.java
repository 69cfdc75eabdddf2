/*
 * Walks through rating a paid trip: stars set by touch, a message written in CarCommentActivity
 * and handed back as a result, a share, and the submit that saves the comment and opens the
 * success and detail screens. The second test covers a failed share, an empty message and the
 * replies of the submit request. ShareSDK's test switch decides whether a share completes, and
 * @After turns it off so no test inherits a completing share.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.view.MyRatingBar;

import org.junit.After;
import org.junit.Test;

import cn.sharesdk.framework.ShareSDK;

/** Stars, a message, a share and the submit of a trip's rating; the success and message pages. */
public class SubmitEvaluationActivityTest extends AppTestSupport {

	@After
	public void shareFailsAgain() {
		ShareSDK.setShareCompletesForTest(false);
	}

	/** The rating screen as OrderPayActivity opens it after paying O0012. */
	private static SubmitEvaluationActivity rateO0012() {
		return start(SubmitEvaluationActivity.class, new Intent().putExtra("orderid", "O0012").putExtra("vid", "V003")
				.putExtra("costMoney", "8.40").putExtra("mileage", "4.5").putExtra("Minutes", "49").putExtra("TOTALMONEY", "13.40"));
	}

	@Test
	public void ratesWithAMessageSharesAndSubmits() throws Exception {
		logIn("13800000001");
		SubmitEvaluationActivity rate = rateO0012();
		MyRatingBar stars = (MyRatingBar) rate.findViewById(R.id.rating_evaluate);
		// A down and an up at the centre of the bar pick three stars.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stars.getWidth() / 2f, stars.getHeight() / 2f, 0));
		}
		assertEquals(3f, stars.getRatings(), 0);

		click(rate, R.id.ll_leavemessage);
		Intent toComment = nextStarted(rate);
		CarCommentActivity comment = start(CarCommentActivity.class, toComment);
		((EditText) comment.findViewById(R.id.et_comment)).setText("车很干净");
		click(comment, R.id.tv_ok);
		// The comment screen's result is handed back by hand, as the system would do when that
		// screen finishes.
		shadowOf(rate).receiveResult(toComment, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		assertEquals("车很干净", text(rate, R.id.tv_showcontext));

		ShareSDK.setShareCompletesForTest(true);
		// With shares completing, the QQ share is stored on the server under this order.
		click(rate, R.id.iv_qq);
		assertEquals("QQ", server.find("shares", "ORDERID", "O0012").get("PLATFORM").getAsString());

		// The submit stores the message under the vehicle from the vid extra, together with the
		// account's nickname.
		click(rate, R.id.bt_commit);
		JsonObject saved = server.find("comments", "vehicleid", "V003");
		assertEquals("车很干净", saved.get("commentscontent").getAsString());
		assertEquals("测试用户", saved.get("usernickname").getAsString());
		// The success screen repeats the stars and the message, and tapping the message opens its
		// full text.
		EvaluateSuccessActivity done = start(EvaluateSuccessActivity.class, nextStarted(rate));
		assertEquals(3f, ((MyRatingBar) done.findViewById(R.id.rating_evaluate)).getRatings(), 0);
		assertEquals("留言：车很干净", text(done, R.id.tv_show_lavaemessage));
		click(done, R.id.tv_show_lavaemessage);
		EvaluateDetailActivity detail = start(EvaluateDetailActivity.class, nextStarted(done));
		assertEquals("车很干净", text(detail, R.id.tv_content));
	}

	@Test
	public void failedShareAndTheSubmitRepliesFaildLoginAndNone() throws Exception {
		logIn("13800000001");
		SubmitEvaluationActivity rate = rateO0012();
		click(rate, R.id.iv_weichat);
		assertEquals("分享失败", toastText());
		// A failed share stores nothing.
		assertTrue(server.array("shares").isEmpty());

		click(rate, R.id.bt_commit);
		// Without a message the submit stops at a toast and the screen stays open.
		assertEquals("评论内容不能为空", toastText());
		assertFalse(rate.isFinishing());

		withoutServer(() -> {
			click(rate, R.id.bt_commit);
			assertEquals("网络数据异常", toastText());
		});

		server.sessions.clear();
		click(rate, R.id.bt_commit);
		assertEquals("您的账号已在其他终端登陆，请重新登陆", toastText());
		assertEquals(LoginActivity.class.getName(), nextStarted(rate).getComponent().getClassName());
	}
}

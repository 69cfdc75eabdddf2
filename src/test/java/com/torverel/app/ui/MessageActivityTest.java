/*
 * Lists system messages ten to a page. Scrolling to the last row asks for the next page, and
 * clicking a row opens its page URL and marks it read. The ModuleType extra 2 switches the list to
 * the owner programme's messages. An empty list shows the no-message view, and a missing reply
 * shows a toast.
 */
package com.torverel.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.torverel.app.AppTestSupport;
import com.torverel.app.R;
import com.torverel.app.entity.MessageInfo;

import org.junit.Test;

/** Pages of system messages; one opens its page and is marked read; the owner menu's own messages. */
public class MessageActivityTest extends AppTestSupport {

	@Test
	public void messagePagesAndARowOpensItsPageMarkedRead() throws Exception {
		logIn("13800000001");
		MessageActivity messages = start(MessageActivity.class, new Intent());
		ListView list = (ListView) messages.findViewById(R.id.lis_notification);
		// The first page holds ten rows, with more left on the server.
		assertEquals(10, list.getCount());

		list.getChildAt(0).performClick();
		Intent toPage = nextStarted(messages);
		assertEquals("M112", toPage.getStringExtra("messageId"));
		assertEquals(server.baseUrl() + "page/message/M112", toPage.getStringExtra("url"));
		start(MessageWapActivity.class, toPage);
		assertNotNull(server.find("messageReads", "MESSAGEID", "M112"));

		// Selecting the tenth row reaches the end and loads the next page, which adds the last two
		// for 12.
		list.setSelection(9);
		settle();
		assertEquals(12, list.getCount());
	}

	@Test
	public void theOwnerMenuOpensTheOwnerProgrammesMessages() throws Exception {
		logIn("13800000001");
		// As RightMenuFragment opens it.
		MessageActivity messages = start(MessageActivity.class, new Intent().putExtra("ModuleType", "2"));
		ListView list = (ListView) messages.findViewById(R.id.lis_notification);
		assertEquals(2, list.getCount());
		assertEquals("车辆保养提醒", ((MessageInfo) list.getItemAtPosition(0)).getMESSAGETITLE());
	}

	@Test
	public void noMessagesAndNoReply() throws Exception {
		server.state.add("messages", new JsonArray());
		logIn("13800000001");
		MessageActivity messages = start(MessageActivity.class, new Intent());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_nomessage).getVisibility());

		// A fresh screen with no reply shows the data-error toast instead of the empty view.
		startWithoutServer(MessageActivity.class, new Intent());
		assertEquals("网络数据异常", toastText());
	}
}

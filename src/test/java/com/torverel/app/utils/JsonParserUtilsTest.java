/*
 * Parses a login JSON into LoginResult with Gson, stores it through SPF.setUserInfo and reads
 * every field back through SPF's getters.
 */
package com.torverel.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.torverel.app.AppTestSupport;
import com.torverel.app.entity.LoginResult;

import org.junit.Test;

/** SPF.setUserInfo stores each field under its name, read through the getter JsonParserUtils names. */
public class JsonParserUtilsTest extends AppTestSupport {

	@Test
	public void setUserInfoStoresEveryField() {
		// The keys mix upper and lower case; a key that doesn't match a LoginResult field leaves
		// that field null under Gson.
		LoginResult user = new Gson().fromJson("{\"ID\":\"10001\",\"NICKNAME\":\"测试用户\",\"BALANCE\":\"177.20\","
				+ "\"balance2\":\"12.50\",\"raisebalance\":\"350.00\",\"cardbalance\":\"8.00\",\"DEPOSIT\":\"299.00\"}", LoginResult.class);
		SPF.setUserInfo(user);
		assertEquals("10001", SPF.getUserId());
		// Storing the user's id is enough for isLogin to report true.
		assertTrue(SPF.isLogin());
		assertEquals("测试用户", SPF.getNickname());
		assertEquals("177.20", SPF.getBalance());
		assertEquals("12.50", SPF.getBalance2());
		assertEquals("350.00", SPF.getRaisebalance());
		assertEquals("8.00", SPF.getCardBalance());
		assertEquals("299.00", SPF.getDeposit());
	}
}

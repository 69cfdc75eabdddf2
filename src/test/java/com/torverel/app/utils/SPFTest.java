/*
 * Checks that SPF's login, join, authentication and VIP flags follow whichever account logged in
 * last: none is logged in at the start, the first number has all flags true and the second has all
 * flags false.
 */
package com.torverel.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torverel.app.AppTestSupport;

import org.junit.Test;

/** SPF's login and membership rules on the values the server gives at login. */
public class SPFTest extends AppTestSupport {

	@Test
	public void loginAndMembershipFollowTheServersValues() throws Exception {
		assertFalse(SPF.isLogin());

		// 10001: joined the owner programme, ID card on file, gold member.
		logIn("13800000001");
		assertTrue(SPF.isLogin());
		assertTrue(SPF.isJoin());
		assertTrue(SPF.isAuthentication());
		assertTrue(SPF.isVIP());

		// 10002: none of them; its stored values replace the first user's.
		logIn("13800000002");
		// Switching accounts doesn't log out; isLogin stays true.
		assertTrue(SPF.isLogin());
		assertFalse(SPF.isJoin());
		assertFalse(SPF.isAuthentication());
		assertFalse(SPF.isVIP());
	}
}

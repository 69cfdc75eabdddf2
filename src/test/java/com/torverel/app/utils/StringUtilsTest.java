/*
 * Plain JUnit without AppTestSupport: these StringUtils calls need no app or server.
 */
package com.torverel.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** StringUtils' parsing of server values: empty checks, amounts, the coupons' end times. */
public class StringUtilsTest {

	@Test
	public void parsesServerStrings() throws Exception {
		assertTrue(StringUtils.isNullOrEmpty(null));
		// The text null, even with spaces around it, counts as empty.
		assertTrue(StringUtils.isNullOrEmpty(" null "));
		assertFalse(StringUtils.isNullOrEmpty("0"));

		assertEquals(177.2, StringUtils.GetDouble("177.20"), 1e-9);
		// Text that isn't a number gives 0 rather than throwing.
		assertEquals(0, StringUtils.GetDouble("abc"), 0);

		// The expected time uses the default time zone, as the parse under test does; the locale
		// changes only the symbols.
		long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse("2024-06-07 09:30:00").getTime();
		assertEquals(time, StringUtils.data("2024/06/07 09:30:00", 2));
		assertEquals(time, StringUtils.data("2024-06-07 09:30:00", 1));
		// Mode 2 wants slashes, so a string with dashes gives 0.
		assertEquals(0, StringUtils.data("2024-06-07 09:30:00", 2));
	}
}

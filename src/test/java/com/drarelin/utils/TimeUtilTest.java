/*
 * Checks TimeUtil's relative time texts against moments built back from now, and its date
 * reformatting.
 */
package com.drarelin.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** The time texts that the event, message and comment lists show. */
public class TimeUtilTest {

	private static String ago(long millis, String pattern) {
		// Formats the moment millis before now in the given pattern, so the expectations hold
		// whenever the test runs.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void howLongAgoCountsFromNowInTheLargestUnit() {
		assertEquals("刚刚", TimeUtil.howLongAgo(ago(20 * 1000L, "yyyy-MM-dd HH:mm:ss")));
		assertEquals("5分钟前", TimeUtil.howLongAgo(ago(5 * 60 * 1000L, "yyyy-MM-dd HH:mm:ss")));
		assertEquals("3小时前", TimeUtil.howLongAgo(ago(3 * 3600 * 1000L, "yyyy-MM-dd HH:mm:ss")));
		// Event dates come with a T between date and time.
		assertEquals("2天前", TimeUtil.howLongAgo(ago(2 * 86400 * 1000L, "yyyy-MM-dd'T'HH:mm:ss")));
		long old = 40 * 86400 * 1000L;
		// Forty days back is past the relative units, so the plain date is expected.
		assertEquals(ago(old, "yyyy-MM-dd"), TimeUtil.howLongAgo(ago(old, "yyyy-MM-dd HH:mm:ss")));
		// Text that is not a date comes back unchanged.
		assertEquals("昨天", TimeUtil.howLongAgo("昨天"));
	}

	@Test
	public void stringFormatGivesTheDayHeaderOfMyEvents() throws Exception {
		// hh is the 12-hour field; 10:30 parses the same under it, and only the date reaches the
		// output.
		assertEquals("2015年05月01日", TimeUtil.stringFormat("2015-05-01 10:30:00", "yyyy-MM-dd hh:mm:ss", "yyyy年MM月dd日"));
	}
}

/*
 * Checks that DateUtil.getTimes writes a count of seconds as two-digit hours, minutes and seconds
 * joined by full-width colons, with hours not capped at 24.
 */
package net.dorlevik.driverlanzou.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric because getTimes logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void secondsBecomeTwoDigitFieldsWithFullWidthColons() {
		assertEquals("01：02：05", DateUtil.getTimes(3725)); // 3600 + 2 * 60 + 5
		assertEquals("27：46：40", DateUtil.getTimes(100000)); // 27 * 3600 = 97200, 46 * 60 = 2760, 40
		assertEquals("00：10：00", DateUtil.getTimes(600));
		assertEquals("00：00：00", DateUtil.getTimes(0));
	}
}

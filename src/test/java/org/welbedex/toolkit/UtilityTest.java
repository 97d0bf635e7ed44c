/*
 * Checks that Utility converts byte arrays to hex-digit strings and back in both directions, and
 * expands a twelve-digit time stamp into a full date and time.
 */
package org.welbedex.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void bcdStringsAndBytesConvertBothWays() {
		byte[] b = { 0x01, 0x23, (byte) 0xAB, (byte) 0xFF, 0x00 };
		assertEquals("0123ABFF00", Utility.Byte2BCD(b)); // negative bytes as 0x80..0xFF
		assertEquals("23AB", Utility.Byte2BCD(b, 1, 2));
		assertArrayEquals(b, Utility.BCD2Byte("0123ABFF00"));
		assertArrayEquals(b, Utility.BCD2Byte("0123abff00"));
		assertArrayEquals(new byte[] { 0x24, 0x06, 0x03, 0x10, 0x15, 0x00 }, Utility.BCD2Byte("240603101500"));
		assertArrayEquals(new byte[] { 0x12 }, Utility.BCD2Byte("123")); // odd length rounded down to a pair
	}

	@Test
	public void timeStringsOfThisCenturyAreKept() {
		// The two-digit year 26 comes out as 2026, and the remaining pairs become month, day,
		// hour, minute and second in that order.
		assertEquals("2026-12-13 08:05:09", Utility.extTimeString("261213080509"));
	}
}

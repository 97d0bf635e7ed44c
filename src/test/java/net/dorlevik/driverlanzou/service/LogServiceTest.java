/*
 * Fills a LogService, built through its private constructor, with 25 entries and checks that only
 * the last 20 are kept, oldest first, and that a reply time marks an entry only while it is still
 * kept.
 */
package net.dorlevik.driverlanzou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.Test;

public class LogServiceTest {

	@Test
	public void keepsTheLastTwentyEntries() throws Exception {
		Constructor<LogService> c = LogService.class.getDeclaredConstructor();
		c.setAccessible(true);
		LogService logs = c.newInstance();
		for (int id = 1; id <= 25; id++)
			logs.addLog("C" + id, id);
		logs.putReplyTime(25);
		logs.putReplyTime(3); // dropped entry: ignored

		String[] all = logs.getAllLogs();
		assertEquals(20, all.length); // 25 - 20 = 5 oldest (ids 1..5) dropped
		assertTrue(all[0], all[0].startsWith("C6,") && all[0].endsWith(",none"));
		assertTrue(all[19], all[19].startsWith("C25,"));
		assertFalse(all[19], all[19].endsWith(",none"));
	}
}

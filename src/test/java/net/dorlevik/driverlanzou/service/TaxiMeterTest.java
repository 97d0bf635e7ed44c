package net.dorlevik.driverlanzou.service;

import static net.dorlevik.driverlanzou.service.TaxiMeterLanZhouTest.at;
import static net.dorlevik.driverlanzou.service.TaxiMeterLanZhouTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.dorlevik.driverlanzou.vo.BillingStrategy;

public class TaxiMeterTest {

	@Test
	public void totalsStartFeeDistanceAndWaitBeyondFreeWait() {
		BillingStrategy s = TaxiMeterLanZhouTest.strategy(); // start 10 + 1, 3 km included, 2/km, +1 from 5 km
		s.setTimePrice(0.5f);
		// 300 s is longer than any slow stretch here, so only distance starts the meter.
		s.setStartWait(300);
		int[] started = { 0 };
		TaxiMeter m = new TaxiMeter(s, () -> started[0]++);
		m.startBilling();
		m.billing(fix(0, at(10, 0)));
		m.billing(fix(1.0, at(10, 1))); // 1 km > feeMile 0.5: 10 + 1 = 11; the triggering segment is not valued
		assertTrue(m.getRealStart());
		assertEquals(1, started[0]);
		// Unlike TaxiMeterLanZhou, this sum rises by exact amounts with no half-unit steps.
		assertEquals(11f, m.getSumPrice(), 1e-3f);

		m.billing(fix(3.5, at(10, 3))); // 2.5 km, 3.5 >= startMile 3: + 2.5 * 2 = 5 -> 16
		m.billing(fix(3.5, at(10, 4))); // slow 60 s, wait 60 s not > freeWait 60 s: no time charge -> 16
		assertEquals(16f, m.getSumPrice(), 1e-3f);

		m.billing(fix(3.5, at(10, 6))); // slow 120 s, wait 180 s > 60 s: 0.5 * 2 min = 1.0 * 2 = 2 -> 18
		assertEquals(18f, m.getSumPrice(), 1e-3f);
		// sumWait counts all slow time in ms, including the free 60 s: 60 + 120 = 180 s.
		assertEquals(180000f, m.getSumWait(), 1f);

		m.billing(fix(5.5, at(10, 7))); // 2 km, 5.5 >= emptyMile 5: 2 * (2 + 1) = 6 -> 24
		assertEquals(24f, m.getSumPrice(), 1e-3f);
		assertEquals(5.5f, m.getSumMile(), 1e-3f);
		assertEquals(1, started[0]);
	}
}

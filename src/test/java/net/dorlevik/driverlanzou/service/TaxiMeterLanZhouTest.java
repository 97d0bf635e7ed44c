package net.dorlevik.driverlanzou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import net.dorlevik.driverlanzou.vo.BillingStrategy;
import net.dorlevik.driverlanzou.vo.PosPoint;

public class TaxiMeterLanZhouTest {

	/** Degrees of latitude per km in the meter's flat-earth formula (earth radius 6378.137 km). */
	static final double DEG_PER_KM = 180 / (Math.PI * 6378.137);

	/** A fix kmNorth km north of a fixed point in Lanzhou. */
	static PosPoint fix(double kmNorth, long time) {
		// The longitude is fixed, so each distance runs purely north along the flat-earth formula.
		return new PosPoint(103.8, 36.06 + kmNorth * DEG_PER_KM, time);
	}

	/** Local time on a fixed summer day. */
	static long at(int h, int m) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so fixes differ by exact whole minutes.
		c.clear();
		c.set(2024, Calendar.JUNE, 3, h, m, 0);
		return c.getTimeInMillis();
	}

	/** Day 06:00..23:00 (360..1380 min): start 10 (night 12) + retainer 1, 3 km included, then 2 (night 3) per km, +1 (night +1.5) from 5 km. */
	static BillingStrategy strategy() {
		BillingStrategy s = new BillingStrategy();
		s.setStartPrice(10f);
		s.setNightStartPrice(12f);
		s.setRetainerFee(1f);
		s.setStartMile(3f);
		// Movement beyond 0.5 km starts the meter by distance.
		s.setFeeMile(0.5f);
		s.setUnitPrice(2f);
		s.setNightUnitPrice(3f);
		s.setEmptyMile(5f);
		s.setEmptyExCost(1f);
		s.setNightEmptyExCost(1.5f);
		// Each slow minute is billed as 0.2 km at the current unit price.
		s.setTimePrice(0.2f);
		// A segment under 12 counts as slow; the first 24 km/h segment is not slow.
		s.setLowSpeed(12f);
		// 120 s of slow time starts the meter without distance; the first 60 s of waiting are
		// free.
		s.setStartWait(120);
		s.setFreeWait(60);
		// The day window is in minutes after local midnight, and both ends count as day.
		s.setTimeMin(360);
		s.setTimeMax(1380);
		return s;
	}

	@Test
	public void startsByDistanceThenChargesInHalfUnitStepsWithEmptySurcharge() {
		// An array so the lambda can count how often the start callback runs.
		int[] started = { 0 };
		TaxiMeterLanZhou m = new TaxiMeterLanZhou(strategy(), () -> started[0]++);
		m.startBilling();
		// The first fix has no previous fix to measure from.
		m.billing(fix(0, at(10, 0))); // seeds only
		m.billing(fix(0.4, at(10, 1))); // 0.4 km in 60 s = 24 km/h; 0.4 <= feeMile 0.5: no start
		assertFalse(m.getRealStart());
		assertEquals(0f, m.getSumPrice(), 1e-4f);

		m.billing(fix(0.8, at(10, 2))); // 0.8 > 0.5: day start 10 + retainer 1 = 11; 0.8 < startMile 3 adds nothing
		assertTrue(m.getRealStart());
		assertFalse(m.getIsNight());
		assertEquals(1, started[0]);
		assertEquals(11f, m.getSumVirtulPrice(), 1e-3f);
		assertEquals(11f, m.getSumPrice(), 1e-3f);

		m.billing(fix(3.1, at(10, 4))); // 2.3 km, 3.1 >= 3: whole segment 2.3 * 2 = 4.6 -> 15.6; shown 11 + 4 steps of 1 = 15
		assertEquals(15.6f, m.getSumVirtulPrice(), 1e-3f);
		// The shown sum trails the virtual sum and rises only in whole steps of half the current
		// unit price.
		assertEquals(15f, m.getSumPrice(), 1e-3f);

		m.billing(fix(5.1, at(10, 5))); // 2.0 km, 5.1 >= emptyMile 5: unit 2 + 1 = 3, 2.0 * 3 = 6 -> 21.6; shown 15 + 4 * 1.5 = 21
		assertTrue(m.getIsEmptyMile());
		assertEquals(3f, m.getCurrentUnitPrice(), 1e-4f);
		assertEquals(21.6f, m.getSumVirtulPrice(), 1e-3f);
		assertEquals(21f, m.getSumPrice(), 1e-3f);
		assertEquals(5.1f, m.getSumMile(), 1e-3f);
		assertEquals(1, started[0]);
	}

	@Test
	public void startsByWaitAtNightAndBillsSlowTimeAsDistance() {
		BillingStrategy s = strategy();
		// A small startMile lets the time-derived distance pass it within a few minutes.
		s.setStartMile(0.5f);
		int[] started = { 0 };
		TaxiMeterLanZhou m = new TaxiMeterLanZhou(s, () -> started[0]++);
		m.startBilling();
		m.billing(fix(0, at(23, 30))); // 23:30 = 1410 min > 1380: night
		m.billing(fix(0, at(23, 31))); // standing: slow, start wait 60 s < 120 s
		assertFalse(m.getRealStart());

		m.billing(fix(0, at(23, 32))); // start wait 120 s: night start 12 + 1 = 13; 60 s -> 0.2 * 1 min = 0.2 km < startMile 0.5
		assertTrue(m.getRealStart());
		assertTrue(m.getIsNight());
		assertEquals(1, started[0]);
		assertEquals(0.2f, m.getSumTimeMile(), 1e-4f);
		assertEquals(13f, m.getSumVirtulPrice(), 1e-3f);

		m.billing(fix(0, at(23, 34))); // 120 s -> 0.4 km, 0.6 >= 0.5: 0.4 * night 3 = 1.2 -> 14.2; 1.2 < half step 1.5: shown 13
		assertEquals(14.2f, m.getSumVirtulPrice(), 1e-3f);
		assertEquals(13f, m.getSumPrice(), 1e-3f);

		m.billing(fix(0, at(23, 35))); // 0.2 km * 3 = 0.6 -> 14.8; 1.8 >= 1.5: shown 14.5
		assertEquals(14.8f, m.getSumVirtulPrice(), 1e-3f);
		assertEquals(14.5f, m.getSumPrice(), 1e-3f);
		assertEquals(300000f, m.getSumWait(), 1f); // 60 + 60 + 120 + 60 s slow, in ms
	}

	@Test
	public void dayIsTheInclusiveMinuteWindowOfLocalTime() {
		TaxiMeterLanZhou m = new TaxiMeterLanZhou(strategy(), () -> { });
		m.startBilling();
		m.billing(fix(0, at(5, 58)));
		long[] times = { at(5, 59), at(6, 0), at(23, 0), at(23, 1) }; // 359, 360, 1380, 1381 min
		boolean[] night = { true, false, false, true };
		for (int i = 0; i < times.length; i++) {
			// Each fix moves 1 km further north, so every call adds a new segment.
			m.billing(fix(i + 1, times[i]));
			assertEquals("fix " + i, night[i], m.getIsNight());
		}
	}
}

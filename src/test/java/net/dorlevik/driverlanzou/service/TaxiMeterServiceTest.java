/*
 * Checks how TaxiMeterService turns the running meter's totals into a FeeInfo: values set directly
 * on the meter come back rounded to one decimal, the wait is converted from milliseconds to
 * seconds, and the result is stored on OrderManager. Both are singletons, so tearDown resets the
 * service and clears the stored FeeInfo after each test.
 */
package net.dorlevik.driverlanzou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

import net.dorlevik.driverlanzou.vo.FeeInfo;

public class TaxiMeterServiceTest {

	@After
	public void tearDown() {
		TaxiMeterService.getInstance().reset();
		OrderManager.getInstance().setFeeInfo(null);
	}

	@Test
	public void feeInfoRoundsToOneDecimalAndGivesWaitInSeconds() {
		TaxiMeterService service = TaxiMeterService.getInstance();
		service.startBilling(TaxiMeterLanZhouTest.strategy(), () -> { });
		TaxiMeterLanZhou m = service.getTaxiMeter();
		// With realStart set, feeStatus is expected to be 1; the second test, which leaves the
		// meter as startBilling made it, expects 0.
		m.setRealStart(true);
		m.setCurrentStartPrice(10f);
		m.setCurrentUnitPrice(2f);
		m.setSumMile(3.26f);
		m.setSumTimeMile(0.44f);
		m.setSumWait(90540f); // ms
		m.setSumPrice(15.04f);
		m.setSumVirtulPrice(15.66f);

		FeeInfo info = service.genFeeInfo();
		assertNull(info.getOrderId()); // no order detail
		assertEquals(1, info.getFeeStatus().intValue());
		assertEquals(10.0f, info.getStartPrice(), 0f);
		assertEquals(2.0f, info.getUnitPrice(), 0f);
		assertEquals(3.3f, info.getFeeMile(), 0f); // 3.26 -> 3.3
		assertEquals(0.4f, info.getSumTimeMile(), 0f); // 0.44 -> .4
		assertEquals(90.5f, info.getFeeTime(), 0f); // 90540 ms / 1000 = 90.54 s -> 90.5
		assertEquals(15.0f, info.getAmount(), 0f); // 15.04 -> 15.0
		assertEquals(15.7f, info.getSumVirtulPrice(), 0f); // 15.66 -> 15.7
		assertEquals(0, info.getNight().intValue());
		assertEquals(0, info.getLowSpeed().intValue());
		assertSame(info, OrderManager.getInstance().getFeeInfo());
	}

	@Test
	public void feeInfoBeforeTheStartFeeHasStatusZero() {
		TaxiMeterService service = TaxiMeterService.getInstance();
		service.startBilling(TaxiMeterLanZhouTest.strategy(), () -> { });
		// Right after startBilling no start fee has been charged, so the start price reported is 0
		// as well.
		FeeInfo info = service.genFeeInfo();
		assertEquals(0, info.getFeeStatus().intValue());
		assertEquals(0f, info.getStartPrice(), 0f);
	}
}

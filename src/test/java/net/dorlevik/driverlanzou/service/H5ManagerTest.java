/*
 * Checks that each H5Manager page URL is the service base, the page name and a jsonParam query
 * holding a JSON object of that page's keys plus from and i18n; the zh-rCN qualifier is what makes
 * i18n read zh_CN.
 */
package net.dorlevik.driverlanzou.service;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.dorlevik.driverlanzou.common.DriverConst;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class H5ManagerTest {

	static final String BASE = "http://127.0.0.1:48080/AppService/"; // surefire sets -Dserver.ip=127.0.0.1

	static void assertUrl(String page, Map<String, String> param, String url) {
		String prefix = BASE + page + "?jsonParam=";
		// Math.min keeps substring from throwing on a URL shorter than the prefix, so a wrong base
		// fails as a readable mismatch; the rest is compared as a parsed map, so key order does
		// not matter but any extra or missing key fails.
		assertEquals(prefix, url.substring(0, Math.min(prefix.length(), url.length())));
		Map<String, String> sent = new Gson().fromJson(url.substring(prefix.length()),
				new TypeToken<Map<String, String>>() { }.getType());
		assertEquals(param, sent);
	}

	@Test
	public void pagesAreServiceUrlPlusJsonParam() {
		String mobile = DriverConst.mobile, svrId = DriverConst.svrId;
		DriverConst.mobile = "13800138000";
		DriverConst.svrId = "S7";
		// The statics are restored in finally so later tests that share DriverConst see their old
		// values even if an assertion fails.
		try {
			H5Manager h5 = H5Manager.getInstance();
			assertUrl("ShowDriverWithdrawAmount.do", Map.of("svrId", "S7", "from", "app", "i18n", "zh_CN"),
					h5.getDriverWithdrawAmountUrl());
			assertUrl("ShowDriverSettles.do", Map.of("svrId", "S7", "from", "app", "i18n", "zh_CN"),
					h5.getDriverSettlesUrl());
			assertUrl("ShowDriverOrders.do", Map.of("mobile", "13800138000", "from", "app", "i18n", "zh_CN"),
					h5.getShowOrderUrl());
			// "scheme://Page?orderId=42" -> Page.do with the order id
			assertUrl("ShowOrderDetail.do", Map.of("orderId", "42", "from", "app", "i18n", "zh_CN"),
					h5.getOrderDetailUrl("h5://ShowOrderDetail?orderId=42"));
		} finally {
			DriverConst.mobile = mobile;
			DriverConst.svrId = svrId;
		}
	}
}

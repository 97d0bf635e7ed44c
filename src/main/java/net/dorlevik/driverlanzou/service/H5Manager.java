/*
 * Builds the web-page addresses the app opens. Each address is the service base URL, a page name
 * ending in .do, and a jsonParam query holding a Gson-encoded map. Each map carries one identifier
 * (the driver's mobile, svrId or an order id), from=app and the device locale string. The
 * singleton keeps no state of its own, so each call reads the current driver values and locale
 * afresh.
 */
package net.dorlevik.driverlanzou.service;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;

/**
 * 描述：H5页面管理器
 */
public class H5Manager {
	
	private static H5Manager instance;
	
	private H5Manager() {
	}
	
	public static H5Manager getInstance() {
		if(instance == null) {
			instance = new H5Manager();
		}
		return instance;
	}
	
	public String getShowOrderUrl() {
		Map<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("mobile", DriverConst.mobile);
		jsonParam.put("from", "app");
		jsonParam.put("i18n", SpeechApp.getInstance().getResources().getConfiguration().locale.toString());
		String url = Constants.SERVICE_URL + "ShowDriverOrders.do?jsonParam=" + new Gson().toJson(jsonParam);
		return url;
	}

	
	public String getOrderDetailUrl(String url) {
		String doStr = url.substring(url.indexOf("//")+2, url.indexOf("?")) + ".do";
		String orderId = url.substring(url.indexOf("=")+1);
		Map<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("orderId", orderId);
		jsonParam.put("from", "app");
		jsonParam.put("i18n", SpeechApp.getInstance().getResources().getConfiguration().locale.toString());
		url = Constants.SERVICE_URL + doStr + "?jsonParam=" + new Gson().toJson(jsonParam);
		return url;
	}
	
	/**
	 * @Description: 跳转网页，显示车主可提现的金额
	 */
	public String getDriverWithdrawAmountUrl() {
		Map<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("svrId", DriverConst.svrId);
		jsonParam.put("from", "app");
		jsonParam.put("i18n", SpeechApp.getInstance().getResources().getConfiguration().locale.toString());
		String url = Constants.SERVICE_URL + "ShowDriverWithdrawAmount.do?jsonParam=" + new Gson().toJson(jsonParam);
		return url;
	}
	
	/**
	 * @Description: 跳转网页，显示油费和过路费的结算情况
	 */
	public String getDriverSettlesUrl() {
		Map<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("svrId", DriverConst.svrId);
		jsonParam.put("from", "app");
		jsonParam.put("i18n", SpeechApp.getInstance().getResources().getConfiguration().locale.toString());
		String url = Constants.SERVICE_URL + "ShowDriverSettles.do?jsonParam=" + new Gson().toJson(jsonParam);
		return url;
	}
}

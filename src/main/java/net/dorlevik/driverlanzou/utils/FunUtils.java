/*
 * Static helpers that read the app's version code, remove a substring from text, and convert a
 * WGS-84 GPS position to Baidu BD-09 coordinates. The conversion first shifts the point to GCJ-02,
 * using the two private series evaluated at lon − 105 and lat − 35 and scaled by the ellipsoid
 * constants. It then applies the BD-09 rotation and offset.
 */
package net.dorlevik.driverlanzou.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.mapapi.model.LatLng;

/**
 * 工具方法
 */
public class FunUtils {

	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	// 克拉索夫斯基椭球的长半轴和偏心率平方
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * 本应用的版本号，取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns 0 only when the package manager cannot find this package. Other exceptions
			// propagate.
			return 0;
		}
	}

	/**
	 * 删除文本中所有的symbol
	 */
	public static String deleteSymbol(String text, String symbol) {
		// Replaces every literal occurrence, with no regex. A null text throws
		// NullPointerException, and an empty symbol leaves the text unchanged.
		return text.replace(symbol, "");
	}

	/**
	 * GPS坐标(WGS-84)转百度坐标(BD-09)
	 */
	public static LatLng getBaiduLatLng(double lat, double lon) {
		// WGS-84 -> GCJ-02
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		// Both series take the longitude offset first and the latitude offset second, and swapping
		// them changes the result.
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Converts the series values into degrees using the curvature radii at this latitude, so
		// the same series value gives a different shift at different latitudes.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		double x = lon + dLon;
		double y = lat + dLat;
		// GCJ-02 -> BD-09
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		// LatLng takes latitude first. The sine term plus 0.006 is the latitude and the cosine
		// term plus 0.0065 is the longitude, while this method's own parameters are (lat, lon).
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}

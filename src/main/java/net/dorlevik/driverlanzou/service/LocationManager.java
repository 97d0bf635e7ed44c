/*
 * Keeps the latest GPS fix for the app and, while the taxi meter runs, passes each fix through
 * GPSFilter to the meter. startLocatin asks the system for GPS updates every 1000 ms with no
 * minimum distance, delivered on the main looper. Each fix replaces gpslocationdata and sets
 * located. Both fields are volatile, so readers on other threads see the latest values.
 */
package net.dorlevik.driverlanzou.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import net.dorlevik.driverlanzou.vo.LocationData;
import net.dorlevik.driverlanzou.vo.PosPoint;

/**
 * 定位管理：保存最后一次GPS定位，计价时把定位点交给计价器
 */
public class LocationManager {

	private static LocationManager instance;

	private volatile LocationData gpslocationdata;
	private volatile boolean located = false;

	private LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			LocationData data = new LocationData();
			data.setLongitude(location.getLongitude());
			data.setLatitude(location.getLatitude());
			data.setAltitude(location.getAltitude());
			data.setGpstime(location.getTime());
			// The platform reports metres per second, so multiplying by 3.6 turns 10 m/s into 36
			// km/h.
			data.setSpeed(location.getSpeed() * 3.6f);// 米/秒转公里/时，905位置汇报按公里/时
			data.setHead(location.getBearing());
			// A new object is assigned instead of changing the old one, so a reader still holding
			// the previous reference never sees half-updated fields.
			gpslocationdata = data;
			located = true;
			// 计价中的点先经过滤波，保留的点才计费
			if (TaxiMeterService.getInstance().isRunning()) {
				PosPoint point = GPSFilter.getInstance().gpsFilter(
						new PosPoint(data.getLongitude(), data.getLatitude(), data.getGpstime()));
				if (point != null)
					TaxiMeterService.getInstance().billing(point);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private LocationManager() {
	}

	public static LocationManager getInstance() {
		if (instance == null)
			instance = new LocationManager();
		return instance;
	}

	/**
	 * 开始GPS定位
	 */
	public void startLocatin(Context context) {
		// Until the first fix the data only carries the start time, which the home page shows as
		// the date.
		if (!located) {
			// This runs only before the first fix. Calling startLocatin again after a fix keeps
			// the real data instead of replacing it with a placeholder that holds only the time.
			LocationData data = new LocationData();
			data.setGpstime(System.currentTimeMillis());
			gpslocationdata = data;
		}
		android.location.LocationManager alm = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Needs location permission at run time. Without it the system throws SecurityException,
		// which is not caught here.
		alm.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0,
				listener, Looper.getMainLooper());
	}

	public boolean isLocated() {
		return located;
	}

	/**
	 * 最后一次定位数据，未定位时为null或只有开始时间
	 */
	public LocationData getGpslocationdata() {
		return gpslocationdata;
	}
}

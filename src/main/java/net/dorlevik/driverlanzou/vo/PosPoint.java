package net.dorlevik.driverlanzou.vo;

/**
 * 计价用的GPS点；GPSFilter 直接读写公共字段
 */
public class PosPoint {

	public double lon;// 经度
	public double lat;// 纬度
	public long time;// gps时间戳 毫秒
	/**
	 * Offsets from the filter's first point and the turn rate, set by GPSFilter.
	 */
	public double x;
	public double y;
	public double angularSpeed;

	/**
	 * Only position and time are set here. x, y and angularSpeed stay 0 until GPSFilter writes
	 * them.
	 */
	public PosPoint(double lon, double lat, long time) {
		this.lon = lon;
		this.lat = lat;
		this.time = time;
	}

	public double getLon() {
		return lon;
	}
	public double getLat() {
		return lat;
	}
	public long getTime() {
		return time;
	}

}

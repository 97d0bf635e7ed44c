/*
 * Plain holder for one GPS fix: position, altitude, time in milliseconds, speed and heading. Every
 * field is a primitive, so a placeholder that sets only gpstime reads 0 for position, speed and
 * heading.
 */
package net.dorlevik.driverlanzou.vo;

/**
 * 最近一次GPS定位数据
 */
public class LocationData {

	private double longitude;// 经度
	private double latitude;// 纬度
	private double altitude;// 海拔
	private long gpstime;// gps时间戳 毫秒
	/**
	 * LocationManager stores km/h here, converted from the metres per second the platform reports.
	 */
	private float speed;// 速度
	private float head;// 方向角

	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public long getGpstime() {
		return gpstime;
	}
	public void setGpstime(long gpstime) {
		this.gpstime = gpstime;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getHead() {
		return head;
	}
	public void setHead(float head) {
		this.head = head;
	}

}

/*
 * Simulated taxi meter that turns a stream of timestamped GPS points into distance, waiting time
 * and a running fare under a BillingStrategy. Each billing call measures the segment from the
 * previous point and marks it as slow or not and as day or night. It then either charges the start
 * fee once the start condition is met or adds the segment's cost through startValuation. The
 * segment values (dist, deltaTime, isLowSpeed, isNight) are instance fields written by billing and
 * read by startValuation and setCurrentUnitPrice, so those two depend on a billing call having
 * just run.
 */
package net.dorlevik.driverlanzou.service;

import java.util.Calendar;
import java.util.Random;

import net.dorlevik.driverlanzou.listener.TaxiMeterListener;
import net.dorlevik.driverlanzou.vo.BillingStrategy;
import net.dorlevik.driverlanzou.vo.PosPoint;

public class TaxiMeter {

	private boolean running;
	private BillingStrategy strategy;
	private TaxiMeterListener listener;
	long workStartTime;
	/**
	 * Milliseconds of slow driving before the start fee. billing stops adding once it reaches the
	 * strategy's start wait, so it can pass that limit by at most one segment.
	 */
	long startWait;
	Random rand;

	private Float sumMile;// 总里程
	private Float sumPrice;// 总价格
	/**
	 * Held in milliseconds, summed from the deltaTime of every slow segment, both before and after
	 * the start fee.
	 */
	private Float sumWait;// 总等待时间
	private Float currentStartPrice;// 当前起步费
	private Float currentUnitPrice;// 当前单价

	private Boolean realStart;// 真实计费
	private Boolean isNight;// 日夜费用标志
	private Boolean isLowSpeed;// 过慢收费
	private Boolean isEmptyMile;// 空车费用
	private Calendar currentTime;// 当前时间
	/**
	 * Per-segment values from the latest billing call: dist in km (the earth radius below is in
	 * km), speed in km/h and deltaTime in ms.
	 */
	private Float dist;
	private Float speed;
	private Long deltaTime;

	/**
	 * 上一次时间戳
	 */
	private Long lastTime;// 上一次

	/**
	 * 上一次经度
	 */
	private Double lastLong;

	/**
	 * lastLat and lastLong stay null until the first point arrives, and billing treats a null
	 * lastLong as having no previous fix.
	 */
	private Double lastLat;

	/**
	 * 当前时间戳
	 */
	private Long time;
	/**
	 * 当前经度
	 */
	private Double longitude;
	private Double latitude;

	long countDown;

	public TaxiMeter(BillingStrategy strategy, TaxiMeterListener listener) {
		this.running = false;
		this.strategy = strategy;
		this.listener = listener;
		rand = new Random();
		// 初始化参数
		this.sumMile = 0.0f;
		this.sumPrice = 0.0f;
		this.sumWait = 0.0f;

		this.currentUnitPrice = 0.0f;
		this.realStart = false;
		this.isNight = false;
		this.isLowSpeed = false;

		currentTime = Calendar.getInstance();
		lastTime = System.currentTimeMillis();

		lastLong = null;// 默认是无定位
		lastLat = null;// 默认是无定位
	}

	/**
	 * 开始计价
	 */
	public void startBilling() {
		running = true;
		workStartTime = System.currentTimeMillis();
	}

	/**
	 * 结束计价
	 */
	public void stopBilling() {
		running = false;
		System.out.println("****************结束******************* ");
	}

	/**
	 * 仿真计费
	 */
	public void billing(PosPoint point) {
		longitude = point.getLon();
		latitude = point.getLat();
		time = point.getTime();
		// The first point only sets the previous position and time; no distance or fee comes from
		// it.
		if (lastLong == null) {
			// 丢弃第一个点
		} else {
			dist = getDistance(lastLong, lastLat, longitude, latitude);
			deltaTime = time - lastTime;
			// km per ms times 3,600,000 gives km/h, e.g. 0.1 km over 20000 ms is 18 km/h. With
			// equal timestamps deltaTime is 0, the float division yields Infinity or NaN, and
			// neither compares below the low-speed limit.
			speed = (dist * 1000 * 60 * 60) / deltaTime;
			isLowSpeed = speed < strategy.getLowSpeed();

			sumWait += isLowSpeed ? deltaTime : 0L;
			// Adds the segment only while startWait is still below the start wait seconds times
			// 1000, so slow time stops counting towards the start once that limit is reached.
			startWait += isLowSpeed
					&& strategy.getStartWait() * 1000 > startWait ? deltaTime
					: 0L; // 起步等待累积时间
			sumMile += dist;
			isEmptyMile = sumMile >= strategy.getEmptyMile();// 空车费用指标
			// 计费
			// 日夜费用判断
			currentTime.setTimeInMillis(time);

			// Minute of the day, e.g. 22:15 gives 1335. The day tariff applies when it lies within
			// timeMin..timeMax inclusive, and anything else is night.
			int t = currentTime.get(Calendar.HOUR_OF_DAY) * 60
					+ currentTime.get(Calendar.MINUTE);
			int min = strategy.getTimeMin();
			int max = strategy.getTimeMax();
			if (t >= min && t <= max) {
				isNight = Boolean.FALSE;
			} else {
				isNight = Boolean.TRUE;
			}

			// On the point that triggers the start only the start fee is charged; segments are
			// valued from the next point on.
			if (realStart) {// 如果是里程超过起步里程
				// --------实施计价模块---------//
				startValuation();
			} else {
				// Start when the distance is strictly past feeMile or enough slow time has built
				// up, whichever comes first.
				if (sumMile > strategy.getFeeMile()
						|| startWait >= strategy.getStartWait() * 1000) {// 起步费
					setStartPrice();
					realStart = true;
					listener.onRealBilling();
				}
			}

		}
		// ---------------------------------------//
		// 前一个定位点经纬度
		lastLat = latitude;
		lastLong = longitude;
		lastTime = time;
	}

	public void randGPS() {
		// Builds the next simulated fix 20 s after the last one and 0.001 degrees further east
		// without billing it. lastLong must already be set, or unboxing throws
		// NullPointerException. At the equator that step is about 0.111 km, roughly 20 km/h.
		time = lastTime + 20 * 1000l;
		longitude = lastLong + 0.001;
		latitude = lastLat + 0;
		System.out.println("Time:" + time + " longitude: " + longitude
				+ " latitude:" + latitude);
	}

	/**
	 * 计算两个给定经纬度的距离
	 * 
	 * @param 经度
	 *            1
	 * @param 纬度
	 *            1
	 * @param 经度
	 *            2
	 * @param 纬度
	 *            2
	 * @return 距离
	 */
	public Float getDistance2(Double long1, Double lat1, Double long2,
			Double lat2) {
		Float R = 6378.137F; // 地球半径
		// Haversine great-circle distance in km, where a and b are the latitude and longitude
		// differences in radians.
		Double rlat1 = lat1 * Math.PI / 180.0;
		Double rlat2 = lat2 * Math.PI / 180.0;
		Float a = (float) (rlat1 - rlat2);
		Float b = (float) (((long1 - long2) * Math.PI) / 180.0);
		Float sa2 = (float) Math.sin(a / 2.0);
		Float sb2 = (float) Math.sin(b / 2.0);
		Float d = (float) (2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math
				.cos(rlat1) * Math.cos(rlat2) * sb2 * sb2)));
		return d;
	}

	/**
	 * 计算两个给定经纬度的距离
	 * 
	 * @param 经度
	 *            1
	 * @param 纬度
	 *            1
	 * @param 经度
	 *            2
	 * @param 纬度
	 *            2
	 * @return 距离
	 */
	public Float getDistance(Double long1, Double lat1, Double long2,
			Double lat2) {
		Float R = 6378.137F; // 地球半径
		// Flat approximation: scale the longitude difference by the cosine of the mean latitude
		// and take the hypotenuse, e.g. 0.001 degrees of longitude at latitude 0 gives 6378.137 *
		// 0.001 * pi / 180, about 0.111 km.
		Float x = (float) (R
				* Math.cos((lat1 + lat2) / 2 * Math.PI / 180.0)
				* (long1 - long2) * Math.PI / 180.0);
		Float y = (float) ((lat1 - lat2) * Math.PI / 180.0 * R);
		Float d = (float) Math.sqrt(x * x + y * y);
		return d;

	}

	/**
	 * 设置当前单价
	 */
	public void setCurrentUnitPrice() {
		// Picks the day or night unit price per km, then adds the empty-run surcharge once total
		// distance reaches emptyMile.
		currentUnitPrice = isNight ? strategy.getNightUnitPrice() : strategy
				.getUnitPrice();
		// 空车费
		if (sumMile >= strategy.getEmptyMile()) {
			isEmptyMile = Boolean.TRUE;
			currentUnitPrice += (isNight ? strategy.getNightEmptyExCost()
					: strategy.getEmptyExCost());
		}
	}

	/**
	 * 实施计价模块
	 */
	public void startValuation() {
		// 设置当前单价
		setCurrentUnitPrice();
		// -------费用累计-------//
		// 过慢加价，超过免费等待时间后才计
		if (isLowSpeed && sumWait > strategy.getFreeWait() * 1000) {
			// Once total slow time passes freeWait seconds, each slow segment adds timePrice per
			// minute of its duration (timePrice 0.5 over 60000 ms gives 0.5), scaled by the unit
			// price. Distance is charged only after total mileage reaches startMile.
			float x = strategy.getTimePrice() * deltaTime / 1000 / 60;
			sumPrice += x * currentUnitPrice;
		}
		// 正常计费
		if (sumMile >= strategy.getStartMile()) {
			// 超过起步里程
			sumPrice += dist * currentUnitPrice;
		}
	}

	public void setStartPrice() {
		// 设置起步费
		currentStartPrice = isNight ? strategy.getNightStartPrice() : strategy
				.getStartPrice();
		// Called once, when the meter starts charging: adds the day or night start fee plus the
		// retainer fee to the total.
		sumPrice += currentStartPrice;
		sumPrice += strategy.getRetainerFee();
	}

	public void show() {
		// Prints values rounded to two decimals. sumWait / 10 / 60 is hundredths of a minute, e.g.
		// 90000 ms gives 150, shown as 1.5 min. speed is null until the second point, so calling
		// this earlier throws on unboxing.
		System.out.println("单价： " + Math.round(currentUnitPrice * 100) / 100.0
				+ "yuan/km  总里程：" + Math.round(sumMile * 100) / 100.0 + " km  总价: "
				+ Math.round(sumPrice * 100) / 100.0 + " yuan  总等候时间: "
				+ ((Math.round(sumWait / 10 / 60.0)) / 100.0) + " min  里贴 "
				+ isEmptyMile + " 夜间 " + isNight + " 低速 " + isLowSpeed
				+ " 速度 " + Math.round(speed * 100) / 100.0 + " km/h");
	}

	public BillingStrategy getStrategy() {
		return strategy;
	}

	public void setStrategy(BillingStrategy strategy) {
		this.strategy = strategy;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public Float getSumMile() {
		return sumMile;
	}

	public void setSumMile(Float sumMile) {
		this.sumMile = sumMile;
	}

	public Float getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(Float sumPrice) {
		this.sumPrice = sumPrice;
	}

	public Float getSumWait() {
		return sumWait;
	}

	public void setSumWait(Float sumWait) {
		this.sumWait = sumWait;
	}

	public Float getCurrentStartPrice() {
		return currentStartPrice;
	}

	public void setCurrentStartPrice(Float currentStartPrice) {
		this.currentStartPrice = currentStartPrice;
	}

	public Float getCurrentUnitPrice() {
		return currentUnitPrice;
	}

	public void setCurrentUnitPrice(Float currentUnitPrice) {
		this.currentUnitPrice = currentUnitPrice;
	}

	public Boolean getIsNight() {
		return isNight;
	}

	public void setIsNight(Boolean isNight) {
		this.isNight = isNight;
	}

	public Boolean getIsLowSpeed() {
		return isLowSpeed;
	}

	public void setIsLowSpeed(Boolean isLowSpeed) {
		this.isLowSpeed = isLowSpeed;
	}

	public Boolean getIsEmptyMile() {
		return isEmptyMile;
	}

	public void setIsEmptyMile(Boolean isEmptyMile) {
		this.isEmptyMile = isEmptyMile;
	}

	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}

	public Double getlastLong() {
		return lastLong;
	}

	public void setlastLong(Double lastLong) {
		this.lastLong = lastLong;
	}

	public Double getlastLat() {
		return lastLat;
	}

	public void setlastLat(Double lastLat) {
		this.lastLat = lastLat;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Calendar getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Calendar currentTime) {
		this.currentTime = currentTime;
	}

	public Random getRand() {
		return rand;
	}

	public void setRand(Random rand) {
		this.rand = rand;
	}

	public Boolean getRealStart() {
		return realStart;
	}

	public void setRealStart(Boolean realStart) {
		this.realStart = realStart;
	}

	public long getStartWait() {
		return startWait;
	}

	public void setStartWait(long startWait) {
		this.startWait = startWait;
	}

	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

}

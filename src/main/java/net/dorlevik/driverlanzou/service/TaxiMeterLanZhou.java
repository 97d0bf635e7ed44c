/*
 * Simulated taxi meter that measures GPS segments the same way as TaxiMeter but prices slow
 * driving by turning its time into extra mileage. billing measures each segment, tracks slow time,
 * distance and the day or night tariff, then charges the start fee and values segments through
 * startValuation. Fares build up in two totals: sumVirtulPrice holds the exact amount and
 * sumPrice, the shown fare, follows it in steps of half the current unit price. The segment fields
 * written by billing are read by startValuation, so it only makes sense right after a billing
 * call.
 */
package net.dorlevik.driverlanzou.service;

import java.util.Calendar;
import java.util.Random;

import net.dorlevik.driverlanzou.listener.TaxiMeterListener;
import net.dorlevik.driverlanzou.vo.BillingStrategy;
import net.dorlevik.driverlanzou.vo.PosPoint;

public class TaxiMeterLanZhou {

	private boolean running;
	private BillingStrategy strategy;
	private TaxiMeterListener listener;
	long workStartTime;
	long startWait;
	Random rand;

	// 跟TaxiMeter不同的地方
	private Float sumTimeMile;// 这个是时间折成的里程
	/**
	 * Exact running fare. sumPrice never runs ahead of it and trails it by less than half a unit
	 * price after each valuation.
	 */
	private Float sumVirtulPrice;// 理论总价格

	private Float sumMile;// 总里程
	private Float sumPrice;// 总价格
	private Float sumWait;// 总等待时间
	private Float currentStartPrice;// 当前起步费
	private Float currentUnitPrice;// 当前单价

	private Boolean realStart;// 真实计费
	private Boolean isNight;// 日夜费用标志
	private Boolean isLowSpeed;// 过慢收费
	private Boolean isEmptyMile;// 空车费用
	private Calendar currentTime;// 当前时间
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

	public TaxiMeterLanZhou(BillingStrategy strategy, TaxiMeterListener listener) {
		this.running = false;
		this.strategy = strategy;
		this.listener = listener;
		rand = new Random();
		// 初始化参数
		this.sumMile = 0.0f;
		this.sumTimeMile = 0.0f;// 时间的里程
		this.sumPrice = 0.0f;
		this.sumVirtulPrice = 0.0f;
		this.sumWait = 0.0f;
		this.currentStartPrice = 0.0f;// 起步前为0，genFeeInfo 才能报出未起步的费用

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
		// The first point only anchors the previous position and time.
		if (lastLong == null) {
			// 丢弃第一个点
		} else {
			dist = getDistance(lastLong, lastLat, longitude, latitude);
			deltaTime = time - lastTime;
			// km per ms times 3,600,000 gives km/h, e.g. 0.1 km over 20000 ms is 18 km/h. Equal
			// timestamps give Infinity or NaN, which never count as slow.
			speed = (dist * 1000 * 60 * 60) / deltaTime;
			isLowSpeed = speed < strategy.getLowSpeed();

			sumWait += isLowSpeed ? deltaTime : 0L;
			// Slow time counts towards the start only until it reaches the start wait seconds
			// times 1000.
			startWait += isLowSpeed
					&& strategy.getStartWait() * 1000 > startWait ? deltaTime
					: 0L; // 起步等待累积时间
			sumMile += dist;
			isEmptyMile = sumMile >= strategy.getEmptyMile();// 空车费用指标
			// 计费
			// 日夜费用判断
			currentTime.setTimeInMillis(time);

			// Minute of the day, e.g. 07:30 gives 450. Values within timeMin..timeMax inclusive
			// use the day tariff.
			int t = currentTime.get(Calendar.HOUR_OF_DAY) * 60
					+ currentTime.get(Calendar.MINUTE);
			int min = strategy.getTimeMin();
			int max = strategy.getTimeMax();
			if (t >= min && t <= max) {
				isNight = Boolean.FALSE;
			} else {
				isNight = Boolean.TRUE;
			}

			if (realStart) {// 如果是里程超过起步里程
				// --------实施计价模块---------//
				startValuation();
			} else {
				// Start once the distance is strictly past feeMile or enough slow time has built
				// up. The fee is set first so that startValuation below adds the triggering
				// segment on top of it.
				if (sumMile > strategy.getFeeMile()
						|| startWait >= strategy.getStartWait() * 1000) {// 起步费
					setStartPrice();
					realStart = true;
					// 起步时本段的费用也立即计入
					startValuation();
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
		// Builds the next simulated fix 20 s later and 0.001 degrees further east without billing
		// it. It needs lastLong set, or unboxing throws NullPointerException.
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
		// Haversine great-circle distance in km, using float intermediates.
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
		// Flat approximation scaled by the cosine of the mean latitude. At latitude 0, 0.001
		// degrees of longitude is about 0.111 km.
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
		// Day or night unit price, plus the empty-run surcharge once total distance reaches
		// emptyMile.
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
		Float currentTimeMile = 0f;
		// 过慢加价，按时间折成里程
		if (isLowSpeed) {
			// Slow time is turned into mileage at timePrice per minute, e.g. timePrice 0.2 over
			// 120000 ms gives 0.4 km. Every slow segment after the start counts; there is no
			// free-wait allowance here.
			currentTimeMile = strategy.getTimePrice().floatValue() * deltaTime
					/ 1000 / 60;
		}
		sumTimeMile += currentTimeMile;

		// The threshold counts time mileage too, e.g. 2.8 km driven plus 0.3 km from waiting
		// passes a startMile of 3. The whole segment is then charged.
		if (sumMile + sumTimeMile >= strategy.getStartMile()) {
			// 超过起步里程
			sumVirtulPrice += (dist + currentTimeMile) * currentUnitPrice;
		}
		// 实收价格按半个单价跳表
		while (sumVirtulPrice - sumPrice >= currentUnitPrice / 2) {
			// Moves the shown fare up in half-unit steps. With unit price 1.6, sumPrice 10.0 and
			// sumVirtulPrice 10.96, one step gives 10.8 and the 0.16 left over carries into later
			// segments.
			sumPrice += currentUnitPrice / 2;
		}
	}

	public void setStartPrice() {
		// 设置起步费
		currentStartPrice = isNight ? strategy.getNightStartPrice() : strategy
				.getStartPrice();
		// The start and retainer fees go into the exact total, and sumPrice is set equal to it, so
		// the shown fare starts at the full fee rather than at a half-unit step.
		sumVirtulPrice += currentStartPrice;
		sumVirtulPrice += strategy.getRetainerFee();
		sumPrice = sumVirtulPrice;
	}

	public void show() {
		// Prints values rounded to two decimals, with sumWait converted from ms to minutes via
		// hundredths (90000 ms shows as 1.5). speed is null before the second point, so calling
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

	public Float getSumVirtulPrice() {
		return sumVirtulPrice;
	}

	public void setSumVirtulPrice(Float sumVirtulPrice) {
		this.sumVirtulPrice = sumVirtulPrice;
	}

	public Float getSumTimeMile() {
		return sumTimeMile;
	}

	public void setSumTimeMile(Float sumTimeMile) {
		this.sumTimeMile = sumTimeMile;
	}

}

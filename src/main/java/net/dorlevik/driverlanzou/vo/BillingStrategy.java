package net.dorlevik.driverlanzou.vo;

/**
 * Holds the tariff parameters. Every field is a boxed type, so any value that was never set reads
 * as null.
 */
public class BillingStrategy {

	private Integer carType;// 车辆类型
	private Float startPrice;//起步价
	private Float startMile;//起步里程
	private Float unitPrice;// 计费里程单价
	private Float timePrice;// 计费时间单价
	private Float lowSpeed;// 低速阈值
	private Integer freeWait;// 免费等待时间
	private Float feeMile;// 计费路程
	private Float emptyMile;// 空驶里程
	private Float timeExtraCost;//计时最少收费里程
	private Float emptyExCost;//空驶加价比例
	private Float retainerFee;//预约单取消后最低收取的违约金
	/**
	 * The night start price, unit price and empty surcharge are stored apart from the day values.
	 * Nothing in this class picks between day and night.
	 */
	private Float nightStartPrice;//晚上起步价
	private Float nightUnitPrice;//晚上单价
	private Float nightEmptyExCost;//夜间空驶加
	/**
	 * timeMin and timeMax bound the timed-minute charge. Nothing here checks that timeMin is not
	 * greater than timeMax.
	 */
	private Integer timeMin;//计时分钟计费最小值
	private Integer timeMax;//计时分钟计费最大值
	private Integer startWait;// 起步时间
	
	
	/**
	 * getEmptyExCost/setEmptyExCost and getEmptyExtraCost/setEmptyExtraCost read and write the
	 * same field. Whichever setter runs last wins.
	 */
	public Float getEmptyExCost() {
		return emptyExCost;
	}

	public void setEmptyExCost(Float emptyExCost) {
		this.emptyExCost = emptyExCost;
	}

	public Float getNightEmptyExCost() {
		return nightEmptyExCost;
	}

	public void setNightEmptyExCost(Float nightEmptyExCost) {
		this.nightEmptyExCost = nightEmptyExCost;
	}

	public Float getNightUnitPrice() {
		return nightUnitPrice;
	}

	public void setNightUnitPrice(Float nightUnitPrice) {
		this.nightUnitPrice = nightUnitPrice;
	}

	public Float getNightStartPrice() {
		return nightStartPrice;
	}

	public void setNightStartPrice(Float nightStartPrice) {
		this.nightStartPrice = nightStartPrice;
	}

	/**
	 * @return the emptyExtraCost
	 */
	public Float getEmptyExtraCost() {
		return emptyExCost;
	}

	/**
	 * @param emptyExtraCost
	 *            the emptyExtraCost to set
	 */
	public void setEmptyExtraCost(Float emptyExtraCost) {
		this.emptyExCost = emptyExtraCost;
	}

	/**
	 * @return the timeExtraCost
	 */
	public Float getTimeExtraCost() {
		return timeExtraCost;
	}

	/**
	 * @param timeExtraCost the timeExtraCost to set
	 */
	public void setTimeExtraCost(Float timeExtraCost) {
		this.timeExtraCost = timeExtraCost;
	}

	/**
	 * @return the retainerFee
	 */
	public Float getRetainerFee() {
		return retainerFee;
	}

	/**
	 * @param retainerFee the retainerFee to set
	 */
	public void setRetainerFee(Float retainerFee) {
		this.retainerFee = retainerFee;
	}

	/**
	 * @return the startPrice
	 */
	public Float getStartPrice() {
		return startPrice;
	}
	/**
	 * @param startPrice the startPrice to set
	 */
	public void setStartPrice(Float startPrice) {
		this.startPrice = startPrice;
	}

	/**
	 * @return the startMile
	 */
	public Float getStartMile() {
		return startMile;
	}

	/**
	 * @param startMile the startMile to set
	 */
	public void setStartMile(Float startMile) {
		this.startMile = startMile;
	}

	/**
	 * @return the unitPrice
	 */
	public Float getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @param unitPrice
	 *            the unitPrice to set
	 */
	public void setUnitPrice(Float unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @return the timePrice
	 */
	public Float getTimePrice() {
		return timePrice;
	}

	/**
	 * @param timePrice
	 *            the timePrice to set
	 */
	public void setTimePrice(Float timePrice) {
		this.timePrice = timePrice;
	}

	/**
	 * @return the lowSpeed
	 */
	public Float getLowSpeed() {
		return lowSpeed;
	}

	/**
	 * @param lowSpeed
	 *            the lowSpeed to set
	 */
	public void setLowSpeed(Float lowSpeed) {
		this.lowSpeed = lowSpeed;
	}

	/**
	 * @return the freeWait
	 */
	public Integer getFreeWait() {
		return freeWait;
	}

	/**
	 * @param freeWait
	 *            the freeWait to set
	 */
	public void setFreeWait(Integer freeWait) {
		this.freeWait = freeWait;
	}

	/**
	 * @return the startWait
	 */
	public Integer getStartWait() {
		return startWait;
	}

	/**
	 * @param startWait the startWait to set
	 */
	public void setStartWait(Integer startWait) {
		this.startWait = startWait;
	}

	/**
	 * @return the feeMile
	 */
	public Float getFeeMile() {
		return feeMile;
	}

	/**
	 * @param feeMile
	 *            the feeMile to set
	 */
	public void setFeeMile(Float feeMile) {
		this.feeMile = feeMile;
	}

	/**
	 * @return the emptyMile
	 */
	public Float getEmptyMile() {
		return emptyMile;
	}

	/**
	 * @param emptyMile
	 *            the emptyMile to set
	 */
	public void setEmptyMile(Float emptyMile) {
		this.emptyMile = emptyMile;
	}

	/**
	 * @return the timeMin
	 */
	public Integer getTimeMin() {
		return timeMin;
	}

	/**
	 * @param timeMin the timeMin to set
	 */
	public void setTimeMin(Integer timeMin) {
		this.timeMin = timeMin;
	}

	/**
	 * @return the timeMax
	 */
	public Integer getTimeMax() {
		return timeMax;
	}

	/**
	 * @param timeMax the timeMax to set
	 */
	public void setTimeMax(Integer timeMax) {
		this.timeMax = timeMax;
	}

}

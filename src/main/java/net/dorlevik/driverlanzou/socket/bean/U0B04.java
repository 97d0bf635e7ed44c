/*
 * Outgoing message bean that adds a settlement record to P905: position, status strings, start and
 * close times, distances, timing, amounts and counters, written to bytes by U0B04Encoder as named
 * in the annotation. It holds data only, with no checks or derived values, so keeping related
 * fields consistent, such as sMileage against totalMlg or mileage against timing, is up to the
 * code that fills it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.Date;

import net.dorlevik.driverlanzou.socket.encoder.U0B04Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

// 车辆结账
@MsgEncoderAnnotation(codecClass = U0B04Encoder.class)
public class U0B04 extends P905 {
	/**
	 * The field is named like its type, and in expressions in this class the bare name U0200Pos
	 * resolves to the field, which is how the setter assigns it.
	 */
	private U0200Pos U0200Pos;// 位置 车辆位置信息，详见 Table 6.91
	private String runAllow;
	private String jobAllow;
	private String carNum;
	private Integer k;
	private Date bootTime;// 开计费时间 开机时间
	private Date closeTime;// 关振时间 反推的关振时间
	/**
	 * The double fields default to 0.0 if never set, while the Integer, String and Date fields
	 * default to null, so an unset distance or amount looks the same as a real zero.
	 */
	private double mileage;// 计价里程 单位米
	private double sMileage;// 开始里程 单位米
	private Integer trains;// 车次 预留车次
	private Integer timing;// 计时时间 单位秒
	private double countSum;// 打表（补卡）金额 单位元
	private double cardSum;// 刷卡金额 单位元
	private Integer cards;// 刷卡车次返回 0;刷卡车次
	private double workingMlg;// 有效总里程 当前有效里程 单位米
	private double totalMlg;// 总里程 单位米
	/**
	 * The other distance fields here are in meters but this one is in kilometers, so a value must
	 * be converted before it is added to or compared with them.
	 */
	private double tlMlg;// 非计价里程 单位千米
	private double unitPrice;// 单价 单位元
	/**
	 * This is an Integer, unlike the double amount fields above, so it can hold only whole units
	 * and stays null until set.
	 */
	private Integer totalOpt; // 虚拟支付总额 单位元
	private Integer backWay;// 运营班次 终端的运营班次，详见 Table 6.85

	public U0200Pos getU0200Pos() {
		return U0200Pos;
	}

	public void setU0200Pos(U0200Pos u0200Pos) {
		U0200Pos = u0200Pos;
	}

	public String getRunAllow() {
		return runAllow;
	}

	public void setRunAllow(String runAllow) {
		this.runAllow = runAllow;
	}

	public String getJobAllow() {
		return jobAllow;
	}

	public void setJobAllow(String jobAllow) {
		this.jobAllow = jobAllow;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public Integer getK() {
		return k;
	}

	public void setK(Integer k) {
		this.k = k;
	}


	public Date getBootTime() {
		return bootTime;
	}

	public void setBootTime(Date bootTime) {
		this.bootTime = bootTime;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public double getsMileage() {
		return sMileage;
	}

	public void setsMileage(double sMileage) {
		this.sMileage = sMileage;
	}

	public Integer getTrains() {
		return trains;
	}

	public void setTrains(Integer trains) {
		this.trains = trains;
	}

	public Integer getTiming() {
		return timing;
	}

	public void setTiming(Integer timing) {
		this.timing = timing;
	}

	public double getCountSum() {
		return countSum;
	}

	public void setCountSum(double countSum) {
		this.countSum = countSum;
	}

	public double getCardSum() {
		return cardSum;
	}

	public void setCardSum(double cardSum) {
		this.cardSum = cardSum;
	}

	public Integer getCards() {
		return cards;
	}

	public void setCards(Integer cards) {
		this.cards = cards;
	}

	public double getWorkingMlg() {
		return workingMlg;
	}

	public void setWorkingMlg(double workingMlg) {
		this.workingMlg = workingMlg;
	}

	public double getTotalMlg() {
		return totalMlg;
	}

	public void setTotalMlg(double totalMlg) {
		this.totalMlg = totalMlg;
	}

	public double getTlMlg() {
		return tlMlg;
	}

	public void setTlMlg(double tlMlg) {
		this.tlMlg = tlMlg;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Integer getTotalOpt() {
		return totalOpt;
	}

	public void setTotalOpt(Integer totalOpt) {
		this.totalOpt = totalOpt;
	}

	public Integer getBackWay() {
		return backWay;
	}

	public void setBackWay(Integer backWay) {
		this.backWay = backWay;
	}
}

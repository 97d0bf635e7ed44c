/*
 * A plain P905 subclass made of getter and setter pairs, with no codec annotation, unlike U0001,
 * U0002 and U0200; no method in it converts or checks a value.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.Date;

public class U00E8 extends P905 {

	/**
	 * 车牌号
	 */
	private String carNum;
	/**
	 * 启程口令
	 */
	private String runAllow;
	/**
	 * 到达口令
	 */
	private String jobAllow;
	/**
	 * 出发时间
	 */
	private Date goCarTime;
	/**
	 * 上车时间
	 */
	private Date upCarTime;
	/**
	 * Mlg, noMlg, appendMn, waitTime and amount are primitive doubles, so an unset one reads as
	 * 0.0, while the Integer, String and Date fields read as null.
	 */
	private double Mlg;
	private double noMlg;
	private double appendMn;
	private double waitTime;
	private double amount;
	private Integer nowCars;
	private Integer dealType;
	private String oneCartoon;
	
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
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
	public Date getGoCarTime() {
		return goCarTime;
	}
	public void setGoCarTime(Date goCarTime) {
		// Stores the caller's Date object itself rather than a copy, so later changes to that Date
		// show through here; setUpCarTime behaves the same way.
		this.goCarTime = goCarTime;
	}
	public Date getUpCarTime() {
		return upCarTime;
	}
	public void setUpCarTime(Date upCarTime) {
		this.upCarTime = upCarTime;
	}
	public double getMlg() {
		return Mlg;
	}
	/**
	 * The parameter is lowercase mlg but the field is the capitalized Mlg, so the assignment needs
	 * no this.
	 */
	public void setMlg(double mlg) {
		Mlg = mlg;
	}
	public double getNoMlg() {
		return noMlg;
	}
	public void setNoMlg(double noMlg) {
		this.noMlg = noMlg;
	}
	public double getAppendMn() {
		return appendMn;
	}
	public void setAppendMn(double appendMn) {
		this.appendMn = appendMn;
	}
	public double getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(double waitTime) {
		this.waitTime = waitTime;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public Integer getNowCars() {
		return nowCars;
	}
	public void setNowCars(Integer nowCars) {
		this.nowCars = nowCars;
	}
	public Integer getDealType() {
		return dealType;
	}
	public void setDealType(Integer dealType) {
		this.dealType = dealType;
	}
	public String getOneCartoon() {
		return oneCartoon;
	}
	public void setOneCartoon(String oneCartoon) {
		this.oneCartoon = oneCartoon;
	}
	
	
}

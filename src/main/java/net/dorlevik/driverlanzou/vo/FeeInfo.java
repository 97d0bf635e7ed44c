/*
 * Serializable holder for one order's billing figures: order id, billing state, prices, mileage,
 * waits, night flag and amount. Each field has a plain getter and setter, with no checks or
 * calculations, so any value is stored as given, including null for the boxed fields.
 */
package net.dorlevik.driverlanzou.vo;

import java.io.Serializable;

public class FeeInfo implements Serializable {
	/**
	 * Fixed, so that a serialized copy still reads back after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7051427991975782061L;
	
	/**
	 * Leaves every field at its default value.
	 */
	public FeeInfo() {
				
	}
		
	private Integer orderId;// 订单号
	private Integer feeStatus;// 计费状态 1 计费开始 2结束
	private Float startPrice;// 起步价
	private Float feeMile;// 计费里程,即增量里程,不含起步部分
	private Float feeTime;// 计时费用
	private Float unitPrice;// 单价
	/**
	 * This field and freeWait are primitive longs, unlike the other numbers, so they start at 0
	 * instead of null and an unset wait reads as zero.
	 */
	private long startWait;// 起步时间
	private long freeWait;// 免费等待时间
	private Integer lowSpeed;// 低速阈值
	private Integer night;// 是否夜间 1昼间
	private Float amount;// 金额
	private Float sumTimeMile;// 计时计程
	private Float sumVirtulPrice;//空驶里程数
	
	public Integer getOrderId() {
		return orderId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public Integer getFeeStatus() {
		return feeStatus;
	}
	public void setFeeStatus(Integer feeStatus) {
		this.feeStatus = feeStatus;
	}
	public Float getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(Float startPrice) {
		this.startPrice = startPrice;
	}
	public Float getFeeMile() {
		return feeMile;
	}
	public void setFeeMile(Float feeMile) {
		this.feeMile = feeMile;
	}
	public Float getFeeTime() {
		return feeTime;
	}
	public void setFeeTime(Float feeTime) {
		this.feeTime = feeTime;
	}
	public Float getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(Float unitPrice) {
		this.unitPrice = unitPrice;
	}
	public long getStartWait() {
		return startWait;
	}
	public void setStartWait(long startWait) {
		this.startWait = startWait;
	}
	public long getFreeWait() {
		return freeWait;
	}
	public void setFreeWait(long freeWait) {
		this.freeWait = freeWait;
	}
	public Integer getLowSpeed() {
		return lowSpeed;
	}
	public void setLowSpeed(Integer lowSpeed) {
		this.lowSpeed = lowSpeed;
	}
	public Integer getNight() {
		return night;
	}
	public void setNight(Integer night) {
		this.night = night;
	}
	public Float getAmount() {
		return amount;
	}
	public void setAmount(Float amount) {
		this.amount = amount;
	}
	public Float getSumTimeMile() {
		return sumTimeMile;
	}
	public void setSumTimeMile(Float sumTimeMile) {
		this.sumTimeMile = sumTimeMile;
	}
	public Float getSumVirtulPrice() {
		return sumVirtulPrice;
	}
	public void setSumVirtulPrice(Float sumVirtulPrice) {
		this.sumVirtulPrice = sumVirtulPrice;
	}
	
}

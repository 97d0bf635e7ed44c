/*
 * Order record returned by the server, holding identifiers and status, the pick-up time, passenger
 * and destination positions, the estimated cost and contact and place text. orderId, orderType and
 * orderStatus are Integers and may be null. The time, coordinates and cost are primitives and read
 * 0 when the server leaves them out.
 */
package net.dorlevik.driverlanzou.vo;

/**
 * 服务器返回的订单信息，用于上班后的订单恢复和支付状态查询
 */
public class OrderInfo {

	private Integer orderId;// 订单号
	private Integer orderType;// 0 及时 2 预约
	private Integer orderStatus;// 8 已接单未出发 20 行程中 24 待支付 9/11/15 已支付
	/**
	 * Milliseconds since the epoch, so new Date(orderTime) gives the pick-up time. An absent value
	 * reads 0, which would show as the epoch itself.
	 */
	private long orderTime;// 用车时间 毫秒
	private String simpleMsg;// 订单概述 即派单地址
	/**
	 * Latitude comes before longitude here, the reverse of D8B01's field order, so copying between
	 * the two must match fields by name, not by position.
	 */
	private double orderLat;// 乘客纬度
	private double orderLon;// 乘客经度
	private double destLat;// 目的地纬度
	private double destLon;// 目的地经度
	/**
	 * A double in yuan, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double serviceCost;// 预估费用 元
	private String orderTel;// 乘客手机号
	private String customerName;// 乘客姓名
	private String pickupPlace;// 上车地点
	private String destPlace;// 目的地

	public Integer getOrderId() {
		return orderId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public Integer getOrderType() {
		return orderType;
	}
	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}
	public Integer getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public String getSimpleMsg() {
		return simpleMsg;
	}
	public void setSimpleMsg(String simpleMsg) {
		this.simpleMsg = simpleMsg;
	}
	public double getOrderLat() {
		return orderLat;
	}
	public void setOrderLat(double orderLat) {
		this.orderLat = orderLat;
	}
	public double getOrderLon() {
		return orderLon;
	}
	public void setOrderLon(double orderLon) {
		this.orderLon = orderLon;
	}
	public double getDestLat() {
		return destLat;
	}
	public void setDestLat(double destLat) {
		this.destLat = destLat;
	}
	public double getDestLon() {
		return destLon;
	}
	public void setDestLon(double destLon) {
		this.destLon = destLon;
	}
	public double getServiceCost() {
		return serviceCost;
	}
	public void setServiceCost(double serviceCost) {
		this.serviceCost = serviceCost;
	}
	public String getOrderTel() {
		return orderTel;
	}
	public void setOrderTel(String orderTel) {
		this.orderTel = orderTel;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getPickupPlace() {
		return pickupPlace;
	}
	public void setPickupPlace(String pickupPlace) {
		this.pickupPlace = pickupPlace;
	}
	public String getDestPlace() {
		return destPlace;
	}
	public void setDestPlace(String destPlace) {
		this.destPlace = destPlace;
	}

}

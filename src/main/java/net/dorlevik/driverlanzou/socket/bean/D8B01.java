/*
 * Decoded grab-order result message from the socket protocol, carrying the order details when the
 * grab succeeds. The annotation binds it to D8B01Decoder for parsing and D8B01Action for handling.
 * genDetailMsg turns the passenger name and both addresses into the text that is spoken.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.Date;

import net.dorlevik.driverlanzou.socket.action.D8B01Action;
import net.dorlevik.driverlanzou.socket.decoder.D8B01Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

/**
 * 抢单结果，抢单成功时带订单详细信息
 */
@MsgDecoderAnnotation(codecClass=D8B01Decoder.class,actionClass=D8B01Action.class)
public class D8B01 extends P905 {

	/**
	 * Travels in the "d8b01" Intent extra to the order screen.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so it stays null if the decoder never sets it.
	 */
	private Integer busId;// 订单ID
	/**
	 * 0 及时 2预约; null when the body carries only the id, i.e. the grab was lost.
	 */
	private Integer busTp;
	private Date needTime;// 用车时间
	/**
	 * The coordinates and the cost are primitive doubles. When the decoder sets only the id, they
	 * read as 0.0 rather than null.
	 */
	private double userLongitude;// 乘客经度
	private double userLatitude;// 乘客纬度
	private double bournLongitude;// 目的地经度
	private double bournLatitude;// 目的地纬度
	private double cost;// 预估费用 元
	private String phone;// 乘客手机号
	private String userName;// 乘客姓名
	private String startAddress;// 开始位置
	private String endAddress;// 结束位置

	/**
	 * Spoken after the success or reservation prefix: passenger, start and end address.
	 */
	public String genDetailMsg() {
		// String concatenation turns a null field into the text "null", so a missing userName
		// gives "乘客null，起点…".
		return "乘客" + userName + "，起点" + startAddress + "，终点" + endAddress;
	}

	public Integer getBusId() {
		return busId;
	}
	public void setBusId(Integer busId) {
		this.busId = busId;
	}
	public Integer getBusTp() {
		return busTp;
	}
	public void setBusTp(Integer busTp) {
		this.busTp = busTp;
	}
	public Date getNeedTime() {
		return needTime;
	}
	public void setNeedTime(Date needTime) {
		this.needTime = needTime;
	}
	public double getUserLongitude() {
		return userLongitude;
	}
	public void setUserLongitude(double userLongitude) {
		this.userLongitude = userLongitude;
	}
	public double getUserLatitude() {
		return userLatitude;
	}
	public void setUserLatitude(double userLatitude) {
		this.userLatitude = userLatitude;
	}
	public double getBournLongitude() {
		return bournLongitude;
	}
	public void setBournLongitude(double bournLongitude) {
		this.bournLongitude = bournLongitude;
	}
	public double getBournLatitude() {
		return bournLatitude;
	}
	public void setBournLatitude(double bournLatitude) {
		this.bournLatitude = bournLatitude;
	}
	public double getCost() {
		return cost;
	}
	public void setCost(double cost) {
		this.cost = cost;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

}

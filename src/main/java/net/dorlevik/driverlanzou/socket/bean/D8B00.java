/*
 * Holds a decoded order notice that D8B00Decoder fills and D8B00Action routes to OrderManager by
 * busTp.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.Date;

import net.dorlevik.driverlanzou.socket.action.D8B00Action;
import net.dorlevik.driverlanzou.socket.decoder.D8B00Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

@MsgDecoderAnnotation(codecClass=D8B00Decoder.class,actionClass=D8B00Action.class)
public class D8B00 extends P905 {

	/**
	 * All four fields start null; busTp in particular must be set before D8B00Action compares it.
	 */
	private Integer busId;
	/**
	 * 0 及时 2预约
	 */
	private Integer busTp;
	private Date needTime;
	private String address;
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
		// Stores the caller's Date object itself rather than a copy.
		this.needTime = needTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	
}

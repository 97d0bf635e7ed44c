/*
 * Carries the busId of a cancelled order; D8B09Decoder fills it and D8B09Action handles it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.action.D8B09Action;
import net.dorlevik.driverlanzou.socket.decoder.D8B09Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

/**
 * 用户取消订单
 */
@MsgDecoderAnnotation(codecClass=D8B09Decoder.class,actionClass=D8B09Action.class)
public class D8B09 extends P905 {

	/**
	 * Stays null until set.
	 */
	private Integer busId;

	public Integer getBusId() {
		return busId;
	}

	public void setBusId(Integer busId) {
		this.busId = busId;
	}
	
}

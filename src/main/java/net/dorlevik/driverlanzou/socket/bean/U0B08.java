/*
 * Outgoing message bean adding a vehicle ID and a reason code to P905, serialized by U0B08Encoder.
 * Both are Integer, so either stays null until set.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.encoder.U0B08Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

// 无照车辆上报(非首都计程车车辆无法结账)
@MsgEncoderAnnotation(codecClass = U0B08Encoder.class)
public class U0B08 extends P905 {
	private Integer busId;
	private Integer reason;// 上报原因 详见 Table 6.84

	public Integer getBusId() {
		return busId;
	}

	public void setBusId(Integer busId) {
		this.busId = busId;
	}

	public Integer getReason() {
		return reason;
	}

	public void setReason(Integer reason) {
		this.reason = reason;
	}
}

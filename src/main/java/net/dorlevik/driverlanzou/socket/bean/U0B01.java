/*
 * Outgoing message bean that adds a single vehicle ID to P905; its annotation names U0B01Encoder
 * as the class that writes it to bytes.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.encoder.U0B01Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

// 司机登录
@MsgEncoderAnnotation(codecClass = U0B01Encoder.class)
public class U0B01 extends P905 {
	private Integer busId;// 车辆 ID 车辆编号

	public Integer getBusId() {
		return busId;
	}

	public void setBusId(Integer busId) {
		this.busId = busId;
	}

}

/*
 * Outgoing message bean that adds only a vehicle ID to P905; U0B07Encoder, named in the
 * annotation, decides its byte layout.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.encoder.U0B07Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

// 车辆确认升级包
@MsgEncoderAnnotation(codecClass = U0B07Encoder.class)
public class U0B07 extends P905 {
	private Integer busId;// 车辆 ID 车辆编号

	public Integer getBusId() {
		return busId;
	}

	public void setBusId(Integer busId) {
		this.busId = busId;
	}

}

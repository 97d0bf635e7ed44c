/*
 * Builds and carries the outgoing acknowledgement that the action classes send for a received
 * message; U0001Encoder serialises it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.socket.encoder.U0001Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

@MsgEncoderAnnotation(codecClass=U0001Encoder.class)
public class U0001 extends P905 {
	
	/**
	 * Copies the received message's msgId into respId and its cmd into srcId, stamps a fresh msgId
	 * and DriverConst.isuId, and sets cmd to 0x0001; for example, answering msgId 17 gives respId
	 * 17 plus a new msgId of its own.
	 */
	public static U0001 from (P905 p905,int result) {
		U0001 u0001 = new U0001();
		u0001.setCmd(0x0001);
		u0001.setIsuId(DriverConst.isuId);
		u0001.setMsgId(Constants.nextMsgId());
		u0001.setRespId(p905.getMsgId());
		u0001.setSrcId(p905.getCmd());
		u0001.setResult(result);
		return u0001;
	}
	
	/**
	 * Defaults result to 0, the success/confirm code; every action shown here uses this overload.
	 */
	public static U0001 from (P905 p905) {
		return from(p905, 0);
	}
	
	/**
	 * 原始消息包ID
	 */
	private Integer respId;
	/**
	 * 应答的消息命令
	 */
	private Integer srcId;
	/**
	 * 执行结果 00：成功/确认 01：失败 02：消息有误 03：不支持
	 */
	private Integer result;
	public Integer getRespId() {
		return respId;
	}
	public void setRespId(Integer respId) {
		this.respId = respId;
	}
	public Integer getSrcId() {
		return srcId;
	}
	public void setSrcId(Integer srcId) {
		this.srcId = srcId;
	}
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	
	
}

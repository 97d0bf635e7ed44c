/*
 * Holds a decoded general reply; the annotation binds D8001Decoder to fill it and D8001Action to
 * handle it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.action.D8001Action;
import net.dorlevik.driverlanzou.socket.decoder.D8001Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

/**
 * The fields are boxed Integers, so any the decoder does not set stay null; D8001Action reads
 * respId and srcId, and logging srcId in hex unboxes it, so srcId must be present.
 */
@MsgDecoderAnnotation(codecClass=D8001Decoder.class,actionClass=D8001Action.class)
public class D8001 extends P905{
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

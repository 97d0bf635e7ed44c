package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.action.D8300Action;
import net.dorlevik.driverlanzou.socket.decoder.D8300Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

/**
 * 文本信息下发
 */
@MsgDecoderAnnotation(codecClass=D8300Decoder.class,actionClass=D8300Action.class)
public class D8300 extends P905 {

	private static final long serialVersionUID = 1L;

	/**
	 * Flag bits 0, 2, 3 and 4 of the first body byte, each 0 or 1. D8300Action shows and speaks
	 * the text when t0 is 1, otherwise shows it on t2 and speaks it on t3; t4 is not read.
	 */
	private Integer t0;
	/**
	 * Boxed, so a flag the decoder did not set is null, which is neither 0 nor 1.
	 */
	private Integer t2;
	private Integer t3;
	private Integer t4;
	/**
	 * This is already a Java String; the decoder turns the GBK bytes into it.
	 */
	private String textInf;// 文本信息 GBK

	public Integer getT0() {
		return t0;
	}
	public void setT0(Integer t0) {
		this.t0 = t0;
	}
	public Integer getT2() {
		return t2;
	}
	public void setT2(Integer t2) {
		this.t2 = t2;
	}
	public Integer getT3() {
		return t3;
	}
	public void setT3(Integer t3) {
		this.t3 = t3;
	}
	public Integer getT4() {
		return t4;
	}
	public void setT4(Integer t4) {
		this.t4 = t4;
	}
	public String getTextInf() {
		return textInf;
	}
	public void setTextInf(String textInf) {
		this.textInf = textInf;
	}

}

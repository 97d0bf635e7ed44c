/*
 * Outgoing message bean that adds a position, three text fields and a boot time to P905, written
 * to bytes by U0B03Encoder as named in the annotation. Every field is a reference that starts as
 * null, so the caller must set each one it wants sent.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.Date;

import net.dorlevik.driverlanzou.socket.encoder.U0B03Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

// 车辆状态变更
@MsgEncoderAnnotation(codecClass = U0B03Encoder.class)
public class U0B03 extends P905 {
	/**
	 * The field has the same name as its type, and inside this class the bare name U0200Pos in an
	 * expression means the field, as in the setter.
	 */
	private U0200Pos U0200Pos;// 位置数据 车辆位置信息，详见 Table 6.91
	private String runAllow;
	private String jobAllow;
	private String carNum;
	private Date bootTime;

	public U0200Pos getU0200Pos() {
		return U0200Pos;
	}

	public void setU0200Pos(U0200Pos u0200Pos) {
		U0200Pos = u0200Pos;
	}

	public String getRunAllow() {
		return runAllow;
	}

	public void setRunAllow(String runAllow) {
		this.runAllow = runAllow;
	}

	public String getJobAllow() {
		return jobAllow;
	}

	public void setJobAllow(String jobAllow) {
		this.jobAllow = jobAllow;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public Date getBootTime() {
		return bootTime;
	}

	public void setBootTime(Date bootTime) {
		this.bootTime = bootTime;
	}
}

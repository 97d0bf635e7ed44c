/*
 * Outgoing message bean written by U0B05Encoder that adds to P905 two positions, one for the
 * switch to occupied and one for the switch back to empty, plus the occupancy status, three rating
 * values, an order ID and an order record. It only stores values, so which of them must be filled
 * for a given status change is left to the code that builds it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.encoder.U0B05Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

// 运营状态变更(空重车状态变更时发送)
@MsgEncoderAnnotation(codecClass = U0B05Encoder.class)
public class U0B05 extends P905 {
	private U0200Pos emptyForHave;// 空转重定位 车辆空转重时的位置信息
	private U0200Pos haveForEmpty;// 重转空定位 车辆重转空时的位置信息
	private Integer operatingID;// 车辆空重车状态
	private Integer commentsID;// 评价选项
	private Integer comments;// 评价分数
	private Integer extendCom;// 评价扩展
	private Integer callOrderId;// 电召订单 ID 由车载终端发起的电召订单，或用户者中心或服务中心指派给该车的电召订单的 ID
	/**
	 * The field is named like its type U00E8, so in expressions here the bare name means the
	 * field, as in the setter.
	 */
	private U00E8 U00E8;// 电召订单信息 如果微车来自于电召指派，则该字段需要包装用户信息;在由乘客端发起电召或转发服务中心、用户中心的电召申请时，或者收到后台发来的电召指派时赋值；如果空车，只赋一个字段即可

	public U0200Pos getEmptyForHave() {
		return emptyForHave;
	}

	public void setEmptyForHave(U0200Pos emptyForHave) {
		this.emptyForHave = emptyForHave;
	}

	public U0200Pos getHaveForEmpty() {
		return haveForEmpty;
	}

	public void setHaveForEmpty(U0200Pos haveForEmpty) {
		this.haveForEmpty = haveForEmpty;
	}

	public Integer getOperatingID() {
		return operatingID;
	}

	public void setOperatingID(Integer operatingID) {
		this.operatingID = operatingID;
	}

	public Integer getCommentsID() {
		return commentsID;
	}

	public void setCommentsID(Integer commentsID) {
		this.commentsID = commentsID;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getExtendCom() {
		return extendCom;
	}

	public void setExtendCom(Integer extendCom) {
		this.extendCom = extendCom;
	}

	public Integer getCallOrderId() {
		return callOrderId;
	}

	public void setCallOrderId(Integer callOrderId) {
		this.callOrderId = callOrderId;
	}

	public U00E8 getU00E8() {
		return U00E8;
	}

	public void setU00E8(U00E8 u00e8) {
		U00E8 = u00e8;
	}
}

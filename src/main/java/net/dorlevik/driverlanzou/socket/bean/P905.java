package net.dorlevik.driverlanzou.socket.bean;

import java.io.Serializable;

/**
 * 905协议消息基类，消息头字段由各编解码器读写
 */
public class P905 implements Serializable {

	/**
	 * Serializable so a decoded order can be passed in an Intent extra.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Header fields are boxed and null until a codec fills them. Subclasses inherit them and
	 * declare their own serialVersionUID.
	 */
	private Integer cmd;// 消息命令
	private Integer len;// 消息体长度
	private String isuId;// 车载台ID
	private Integer msgId;// 消息流水号

	public Integer getCmd() {
		return cmd;
	}
	public void setCmd(Integer cmd) {
		this.cmd = cmd;
	}
	public Integer getLen() {
		return len;
	}
	public void setLen(Integer len) {
		this.len = len;
	}
	public String getIsuId() {
		return isuId;
	}
	public void setIsuId(String isuId) {
		this.isuId = isuId;
	}
	public Integer getMsgId() {
		return msgId;
	}
	public void setMsgId(Integer msgId) {
		this.msgId = msgId;
	}

}

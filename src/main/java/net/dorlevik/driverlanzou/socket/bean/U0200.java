/*
 * Outgoing position report combining a U0200Pos and a U0200Ext, serialised by U0200Encoder.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.encoder.U0200Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

@MsgEncoderAnnotation(codecClass=U0200Encoder.class)
public class U0200 extends P905{

	/**
	 * Both parts start null and are stored by reference until set.
	 */
	private U0200Pos u0200Pos;
	private U0200Ext u0200Ext;
	public U0200Pos getU0200Pos() {
		return u0200Pos;
	}
	public void setU0200Pos(U0200Pos pos) {
		u0200Pos = pos;
	}
	public U0200Ext getU0200Ext() {
		return u0200Ext;
	}
	public void setU0200Ext(U0200Ext ext) {
		u0200Ext = ext;
	}
	
	
}

/*
 * Adds no fields to P905; D905Decoder builds it, and D905Action logs its cmd and discards it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.action.D905Action;
import net.dorlevik.driverlanzou.socket.decoder.D905Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

@MsgDecoderAnnotation(codecClass=D905Decoder.class,actionClass=D905Action.class)
public class D905 extends P905 {
	
}

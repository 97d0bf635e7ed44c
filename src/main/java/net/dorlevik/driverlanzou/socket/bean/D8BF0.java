/*
 * Adds no fields of its own to P905; the annotation pairs D8BF0Decoder with D8BF0Action, which
 * only logs it.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.action.D8BF0Action;
import net.dorlevik.driverlanzou.socket.decoder.D8BF0Decoder;

import org.welbedex.network.message.codec.MsgDecoderAnnotation;

@MsgDecoderAnnotation(codecClass=D8BF0Decoder.class,actionClass=D8BF0Action.class)
public class D8BF0 extends P905 {

	
}

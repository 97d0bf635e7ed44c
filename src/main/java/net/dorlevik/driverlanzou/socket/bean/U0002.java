/*
 * Outgoing message with no fields beyond P905, serialised by U0002Encoder.
 */
package net.dorlevik.driverlanzou.socket.bean;

import net.dorlevik.driverlanzou.socket.encoder.U0002Encoder;

import org.welbedex.network.message.codec.MsgEncoderAnnotation;

@MsgEncoderAnnotation(codecClass=U0002Encoder.class)
public class U0002 extends P905 {

}

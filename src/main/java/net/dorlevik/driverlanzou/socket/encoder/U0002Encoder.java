/*
 * Encodes a U0002 message as the 12-byte header alone, with no body, and frames it with pack.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import net.dorlevik.driverlanzou.socket.bean.U0002;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;

public class U0002Encoder extends MsgEncoder<U0002> {

	@Override
	public IoBuffer encode(MsgUserHandlerInterface handler, U0002 msg)
			throws Exception {

		byte[] headBuf = P905Encoder.encodeHead(msg);

		// wrap leaves the position at 0, so no flip is needed. The length field carries whatever
		// msg already holds.
		IoBuffer iobuf = IoBuffer.wrap(headBuf);

		return P905Encoder.pack(iobuf);
		
	}



}

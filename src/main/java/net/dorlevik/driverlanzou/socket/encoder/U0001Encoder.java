/*
 * Encodes a U0001 message as the header plus a 5-byte body of response id (2), source id (2) and
 * result (1), then frames it with pack.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import java.nio.ByteBuffer;

import net.dorlevik.driverlanzou.socket.bean.U0001;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;

public class U0001Encoder extends MsgEncoder<U0001> {

	@Override
	public IoBuffer encode(MsgUserHandlerInterface h, U0001 msg) throws Exception {
		// 长度先写死
		msg.setLen(5);
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.putShort(msg.getRespId().shortValue());
		buf.putShort(msg.getSrcId().shortValue());
		buf.put(msg.getResult().byteValue());

		// The length is set before encodeHead copies it. The 17-byte buffer is flipped so that
		// pack reads from the start.
		byte[] headBuf = P905Encoder.encodeHead(msg);
		byte[] bodyBuf = buf.array();
		IoBuffer iobuf = IoBuffer.allocate(headBuf.length + bodyBuf.length);
		iobuf.put(headBuf);
		iobuf.put(bodyBuf);
		iobuf.flip();

		return P905Encoder.pack(iobuf);
	}

}

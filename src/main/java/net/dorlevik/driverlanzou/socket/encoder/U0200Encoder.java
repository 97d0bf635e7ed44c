/*
 * Encodes a U0200 report. The 25-byte position block followed by the extension items forms the
 * body. Its size is stored as the message length before the header is built, and the whole is
 * framed by pack.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import java.nio.ByteBuffer;

import net.dorlevik.driverlanzou.socket.bean.U0200;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;

public class U0200Encoder extends MsgEncoder<U0200> {

	@Override
	public IoBuffer encode(MsgUserHandlerInterface handler, U0200 msg)
			throws Exception {
		byte[] posBuf = P905Encoder.encoderU0200Pos(msg.getU0200Pos());
		byte[] extBuf = P905Encoder.encoderU0200Ext(msg.getU0200Ext());
		ByteBuffer buf = ByteBuffer.allocate(posBuf.length + extBuf.length);
		buf.put(posBuf);
		buf.put(extBuf);

		// With a single 0x01 extension item, for example, the body is 25 + 6 = 31 bytes.
		msg.setLen(buf.array().length);
		byte[] headBuf = P905Encoder.encodeHead(msg);
		byte[] bodyBuf = buf.array();
		IoBuffer iobuf = IoBuffer.allocate(headBuf.length + bodyBuf.length);
		iobuf.put(headBuf);
		iobuf.put(bodyBuf);
		iobuf.flip();

		IoBuffer buftmp = P905Encoder.pack(iobuf);
		return buftmp;
	}

}

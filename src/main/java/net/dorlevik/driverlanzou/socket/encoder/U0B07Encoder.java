/*
 * Encodes a U0B07 message whose body is only the bus id as a 4-byte big-endian integer; the header
 * from P905Encoder.encodeHead is placed before it and the flipped buffer is passed to
 * P905Encoder.pack.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import java.nio.ByteBuffer;

import net.dorlevik.driverlanzou.socket.bean.U0B07;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;

public class U0B07Encoder extends MsgEncoder<U0B07>{

	@Override
	public IoBuffer encode(MsgUserHandlerInterface userHandler, U0B07 msg)throws Exception {
		msg.setLen(4);	
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.putInt(msg.getBusId().intValue());
		
		// 编码消息头
		byte[] headBuf = P905Encoder.encodeHead(msg);

		// 创建最终数据缓冲区
		byte[] bodyBuf = buf.array();
		// Sized exactly for header plus body.
		IoBuffer iobuf = IoBuffer.allocate(headBuf.length + bodyBuf.length);

		// 往缓冲中写入数据
		iobuf.put(headBuf);
		iobuf.put(bodyBuf);

		// 磁头复位
		iobuf.flip();

		return P905Encoder.pack(iobuf);
	}

}

/*
 * Encodes a U0B08 message as a 5-byte body, the bus id as a big-endian int then the reason as one
 * byte, behind the header from P905Encoder.encodeHead, framed by P905Encoder.pack.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import java.nio.ByteBuffer;

import net.dorlevik.driverlanzou.socket.bean.U0B08;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;

public class U0B08Encoder extends MsgEncoder<U0B08>{

	@Override
	public IoBuffer encode(MsgUserHandlerInterface userHandler, U0B08 msg)throws Exception {
		msg.setLen(5);	
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.putInt(msg.getBusId().intValue());
		// byteValue keeps only the low 8 bits, so a reason of 300 is sent as 44.
		buf.put(msg.getReason().byteValue());
		
		// 编码消息头
		byte[] headBuf = P905Encoder.encodeHead(msg);

		// 创建最终数据缓冲区
		byte[] bodyBuf = buf.array();
		IoBuffer iobuf = IoBuffer.allocate(headBuf.length + bodyBuf.length);

		// 往缓冲中写入数据
		iobuf.put(headBuf);
		iobuf.put(bodyBuf);

		// 磁头复位
		iobuf.flip();

		return P905Encoder.pack(iobuf);
	}

}

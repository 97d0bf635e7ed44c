/*
 * Encodes a U0B01 message as the header followed by a 4-byte bus id body, frames it with pack and
 * logs the result.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import android.util.Log;

import java.nio.ByteBuffer;

import net.dorlevik.driverlanzou.socket.bean.U0B01;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;
import org.welbedex.toolkit.Utility;

public class U0B01Encoder extends MsgEncoder<U0B01> {

	@Override
	public IoBuffer encode(MsgUserHandlerInterface handler, U0B01 msg)
			throws Exception {
		// The length is set first because encodeHead copies it into the header.
		msg.setLen(4);
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.putInt(msg.getBusId().intValue());
		byte[] headBuf = P905Encoder.encodeHead(msg);
		byte[] bodyBuf = buf.array();
		IoBuffer iobuf = IoBuffer.allocate(headBuf.length + bodyBuf.length);
		iobuf.put(headBuf);
		iobuf.put(bodyBuf);
		iobuf.flip();

		IoBuffer buftmp = P905Encoder.pack(iobuf);
		// array() holds exactly the frame, because pack sizes its buffer to the packed bytes.
		Log.i("TAG", "上传抢单应答"+ Utility.Byte2BCD(buftmp.array()));
		return buftmp;
	}

}

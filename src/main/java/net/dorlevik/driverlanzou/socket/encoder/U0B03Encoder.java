/*
 * Encodes a U0B03 message with a fixed 72-byte body: a 25-byte position block, text fields of 16
 * and 19 bytes, 6 bytes of car number and 6 bytes for the 12-digit boot time. The header and body
 * are then framed with pack.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import android.annotation.SuppressLint;
import android.util.Log;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import net.dorlevik.driverlanzou.socket.bean.U0B03;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;
import org.welbedex.toolkit.Utility;

public class U0B03Encoder extends MsgEncoder<U0B03> {

	@SuppressLint("SimpleDateFormat")
	@Override
	public IoBuffer encode(MsgUserHandlerInterface handler, U0B03 msg)
			throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		msg.setLen(72);
		ByteBuffer buf = ByteBuffer.allocate(72);
		buf.put(P905Encoder.encoderU0200Pos(msg.getU0200Pos()));
		buf.put(P905Encoder.string2byte(msg.getRunAllow(), 16));
		buf.put(P905Encoder.string2byte(msg.getJobAllow(), 19));
		// substring(1) drops the first character, so carNum must not be empty; the rest is cut or
		// zero-filled to 6 bytes.
		buf.put(P905Encoder.string2byte(msg.getCarNum().substring(1), 6));
		buf.put(Utility.BCD2Byte(sdf.format(msg.getBootTime())));
		byte[] headBuf = P905Encoder.encodeHead(msg);
		byte[] bodyBuf = buf.array();
		IoBuffer iobuf = IoBuffer.allocate(headBuf.length + bodyBuf.length);
		iobuf.put(headBuf);
		iobuf.put(bodyBuf);
		iobuf.flip();

		IoBuffer buftmp = P905Encoder.pack(iobuf);
		Log.i("TAG", "seedu0b03");
		return buftmp;
	}

}

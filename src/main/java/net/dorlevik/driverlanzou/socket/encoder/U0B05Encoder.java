/*
 * Turns a U0B05 fare report into a framed packet. The body is a fixed 131-byte buffer filled in
 * wire order: two position blocks, big-endian integer ids, the car number, two fixed-width
 * strings, BCD-packed times, scaled distance and money fields, and the waiting time. The header
 * from P905Encoder.encodeHead goes in front, and P905Encoder.pack produces the final buffer, so
 * the order and width of each put defines the layout.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.dorlevik.driverlanzou.socket.bean.U0B05;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;
import org.welbedex.toolkit.Utility;

/**
 * 计价器上报文件编码器实现
 * 
 */
public class U0B05Encoder extends MsgEncoder<U0B05> {

	@Override
	@SuppressLint("SimpleDateFormat")
	public IoBuffer encode(MsgUserHandlerInterface userHandler, U0B05 msg)
			throws Exception {

		// The length set on the message equals the body allocation; writing more than 131 bytes
		// throws BufferOverflowException, and writing fewer leaves zero bytes at the end of the
		// array.
		msg.setLen(131);
		ByteBuffer buf = ByteBuffer.allocate(131);
		buf.put(P905Encoder.encoderU0200Pos(msg.getEmptyForHave()));
		buf.put(P905Encoder.encoderU0200Pos(msg.getHaveForEmpty()));
		buf.putInt(msg.getOperatingID().intValue());
		buf.putInt(msg.getCommentsID().intValue());
		buf.put(msg.getComments().byteValue());
		buf.putShort(msg.getExtendCom().shortValue());
		buf.putInt(msg.getCallOrderId().intValue());
		// The first character of the car number is dropped; an empty car number makes substring
		// throw.
		buf.put(P905Encoder.string2byte(msg.getU00E8().getCarNum().substring(1), 6));
		buf.put(P905Encoder.string2byte(msg.getU00E8().getRunAllow(), 16));
		buf.put(P905Encoder.string2byte(msg.getU00E8().getJobAllow(), 19));
		// Both formatters use the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");
		buf.put(Utility.BCD2Byte(sdf.format(msg.getU00E8().getGoCarTime())));
		buf.put(Utility.BCD2Byte(sdfTime.format(msg.getU00E8().getUpCarTime())));
		// Values carry one decimal and are scaled by 10 and rounded before BCD packing, so the float
		// 16.3 becomes 163 and is written as a 3-byte field.
		buf.put(P905Encoder.bcd2BytesFixed(3, Math.round(msg.getU00E8().getMlg()*10) + "", true));
		buf.put(P905Encoder.bcd2BytesFixed(2, Math.round(msg.getU00E8().getNoMlg()*10) + "", true));
		buf.put(P905Encoder.bcd2BytesFixed(3, Math.round(msg.getU00E8().getAppendMn()*10) + "", true));
		// The wait time is in seconds and goes out as hours and minutes, so 5400 becomes "0130".
		int waitTime = (int) msg.getU00E8().getWaitTime();
		buf.put(Utility.BCD2Byte(String.format(Locale.US, "%02d%02d", waitTime / 3600, waitTime / 60 % 60)));
		buf.put(P905Encoder.bcd2BytesFixed(3, Math.round(msg.getU00E8().getAmount()*10) + "", true));
		buf.putInt(msg.getU00E8().getNowCars().intValue());
		buf.put(msg.getU00E8().getDealType().byteValue());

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

		IoBuffer buftmp = P905Encoder.pack(iobuf);
		return buftmp;
	}

}

/*
 * Encodes a U0B04 message with a fixed 116-byte body after the header and frames it with pack. The
 * body starts like U0B03 with the position block, two text fields and the car number. It then adds
 * boot and close times, mileages, counts, timing, sums, price and operation data. The field widths
 * add up to 116, so changing any width means changing both the allocation and setLen.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.dorlevik.driverlanzou.socket.bean.U0B04;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgEncoder;
import org.welbedex.toolkit.Utility;

public class U0B04Encoder extends MsgEncoder<U0B04> {

	@SuppressLint("SimpleDateFormat")
	@Override
	public IoBuffer encode(MsgUserHandlerInterface handler, U0B04 msg)
			throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		msg.setLen(116);
		ByteBuffer buf = ByteBuffer.allocate(116);
		buf.put(P905Encoder.encoderU0200Pos(msg.getU0200Pos()));
		buf.put(P905Encoder.string2byte(msg.getRunAllow(), 16));
		buf.put(P905Encoder.string2byte(msg.getJobAllow(), 19));
		buf.put(P905Encoder.string2byte(msg.getCarNum().substring(1), 6));
		buf.put(P905Encoder.bcd2BytesFixed(2, msg.getK() + "",true));
		buf.put(Utility.BCD2Byte(sdf.format(msg.getBootTime())));
		buf.put(Utility.BCD2Byte(sdf.format(msg.getCloseTime())));
		// Decimals are scaled to integers, truncated and sent as right-aligned BCD: a mileage of
		// 12.5 becomes 125, then "0125", in a 3-byte field. A number with more digits than its
		// field holds keeps only its leading bytes.
		buf.put(P905Encoder.bcd2BytesFixed(3, (int) (msg.getMileage() * 10)+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(3, (int) (msg.getsMileage() * 10)+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(2, msg.getTrains().intValue()+"",true));
		// The timing is in seconds and goes out as hours, minutes and seconds, so 5400 becomes "013000".
		int timing = msg.getTiming();
		buf.put(Utility.BCD2Byte(String.format(Locale.US, "%02d%02d%02d", timing / 3600, timing / 60 % 60, timing % 60)));
		buf.put(P905Encoder.bcd2BytesFixed(3, (int) (msg.getCountSum() * 10)+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(3, (int) (msg.getCardSum() * 10)+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(2, msg.getCards().intValue()+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(2, (int)(msg.getWorkingMlg()*10)+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(4, (int)(msg.getTotalMlg() * 10)+"",true));
		buf.put(P905Encoder.bcd2BytesFixed(4, (int)(msg.getTlMlg() * 10)+"",true));
		// The unit price is scaled by 100, so 2.5 becomes "0250" in 2 bytes.
		buf.put(P905Encoder.bcd2BytesFixed(2, (int)(msg.getUnitPrice() * 100)+"",true));
		// The operation count is a plain 4-byte number and the sign-off way a single byte.
		buf.putInt(msg.getTotalOpt());
		buf.put(msg.getBackWay().byteValue());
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

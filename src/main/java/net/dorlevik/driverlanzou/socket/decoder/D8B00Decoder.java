/*
 * Decodes 0x8B00 frames into a D8B00. After the shared unescape and header read, it takes a 4-byte
 * vehicle ID, a 1-byte flag and a 6-byte BCD time, then reads the rest of the body as a
 * variable-length address string.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.socket.bean.D8B00;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;
import org.welbedex.toolkit.Utility;

@SuppressLint("SimpleDateFormat")
public class D8B00Decoder extends MsgDecoder<D8B00> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		return P905Decodable.decodable(in, 0x8B00);
	}

	@Override
	public D8B00 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer iobuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(iobuf);
		int bodyLen = p905Head.getLen();

		int msgId = p905Head.getMsgId();
		int busId = iobuf.getInt();// 车辆 ID 4 车辆编号
		int busTp = iobuf.get();// 空重标识 1
		byte[] needTimeBuf = new byte[6];
		iobuf.get(needTimeBuf);
		String needTimeStr = Utility.Byte2BCD(needTimeBuf);
		// A new SimpleDateFormat is built for every call, so no formatter is shared between
		// decodes; the two-digit year is mapped by the parser to a century close to the current
		// date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Date needTime = null;
		// An all-zero BCD time means no time was given, so needTime stays null and parse is
		// skipped.
		if (!needTimeStr.equals("000000000000")) {
			needTime = sdf.parse(needTimeStr);
		}// 用车时间 6 BCD 精确到秒
		// 11 is the fixed part already read (4 + 1 + 6 bytes); for example a body length of 31
		// leaves 20 address bytes, and a body shorter than 11 or longer than the bytes left is
		// rejected.
		int addressLen = bodyLen - 11;
		if (addressLen < 0 || addressLen > iobuf.remaining()) {
			throw new ProtocolDecoderException("invalid body length: " + bodyLen);
		}
		byte[] addressBuf = new byte[addressLen];
		iobuf.get(addressBuf);
		String address = "";
		// A decoding failure is only printed, which leaves address as an empty string.
		try {
			address = new String(addressBuf, Constants.CODEING);// 用车地址 不定长 GBK
		} catch (Exception e) {
			e.printStackTrace();
		}

		D8B00 d8b00 = new D8B00();
		d8b00.setCmd(0x8B00);
		d8b00.setIsuId(p905Head.getIsuId());
		d8b00.setLen(p905Head.getLen());
		d8b00.setMsgId(msgId);
		d8b00.setBusId(busId);
		d8b00.setBusTp(busTp);
		d8b00.setNeedTime(needTime);
		d8b00.setAddress(address);
		return d8b00;
	}

}

/*
 * Decodes 0x8B01 frames into a D8B01. The header fields and the 4-byte vehicle ID are always set.
 * When the body is longer than 4 bytes, it also reads a flag, a BCD time, four coordinates, a BCD
 * cost and a trailing text block that holds a phone number, a user name and two addresses.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;
import org.welbedex.toolkit.Utility;

@SuppressLint("SimpleDateFormat")
public class D8B01Decoder extends MsgDecoder<D8B01> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		return P905Decodable.decodable(in, 0x8B01);
	}

	@Override
	public D8B01 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer iobuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(iobuf);
		int bodyLen = p905Head.getLen();

		int msgId = p905Head.getMsgId();
		int busId = iobuf.getInt();// 车辆 ID 4 车辆编号
		D8B01 d8b01 = new D8B01();
		d8b01.setCmd(0x8B01);
		d8b01.setMsgId(msgId);
		d8b01.setIsuId(p905Head.getIsuId());
		d8b01.setLen(p905Head.getLen());
		d8b01.setBusId(busId);
		// A body of exactly 4 bytes carries only the vehicle ID, so all other fields of the
		// returned object keep their defaults.
		if (bodyLen != 4) {
			int busTp = iobuf.get();// 空重标识 1
			byte[] needTimeBuf = new byte[6];
			iobuf.get(needTimeBuf);
			String needTimeStr = Utility.Byte2BCD(needTimeBuf);
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			Date needTime = null;
			if (!needTimeStr.equals("000000000000")) {
				needTime = sdf.parse(needTimeStr);
			}// 用车时间 6 BCD 精确到秒
			// Each raw signed int is divided by 600000.0; for example a raw value of 62400000
			// gives 104.0.
			double userLongitude = iobuf.getInt() / 600000.0;// 乘客经度 4 乘车点经度
			double userLatitude = iobuf.getInt() / 600000.0;// 乘客纬度 4 乘车点纬度
			double bournLongitude = iobuf.getInt() / 600000.0;// 目的地经度 4
			double bournLatitude = iobuf.getInt() / 600000.0;// 目的地纬度 4
			byte[] costBuf = new byte[2];
			iobuf.get(costBuf);
			// The two BCD bytes become a digit string that is parsed and divided by ten, so the
			// digits 0125 give 12.5; a non-digit string throws NumberFormatException out of
			// decode.
			double cost = Integer.parseInt(Utility.Byte2BCD(costBuf)) / 10.0;
			// 预估费用 2 单位元
			int strLen = bodyLen - 29;
			// 29 is the fixed part: 4 + 1 + 6 bytes, 16 coordinate bytes and 2 cost bytes; a body
			// length of 49 leaves 20 text bytes.
			if (strLen < 0 || strLen > iobuf.remaining()) {
				throw new ProtocolDecoderException("invalid body length: " + bodyLen);
			}
			byte[] strBuf = new byte[strLen];// 手机号, 之后为 用户名,开始位置,结束位置
			iobuf.get(strBuf);
			String phone = "";// 手机号
			String startAddress = "";// 开始位置
			String endAddress = "";// 结束位置
			String userName = "";
			try {
				// trim strips every leading and trailing char up to a space, NUL padding included,
				// before the text is split at the first NUL into the phone number and the
				// remainder.
				String str = new String(strBuf, Constants.CODEING).trim();// GBK
																// 不定长度
				String[] parts = str.split("\\x00");
				phone = parts[0];
				if (parts.length >= 2) {
					String addressStr = parts[1];
					// The remainder is split at commas into name, start and end. For each address
					// only the text after the first colon is kept; with no colon, indexOf gives -1
					// and the whole part is kept.
					String[] address = addressStr.split(",");
					userName = address[0];
					startAddress = address[1].substring(address[1].indexOf(":") + 1);
					endAddress = address[2].substring(address[2].indexOf(":") + 1);
				}
			} catch (Exception e) {
				// Any failure here, such as fewer than three comma parts, is printed and
				// swallowed, and fields not yet assigned stay empty strings.
				e.printStackTrace();
			}

			d8b01.setBusTp(busTp);
			d8b01.setNeedTime(needTime);
			d8b01.setUserLatitude(userLatitude);
			d8b01.setUserLongitude(userLongitude);
			d8b01.setBournLatitude(bournLatitude);
			d8b01.setBournLongitude(bournLongitude);
			d8b01.setCost(cost);
			d8b01.setPhone(phone);
			d8b01.setUserName(userName);
			d8b01.setEndAddress(endAddress);
			d8b01.setStartAddress(startAddress);
		}
		return d8b01;
	}

}

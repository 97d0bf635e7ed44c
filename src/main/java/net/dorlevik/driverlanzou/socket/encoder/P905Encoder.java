/*
 * Builds the bytes of outgoing frames. encodeHead writes the 12-byte header, and the other helpers
 * produce fixed-width body fields: BCD numbers, zero-padded text, the 25-byte position block,
 * extension items and a packed time id. A message encoder joins header and body into a flipped
 * buffer and hands it to pack, which appends the XOR checksum, escapes 0x7e and 0x7d and adds the
 * flags. The body length must be set on the message before encodeHead, which copies it into the
 * header.
 */
package net.dorlevik.driverlanzou.socket.encoder;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.dorlevik.driverlanzou.socket.bean.P905;
import net.dorlevik.driverlanzou.socket.bean.U0200Ext;
import net.dorlevik.driverlanzou.socket.bean.U0200Pos;

import org.apache.mina.core.buffer.IoBuffer;
import org.welbedex.toolkit.Utility;

public class P905Encoder {

	// 生成消息头
	public static byte[] encodeHead(P905 p905) {
		// The id goes through Utility into BCD bytes and is fitted to 6 bytes: a shorter result is
		// right-aligned after zero bytes, and a longer one keeps its first 6.
		byte[] isuIdBuf = new byte[6];

		byte[] tempBuf = Utility.BCD2Byte(Utility.add0Front(p905.getIsuId(), 12));
		if (tempBuf.length < isuIdBuf.length) {
			System.arraycopy(tempBuf, 0, isuIdBuf, isuIdBuf.length - tempBuf.length, tempBuf.length);
		} else {
			System.arraycopy(tempBuf, 0, isuIdBuf, 0, isuIdBuf.length);
		}

		// Big-endian layout: cmd 2, len 2, id 6, msgId 2. shortValue keeps only the low 16 bits of
		// each number.
		ByteBuffer buf = ByteBuffer.allocate(12);
		buf.putShort(p905.getCmd().shortValue());
		buf.putShort(p905.getLen().shortValue());
		buf.put(isuIdBuf);
		buf.putShort(p905.getMsgId().shortValue());
		return buf.array();
	}

	// 对将待封装的流进行转义、校验、封装标识
	public static IoBuffer pack(IoBuffer ioBuf) throws Exception {
		// Reads ioBuf from its position to its limit, so the caller must flip it first. The
		// checksum is the XOR of the unescaped bytes starting from 0, and it is escaped like the
		// data. For example, input 0x7E 0x01 gives checksum 0x7F and output 7E 7D 02 01 7F 7E.
		byte[] boBuf = new byte[1];
		// 计算异或校验码
		byte seed = 0x00;

		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		// 添加首标识
		boBuf[0] = (byte) 0x7e;
		bo.write(boBuf);

		while (ioBuf.hasRemaining()) {
			byte bTmp = ioBuf.get();
			seed ^= bTmp;

			switch (bTmp) {
			case 0x7e:
				boBuf[0] = (byte) 0x7d;
				bo.write(boBuf);
				boBuf[0] = (byte) 0x02;
				bo.write(boBuf);
				break;
			case 0x7d:
				boBuf[0] = (byte) 0x7d;
				bo.write(boBuf);
				boBuf[0] = (byte) 0x01;
				bo.write(boBuf);
				break;
			default:
				boBuf[0] = bTmp;
				bo.write(boBuf);
				break;
			}
		}

		// 校验码
		switch (seed) {
		case 0x7e:
			boBuf[0] = (byte) 0x7d;
			bo.write(boBuf);
			boBuf[0] = (byte) 0x02;
			bo.write(boBuf);
			break;
		case 0x7d:
			boBuf[0] = (byte) 0x7d;
			bo.write(boBuf);
			boBuf[0] = (byte) 0x01;
			bo.write(boBuf);
			break;
		default:
			boBuf[0] = seed;
			bo.write(boBuf);
			break;
		}

		// 添加尾标识
		boBuf[0] = (byte) 0x7e;
		bo.write(boBuf);

		byte[] fullBuf = bo.toByteArray();
		IoBuffer result = IoBuffer.allocate(fullBuf.length);
		result.put(fullBuf);
		result.flip();
		return result;
	}

	public static byte[] bcd2BytesFixed(int lenOut, String bcd, boolean padFront) {
		// An odd number of digits gets a leading '0' so the string forms whole digit pairs; "125"
		// becomes "0125".
		byte[] inBuf = Utility.BCD2Byte((bcd.length() % 2) == 1 ? "0" + bcd : bcd);
		byte[] outBuf = bytes2BytesFixed(inBuf, lenOut, padFront);
		return outBuf;
	}

	public static byte[] bcd2BytesFixed(int lenOut, String bcd) {
		return bcd2BytesFixed(lenOut, bcd, false);
	}

	/**
	 * padFront right-aligns a shorter src with leading zeros, otherwise zeros are added at the
	 * end. A longer src always keeps its first lenOut bytes.
	 */
	public static byte[] bytes2BytesFixed(byte[] src, int lenOut, boolean padFront) {
		byte[] outBuf = new byte[lenOut];
		if (src.length < outBuf.length) {
			if (padFront) {
				System.arraycopy(src, 0, outBuf, outBuf.length - src.length, src.length);
			} else {
				System.arraycopy(src, 0, outBuf, 0, src.length);
			}
		} else {
			System.arraycopy(src, 0, outBuf, 0, outBuf.length);
		}

		return outBuf;
	}

	/**
	 * 字符串转定长字节流
	 * 
	 * @param str
	 * @param len
	 * @return
	 */
	public static byte[] string2byte(String str, int len) {
		// Each char keeps only its low 8 bits, and the field is cut to len or zero-filled, so
		// ("AB", 4) gives 41 42 00 00.
		byte[] outBuf = new byte[len];
		for (int i = 0; i < len; i++) {
			if (i < str.length()) {

				char c = str.charAt(i);
				outBuf[i] = (byte) c;
			} else {
				outBuf[i] = 0;
			}
		}
		return outBuf;
	}

	@SuppressLint("SimpleDateFormat")
	public static byte[] encoderU0200Pos(U0200Pos pos) {
		// Each flag getter should yield 0 or 1 so that it lands in its own bit. warn uses bits
		// 0-28, and state uses bits 0-6 and 8-14, leaving state bit 7 zero.
		int warn = 0;
		warn |= (pos.getWarn0() << 0);
		warn |= (pos.getWarn1() << 1);
		warn |= (pos.getWarn2() << 2);
		warn |= (pos.getWarn3() << 3);
		warn |= (pos.getWarn4() << 4);
		warn |= (pos.getWarn5() << 5);
		warn |= (pos.getWarn6() << 6);
		warn |= (pos.getWarn7() << 7);
		warn |= (pos.getWarn8() << 8);
		warn |= (pos.getWarn9() << 9);
		warn |= (pos.getWarn10() << 10);
		warn |= (pos.getWarn11() << 11);
		warn |= (pos.getWarn12() << 12);
		warn |= (pos.getWarn13() << 13);
		warn |= (pos.getWarn14() << 14);
		warn |= (pos.getWarn15() << 15);
		warn |= (pos.getWarn16() << 16);
		warn |= (pos.getWarn17() << 17);
		warn |= (pos.getWarn18() << 18);
		warn |= (pos.getWarn19() << 19);
		warn |= (pos.getWarn20() << 20);
		warn |= (pos.getWarn21() << 21);
		warn |= (pos.getWarn22() << 22);
		warn |= (pos.getWarn23() << 23);
		warn |= (pos.getWarn24() << 24);
		warn |= (pos.getWarn25() << 25);
		warn |= (pos.getWarn26() << 26);
		warn |= (pos.getWarn27() << 27);
		warn |= (pos.getWarn28() << 28);

		int state = 0;
		state |= (pos.getState0() << 0);
		state |= (pos.getState1() << 1);
		state |= (pos.getState2() << 2);
		state |= (pos.getState3() << 3);
		state |= (pos.getState4() << 4);
		state |= (pos.getState5() << 5);
		state |= (pos.getState6() << 6);
		state |= (pos.getState8() << 8);
		state |= (pos.getState9() << 9);
		state |= (pos.getState10() << 10);
		state |= (pos.getState11() << 11);
		state |= (pos.getState12() << 12);
		state |= (pos.getState13() << 13);
		state |= (pos.getState14() << 14);

		// 25 bytes: warn 4, state 4, latitude 4, longitude 4, speed 2, direction 1, then 6 bytes
		// for the 12-digit time. Degrees go out in 1/600000 units and speed in tenths, both
		// truncated: 30.5 becomes 18300000 and a speed of 45.37 becomes 453.
		ByteBuffer buf = ByteBuffer.allocate(25);
		buf.putInt(warn);
		buf.putInt(state);
		buf.putInt((int) (pos.getLatitude() * 600000));
		buf.putInt((int) (pos.getLongitude() * 600000));
		buf.putShort((short) (pos.getSpeed() * 10));
		buf.put(pos.getDirection().byteValue());

		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		buf.put(Utility.BCD2Byte(sdf.format(pos.getTime())));
		return buf.array();
	}

	public static byte[] encoderU0200Ext(U0200Ext ext) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		// Items go out in list order as id, length byte and value. The length byte is taken from
		// the item, not computed. The value cast expects a Float for ids 0x01 and 0x02 and an
		// Integer for 0x03.
		for (U0200Ext.ExtItem item : ext.getItems()) {
			ByteBuffer bf = null;
			switch (item.getItemId()) {
			// Id 0x01 carries 4 bytes in tenths, 0x02 carries 2 bytes in tenths and 0x03 carries a
			// raw 4-byte int; any other id gets one zero value byte.
			case 0x01:
				bf = ByteBuffer.allocate(6);
				bf.put(item.getItemId().byteValue());
				bf.put(item.getItemLen().byteValue());
				bf.putInt((int) ((Float) item.getItemValue() * 10));
				break;
			case 0x02:
				bf = ByteBuffer.allocate(4);
				bf.put(item.getItemId().byteValue());
				bf.put(item.getItemLen().byteValue());
				bf.putShort((short) ((Float) item.getItemValue() * 10));
				break;
			case 0x03:
				bf = ByteBuffer.allocate(6);
				bf.put(item.getItemId().byteValue());
				bf.put(item.getItemLen().byteValue());
				bf.putInt(((Integer) item.getItemValue()).intValue());
				break;
			default:
				bf = ByteBuffer.allocate(3);
				bf.put(item.getItemId().byteValue());
				bf.put(item.getItemLen().byteValue());
				bf.put((byte) 0x00);
				break;
			}

			try {
				if (bf != null) {
					bo.write(bf.array());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bo.toByteArray();
	}

	public static int date2Id(Date date) {
		int id = 0;
		if (date == null) {
			return 0;
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Packs the calendar fields, in the default time zone, into one int: years since 2010
			// from bit 26, month in bits 22-25, day 17-21, hour 12-16, minute 6-11 and second 0-5.
			// Minute 30 and second 45 fill the low 12 bits with 30 << 6 | 45 = 1965. A null date
			// gives 0.
			int year = c.get(Calendar.YEAR) - 2010;
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);

			id = (year << 26) | (month << 22) | (day << 17) | (hour << 12) | (minute << 6) | (second << 0);
		}

		return id;
	}

}

/*
 * Exercises P905 framing: frames built with P905Encoder, with a header, body, check byte, 7E flags
 * and 7D escapes, are fed back through P905Decodable and the command decoders. The helpers wrap
 * byte arrays as IoBuffers, parse spaced hex and assemble a frame for a command with a stated body
 * length, so a test can state a length that disagrees with the body. Tests cover the escape and
 * check round trip, partial and malformed input, length checks on the order offer body, and the
 * byte layout of the 0x0200 extension, 0x0B05 and 0x0B04 reports.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HexFormat;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.robolectric.RobolectricTestRunner;

import net.dorlevik.driverlanzou.socket.bean.D8001;
import net.dorlevik.driverlanzou.socket.bean.D8B00;
import net.dorlevik.driverlanzou.socket.bean.P905;
import net.dorlevik.driverlanzou.socket.bean.U00E8;
import net.dorlevik.driverlanzou.socket.bean.U0200Ext;
import net.dorlevik.driverlanzou.socket.bean.U0200Pos;
import net.dorlevik.driverlanzou.socket.bean.U0B01;
import net.dorlevik.driverlanzou.socket.bean.U0B04;
import net.dorlevik.driverlanzou.socket.bean.U0B05;
import net.dorlevik.driverlanzou.socket.encoder.P905Encoder;
import net.dorlevik.driverlanzou.socket.encoder.U0B01Encoder;
import net.dorlevik.driverlanzou.socket.encoder.U0B04Encoder;
import net.dorlevik.driverlanzou.socket.encoder.U0B05Encoder;

/** Runs under Robolectric because U0B01Encoder logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class P905FrameTest {

	/** The decoders use no handler; typed so the call is not ambiguous with the IoSession form. */
	static final MsgUserHandlerInterface NONE = null;

	/**
	 * Wraps a copy, so a decoder consuming the buffer leaves the test's array untouched and the
	 * same bytes can be decoded again.
	 */
	static IoBuffer buf(byte[] b) {
		return IoBuffer.wrap(b.clone());
	}

	/**
	 * Reads from the current position to the limit, advancing the buffer.
	 */
	static byte[] bytes(IoBuffer b) {
		byte[] out = new byte[b.remaining()];
		b.get(out);
		return out;
	}

	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s.replace(" ", ""));
	}

	/** Header (isuId 13800138000, serial 7) + body, escaped and checked by P905Encoder.pack. */
	static byte[] frame(int cmd, int len, byte[] body) throws Exception {
		P905 p = new P905();
		p.setCmd(cmd);
		// len goes into the header as given, independent of body.length, which lets tests build
		// frames whose length field disagrees with the body.
		p.setLen(len);
		p.setIsuId("13800138000");
		p.setMsgId(7);
		byte[] head = P905Encoder.encodeHead(p);
		IoBuffer raw = IoBuffer.allocate(head.length + body.length);
		raw.put(head).put(body).flip();
		return bytes(P905Encoder.pack(raw));
	}

	static byte[] body8001(int serial) {
		// A general reply body: answered serial, answered command 0x0B01 and result 0, as two
		// big-endian words and a byte, five bytes in all to match the len 5 the callers pass.
		return ByteBuffer.allocate(5).putShort((short) serial).putShort((short) 0x0B01).put((byte) 0).array();
	}

	@Test
	public void escapeAndCheckRoundTrip() throws Exception {
		U0B01 u = new U0B01();
		u.setCmd(0x0B01);
		u.setIsuId("13800138000");
		// The serial and busId are chosen so the serial, body and check byte all contain 7E or 7D
		// and must be escaped.
		u.setMsgId(0xFD7E);
		u.setBusId(0x7E7D015B);
		byte[] frame = bytes(new U0B01Encoder().encode(null, u));
		// raw: 0B01 0004 013800138000 FD7E 7E7D015B; XOR of the header up to the serial = 27, then
		// ^ 7E ^ 7D = 24, ^ 01 ^ 5B = 7E, so the check itself is escaped too
		byte[] raw = hex("0B01 0004 013800138000 FD7E 7E7D015B 7E");
		assertArrayEquals(hex("7E 0B01 0004 013800138000 FD7D02 7D027D01 015B 7D02 7E"), frame);
		// decodable accepts the whole frame for its command; unEscape then gives back header, body
		// and check byte with the flags removed.
		assertEquals(MessageDecoderResult.OK, P905Decodable.decodable(buf(frame), 0x0B01));
		assertArrayEquals(raw, bytes(P905Decodable.unEscape(buf(frame))));

		// a general reply answering that serial 0xFD7E (an unsigned word) decodes back
		byte[] reply = frame(0x8001, 5, body8001(0xFD7E));
		D8001Decoder d = new D8001Decoder();
		assertEquals(MessageDecoderResult.OK, d.decodable(NONE, buf(reply)));
		D8001 r = d.decode(null, buf(reply));
		assertEquals(0xFD7E, r.getRespId().intValue());
		assertEquals(0x0B01, r.getSrcId().intValue());
		assertEquals(0, r.getResult().intValue());
		assertEquals(7, r.getMsgId().intValue());
		assertEquals(5, r.getLen().intValue());
	}

	@Test
	public void partialFrameWaitsAndBadFramesAreRejected() throws Exception {
		byte[] reply = frame(0x8001, 5, body8001(0x7D7E));
		D8001Decoder d = new D8001Decoder();
		int cut = 14; // 7E, 12 header bytes and the 7D that opens the body's first escape pair 7D 01
		assertEquals(0x7D, reply[cut - 1]);
		// Cutting inside an escape pair yields NEED_DATA rather than NOT_OK, so the decoder waits
		// for more bytes instead of dropping the frame.
		assertEquals(MessageDecoderResult.NEED_DATA, d.decodable(NONE, buf(Arrays.copyOf(reply, cut))));

		byte[] badCheck = reply.clone();
		badCheck[badCheck.length - 2] ^= 0x01; // check 0x20 (not escaped) -> 0x21
		assertEquals(MessageDecoderResult.NOT_OK, d.decodable(NONE, buf(badCheck)));

		byte[] badEscape = reply.clone();
		badEscape[cut] = 0x03; // 7D 03 is no escape
		assertEquals(MessageDecoderResult.NOT_OK, d.decodable(NONE, buf(badEscape)));

		// The same valid frame is NOT_OK for the decoder of another command, so only the matching
		// decoder takes it.
		assertEquals(MessageDecoderResult.NOT_OK, new D8B00Decoder().decodable(NONE, buf(reply))); // other command
		assertEquals(MessageDecoderResult.NOT_OK, d.decodable(NONE, buf(hex("7E 7E")))); // a doubled flag, no frame
	}

	static byte[] body8B00(String time) throws Exception {
		// busId 258, busTp 2 (reservation), time BCD yyMMddHHmmss, address GBK "西站" (4 bytes): 15 bytes
		return ByteBuffer.allocate(15).putInt(258).put((byte) 2).put(hex(time)).put("西站".getBytes("GBK")).array();
	}

	@Test
	public void orderOfferBodyLengthMustFitTheAddress() throws Exception {
		D8B00Decoder d = new D8B00Decoder();
		// The time is decoded in the default time zone, so the expected Date is built with the
		// same local Calendar.
		D8B00 o = d.decode(null, buf(frame(0x8B00, 15, body8B00("240603101500"))));
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.JUNE, 3, 10, 15, 0);
		assertEquals(258, o.getBusId().intValue());
		assertEquals(2, o.getBusTp().intValue());
		assertEquals(c.getTime(), o.getNeedTime());
		assertEquals("西站", o.getAddress());
		// An all-zero time gives a null needTime rather than an error.
		assertNull(d.decode(null, buf(frame(0x8B00, 15, body8B00("000000000000")))).getNeedTime());

		// 10 < the 11 fixed bytes; 17 - 11 = 6 > the 4 address bytes + 1 check byte left
		for (int len : new int[] { 10, 17 }) {
			byte[] f = frame(0x8B00, len, body8B00("240603101500"));
			// A stated length too short for the fixed fields, or one promising more address bytes
			// than the frame holds, throws ProtocolDecoderException instead of returning a partial
			// offer.
			assertThrows("len " + len, ProtocolDecoderException.class, () -> d.decode(null, buf(f)));
		}
	}

	static U0200Pos pos() {
		U0200Pos p = new U0200Pos();
		p.setLatitude(36.06);
		p.setLongitude(103.83);
		p.setDirection(0);
		p.setTime(new Date());
		return p;
	}

	/** Body bytes of an encoded report: unescaped, the 12 header bytes and the check byte cut off. */
	static byte[] body(IoBuffer frame) throws Exception {
		byte[] raw = bytes(P905Decodable.unEscape(frame));
		return Arrays.copyOfRange(raw, 12, raw.length - 1);
	}

	@Test
	public void reportsCarryDurationsCountsAndExtensionsAsTheirFieldsLayThemOut() throws Exception {
		U0200Ext ext = new U0200Ext();
		U0200Ext.ExtItem item = ext.new ExtItem();
		item.setItemId(3);
		item.setItemLen(4);
		item.setItemValue(258);
		ext.getItems().add(item);
		// Each extension item is an id byte, a length byte and a big-endian value of that length,
		// so 258 becomes 00000102.
		assertArrayEquals(hex("03 04 00000102"), P905Encoder.encoderU0200Ext(ext));

		U00E8 e8 = new U00E8();
		e8.setCarNum("甘A12345");
		e8.setRunAllow("1");
		e8.setJobAllow("2");
		e8.setGoCarTime(new Date());
		e8.setUpCarTime(new Date());
		e8.setWaitTime(5400); // seconds: 1 h 30 min
		e8.setNowCars(1);
		e8.setDealType(9);
		U0B05 b05 = new U0B05();
		b05.setEmptyForHave(pos());
		b05.setHaveForEmpty(pos());
		b05.setOperatingID(0);
		b05.setCommentsID(0);
		b05.setComments(0);
		b05.setExtendCom(0);
		b05.setCallOrderId(258);
		b05.setU00E8(e8);
		b05.setCmd(0x0B05);
		b05.setIsuId("13800138000");
		b05.setMsgId(7);
		// The 5400 s wait shows up in the 0x0B05 body as 01 30, hours then minutes written as
		// decimal digits.
		assertArrayEquals(hex("0130"), Arrays.copyOfRange(body(new U0B05Encoder().encode(null, b05)), 121, 123));

		U0B04 b04 = new U0B04();
		b04.setU0200Pos(pos());
		b04.setRunAllow("1");
		b04.setJobAllow("2");
		b04.setCarNum("甘A12345");
		b04.setK(0);
		b04.setBootTime(new Date());
		b04.setCloseTime(new Date());
		b04.setTrains(1);
		b04.setTiming(5400);
		b04.setCards(1);
		b04.setTotalOpt(10);
		b04.setBackWay(1);
		b04.setCmd(0x0B04);
		b04.setIsuId("13800138000");
		b04.setMsgId(7);
		byte[] body = body(new U0B04Encoder().encode(null, b04));
		// In the 0x0B04 body the timing 5400 s appears as 01 30 00, hours, minutes and seconds,
		// and totalOpt 10 as the four bytes 0000000A followed by a byte 01.
		assertArrayEquals(hex("013000"), Arrays.copyOfRange(body, 88, 91));
		assertArrayEquals(hex("0000000A 01"), Arrays.copyOfRange(body, 111, 116));
	}
}

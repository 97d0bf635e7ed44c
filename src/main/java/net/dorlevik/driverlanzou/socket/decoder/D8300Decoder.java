/*
 * Decodes frames with message ID 0x8300 into a D8300. After unescaping and reading the shared
 * header, it takes one flag byte, splits four single-bit flags out of it, and reads the rest of
 * the body as text in the charset named by Constants.CODEING.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.socket.bean.D8300;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;

public class D8300Decoder extends MsgDecoder<D8300> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		return P905Decodable.decodable(in, 0x8300);
	}

	@Override
	public D8300 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer iobuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(iobuf);

		int bodyLen = p905Head.getLen();
		// Only bits 0, 2, 3 and 4 are kept; for example flags 0x11 gives t0=1 and t4=1 with t2 and
		// t3 zero. The byte is signed, but shifting right and masking with 0x01 still picks the
		// right bit.
		int flags = iobuf.get();// 标志位 Table 6.16
		int t0 = (flags >> 0) & 0x01;// 开机
		int t2 = (flags >> 2) & 0x01;// 满车
		int t3 = (flags >> 3) & 0x01;// 空车
		int t4 = (flags >> 4) & 0x01;// 司机在线
		// The header length covers the whole body, so one byte is taken off for the flags; a body
		// length of 1 gives an empty text, and a length beyond the bytes left is rejected before
		// any array is allocated.
		int textLen = bodyLen - 1;
		if (textLen < 0 || textLen > iobuf.remaining()) {
			throw new ProtocolDecoderException("invalid body length: " + bodyLen);
		}
		byte[] textInfBuf = new byte[textLen];
		iobuf.get(textInfBuf);// 当 len=1 时,文本数据域不携带信息, 车机不需要
								// 解析
		String textInf = "";
		// If the bytes cannot be decoded, the stack trace is printed and textInf stays empty, and
		// the message is still returned.
		try {
			textInf = new String(textInfBuf, Constants.CODEING);// 文本数据 中文字符串，使用 GBK 编码 不定长度
		} catch (Exception e) {
			e.printStackTrace();
		}

		D8300 d8300 = new D8300();
		d8300.setCmd(0x8300);
		d8300.setLen(p905Head.getLen());
		d8300.setIsuId(p905Head.getIsuId());
		d8300.setMsgId(p905Head.getMsgId());
		d8300.setT0(t0);
		d8300.setT2(t2);
		d8300.setT3(t3);
		d8300.setT4(t4);
		d8300.setTextInf(textInf);
		return d8300;
	}

}

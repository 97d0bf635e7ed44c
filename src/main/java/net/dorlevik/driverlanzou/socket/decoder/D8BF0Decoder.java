/*
 * Decodes 0x8BF0 frames into a D8BF0 built from the header alone. After unescaping and reading the
 * header no body bytes are read, so the result carries only the fixed command and the header's
 * length, isuId and msgId.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import net.dorlevik.driverlanzou.socket.bean.D8BF0;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;

public class D8BF0Decoder extends MsgDecoder<D8BF0> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		return P905Decodable.decodable(in, 0x8BF0);
	}

	@Override
	public D8BF0 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer ioBuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(ioBuf);

		D8BF0 d8BF0 = new D8BF0();
		// The command is fixed here and not taken from the header.
		d8BF0.setCmd(0x8BF0);
		d8BF0.setLen(p905Head.getLen());
		d8BF0.setIsuId(p905Head.getIsuId());
		d8BF0.setMsgId(p905Head.getMsgId());
		return d8BF0;
	}

}

/*
 * Builds a D905 from the header of a frame: it unescapes, reads the shared header and copies its
 * command, length, isuId and msgId, leaving the body unread.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import net.dorlevik.driverlanzou.socket.bean.D905;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;

public class D905Decoder extends MsgDecoder<D905> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		// Unlike the other decoders this passes -1 in place of a message ID, and decode takes the
		// command from the header, so the result carries whatever command the frame holds.
		return P905Decodable.decodable(in, -1);
	}

	@Override
	public D905 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer ioBuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(ioBuf);

		D905 d905 = new D905();
		d905.setCmd(p905Head.getCmd());
		d905.setLen(p905Head.getLen());
		d905.setIsuId(p905Head.getIsuId());
		d905.setMsgId(p905Head.getMsgId());
		return d905;
	}

}

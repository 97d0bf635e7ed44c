package net.dorlevik.driverlanzou.socket.decoder;

import net.dorlevik.driverlanzou.socket.bean.D8001;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;

/**
 * Decodes the platform's general reply, which echoes the acknowledged message ID and serial number
 * with a one-byte result.
 */
public class D8001Decoder extends MsgDecoder<D8001> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		return P905Decodable.decodable(in, 0x8001);
	}

	@Override
	public D8001 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer iobuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(iobuf);

		// Read order must match the wire layout: 2-byte ID, 2-byte serial, then 1-byte result.
		// Both words are unsigned, so serials of 0x8000 and above still match LogService's ids.
		int respId = iobuf.getUnsignedShort();// 0 0x02 平台通用应答的消息 ID 参照Table 7.8
		int srcId = iobuf.getUnsignedShort();// 2 0x02 或 0x12 服务器应答的流水号
		// get() returns a signed byte, so result codes of 0x80 and above come out negative.
		int result = iobuf.get();// 4 1 应答结果 Table 7.6
		
		D8001 d8001 = new D8001();
		d8001.setCmd(0x8001);
		d8001.setLen(p905Head.getLen());
		d8001.setIsuId(p905Head.getIsuId());
		d8001.setMsgId(p905Head.getMsgId());
		d8001.setRespId(respId);
		d8001.setSrcId(srcId);
		d8001.setResult(result);
		return d8001;
	}

}

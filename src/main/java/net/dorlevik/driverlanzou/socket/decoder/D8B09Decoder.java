/*
 * Decodes 0x8B09 frames into a D8B09 that holds the header values and the vehicle ID. The ID is
 * the first 4 bytes of the unescaped body, and no bytes after it are read.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import net.dorlevik.driverlanzou.socket.bean.D8B09;
import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;
import org.welbedex.network.message.codec.MsgDecoder;

public class D8B09Decoder extends MsgDecoder<D8B09> {

	@Override
	public MessageDecoderResult decodable(MsgUserHandlerInterface handler, IoBuffer in) {
		return P905Decodable.decodable(in, 0x8B09);
	}

	@Override
	public D8B09 decode(MsgUserHandlerInterface handler, IoBuffer in) throws Exception {
		IoBuffer iobuf = P905Decodable.unEscape(in);
		P905Head p905Head = P905Decodable.decodeHead(iobuf);

		int msgId = p905Head.getMsgId();
		// Read as a signed int, so an ID with the top bit set comes out negative.
		int busId = iobuf.getInt();// 车辆 ID 4 车辆编号

		D8B09 d8b09 = new D8B09();
		d8b09.setCmd(0x8B09);
		d8b09.setMsgId(msgId);
		d8b09.setLen(p905Head.getLen());
		d8b09.setIsuId(p905Head.getIsuId());
		d8b09.setBusId(busId);
		return d8b09;
	}

}

/*
 * Adapts MINA's demux decoder calls to typed calls that know the handler. Both session-based
 * overrides look up the session's user handler and pass it to the subclass's abstract methods, and
 * decode writes any non-null result downstream.
 */
package org.welbedex.network.message.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderAdapter;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.welbedex.network.message.MsgUserHandlerInterface;

/**
 * 对象型消息解码器<br/>
 * decodable判断缓冲区开头是否为本解码器的完整消息（OK、NEED_DATA、NOT_OK），其移动的位置由MINA恢复；
 * decode只在decodable为OK后调用，必须从当前位置起读完且只读完这一条消息，以便同一次读取中的后续消息继续解码。
 * 
 * @param <T> 解码得到的消息类
 */
public abstract class MsgDecoder<T> extends MessageDecoderAdapter {

	public abstract MessageDecoderResult decodable(
			MsgUserHandlerInterface handler, IoBuffer in);

	public abstract T decode(MsgUserHandlerInterface handler, IoBuffer in)
			throws Exception;

	@Override
	public final MessageDecoderResult decodable(IoSession session, IoBuffer in) {
		return decodable(getUserHandler(session), in);
	}

	@Override
	public final MessageDecoderResult decode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		// in is passed on as it is, so the position stays right after the consumed message
		T msg = decode(getUserHandler(session), in);
		if (msg != null)
			out.write(msg);
		// OK is returned even when the subclass yields null, so such a message is consumed and
		// dropped rather than retried.
		return OK;
	}

	// 用户级处理器由CommonHandler在会话创建时设置
	private MsgUserHandlerInterface getUserHandler(IoSession session) {
		// This is null if the session has no userhandler attribute, and the subclass then receives
		// null.
		return (MsgUserHandlerInterface) session.getAttribute("userhandler");
	}

}

package org.welbedex.network.message.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;
import org.welbedex.network.message.MsgUserHandlerInterface;

/**
 * 对象型消息编码器，子类只需把消息编码为待发送的IoBuffer
 * 
 * @param <T> 发送的消息类
 */
public abstract class MsgEncoder<T> implements MessageEncoder<T> {

	/**
	 * The returned buffer is written as it is, so it must be flipped (ready to read).
	 */
	public abstract IoBuffer encode(MsgUserHandlerInterface handler, T msg)
			throws Exception;

	/**
	 * Final, so subclasses only supply the handler-based encode above.
	 */
	@Override
	public final void encode(IoSession session, T message,
			ProtocolEncoderOutput out) throws Exception {
		// 用户级处理器由CommonHandler在会话创建时设置
		MsgUserHandlerInterface handler = (MsgUserHandlerInterface) session
				.getAttribute("userhandler");
		IoBuffer buf = encode(handler, message);
		// A null buffer sends nothing for this message.
		if (buf != null)
			out.write(buf);
	}

}

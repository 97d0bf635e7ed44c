package org.welbedex.network.message;

import java.net.SocketAddress;
import java.util.HashMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.welbedex.network.CommonHandler;
import org.welbedex.network.message.codec.MsgDecoderAnnotation;

/**
 * 对象型消息处理器<br/>
 * 通常情况下，不需要关注该类，只需要实现MsgUserHandler即可。
 */
public final class MsgHandler extends CommonHandler {

	/**
	 * 构造函数（客户端）
	 * 
	 * @param servermap		HashMap：服务器链接地址列表
	 * @param userhandler	Class：对外暴露的用户级处理器
	 */
	public MsgHandler(HashMap<Long, SocketAddress> servermap,
			Class<? extends MsgUserHandler> userhandler) {
		super(servermap, userhandler);
	}

	/**
	 * Runs the action named by the message class's MsgDecoderAnnotation, writes back the bytes it
	 * returns (unencoded) and then hands the message to the user handler.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void messageReceived(IoSession session, Object message)
			throws Exception {
		// Without a "userhandler" attribute this is null: the action then receives null, and
		// onMsgReceived throws NullPointerException.
		MsgUserHandlerInterface userhandler = (MsgUserHandlerInterface) session
				.getAttribute("userhandler");

		// 执行消息对应的动作
		MsgDecoderAnnotation annotation = message.getClass().getAnnotation(
				MsgDecoderAnnotation.class);
		// A message class without MsgDecoderAnnotation runs no action and goes straight to the
		// user handler.
		if (annotation != null) {
			// A new instance for every message, so the action class needs an accessible
			// no-argument constructor and keeps no state between messages.
			MsgActionInterface action = annotation.actionClass()
					.getDeclaredConstructor().newInstance();
			// The reply is queued before the user handler sees the message.
			byte[] reply = action.executeAction(userhandler, message);
			// 回写动作返回的数据（IoBuffer不经过编码器）
			if (reply != null)
				session.write(IoBuffer.wrap(reply));
		}

		userhandler.onMsgReceived(message);
	}

	@Override
	public final void messageSent(IoSession session, Object message)
			throws Exception {
		// Same attribute as in messageReceived; a missing handler makes onMsgSent throw
		// NullPointerException.
		MsgUserHandlerInterface userhandler = (MsgUserHandlerInterface) session
				.getAttribute("userhandler");
		userhandler.onMsgSent(message);
	}

}

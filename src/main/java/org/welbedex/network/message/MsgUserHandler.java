/*
 * Gives user handlers the session they run on: onSessionCreated stores it, and closeSession and
 * sendMsg both act on that stored session, which stays null until onSessionCreated has run.
 */
package org.welbedex.network.message;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户级的对象型消息处理类，客户端通过继承这个类实现特定的处理逻辑
 */
public abstract class MsgUserHandler implements MsgUserHandlerInterface {

	private static Logger logger = LoggerFactory.getLogger(MsgUserHandler.class);

	// 保存IoSession本身，以便用于手动关闭连接、发送信息
	private IoSession session;

	// 建立连接的处理
	@Override
	public final void onSessionCreated(IoSession session) {
		this.session = session;
	}

	// 手动断开连接
	@Override
	public final void closeSession() {
		logger.debug("Close session manully");
		session.closeNow();
	}

	// 发送对象型消息（由编码器编码，异步发送）
	@Override
	public final void sendMsg(Object msg) {
		session.write(msg);
	}

}

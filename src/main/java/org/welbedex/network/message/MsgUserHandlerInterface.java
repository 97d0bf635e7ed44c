package org.welbedex.network.message;

import org.welbedex.network.UserHandlerInterface;

/**
 * 基于对象型消息交换的处理抽象接口
 */
public interface MsgUserHandlerInterface extends UserHandlerInterface {

	/**
	 * Each call gets one decoded message object, after its action (if any) has run.
	 */
	void onMsgReceived(Object msg);

	/**
	 * Called after a write has gone out, with the object that was written.
	 */
	void onMsgSent(Object msg);

	/**
	 * The object is encoded by the encoder registered for its class in the codec factory.
	 */
	void sendMsg(Object msg);

}

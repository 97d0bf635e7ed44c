package org.welbedex.network.message;

/**
 * 消息处理动作接口，由消息类的MsgDecoderAnnotation(actionClass)指定
 * 
 * @param <T> 解码后的消息类
 */
public interface MsgActionInterface<T> {

	/**
	 * Runs on the session's I/O thread; a new instance is made for each message.
	 * 
	 * @return bytes written back to the peer as they are, or null for no reply
	 */
	byte[] executeAction(MsgUserHandlerInterface handler, T msg);

}

/*
 * Adds String-based message callbacks and sending to UserHandlerInterface; TxtHandler invokes the
 * two callbacks, while application code calls sendMsg.
 */
package org.welbedex.network.text;

import org.welbedex.network.UserHandlerInterface;

/**
 * 基于文本类型消息交换的处理抽象接口
 * 
 * 
 */
public interface TxtUserHandlerInterface extends UserHandlerInterface {

    void onMsgReceived(String msg);

    void onMsgSent(String msg);

    void sendMsg(String msg);

}

/*
 * Base class for application text handlers. It stores the MINA session it is attached to and uses
 * it to send lines, close the connection and report the session id, while subclasses supply the
 * event callbacks. onSessionCreated must run before any method that uses the session; until then
 * the stored session is null, and those methods throw NullPointerException.
 */
package org.welbedex.network.text;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户级的封闭处理类，所有的客户端或服务端都通过继承这个类，实现某个特定Client/Server的处理逻辑
 * 
 * 
 */
public abstract class TxtUserHandler implements TxtUserHandlerInterface {

    /** Logger */
    private static Logger logger = LoggerFactory.getLogger(TxtUserHandler.class);

    // 保存IoSession本身，以便用于手动关闭连接、发送信息、获取连接的唯一标识
    private IoSession session;

    /*
     * 
     * 建立连接的处理
     */
    @Override
    public final void onSessionCreated(IoSession session) {
        this.session = session;
    }

    /*
     * 
     * 手动断开连接
     */
    @Override
    public final void closeSession() {
        logger.debug("Close session manully");
        // close(true) closes at once without waiting for queued writes to be flushed.
        session.close(true);
    }

    /*
     * 
     * 发送文本型消息
     */
    @Override
    public final void sendMsg(String msg) {
        // MINA queues the write and returns at once; the returned WriteFuture is ignored. The line
        // is encoded with the codec's charset and delimiter, and once it has been sent TxtHandler
        // reports it back through onMsgSent.
        session.write(msg);
    }

    /**
     * 获取会话IoSession的信息本身供用户操作
     * 
     * @return                    IoSession：会话IOSession
     */
    public IoSession getSession() {
        return session;
    }

    /*
     * 
     * 获取连接的唯一标识符
     */
    public long getSessionId() {
        // MINA's identifier for this session.
        return session.getId();
    }

    /*
     * 
     * 异常捕获
     */
    @Override
    public abstract void onExceptionCaught(Throwable cause);

    /*
     * 
     * 文本型消息接收
     */
    @Override
    public abstract void onMsgReceived(String msg);

    /*
     * 
     * 文本型消息发送
     */
    @Override
    public abstract void onMsgSent(String msg);

    /*
     * 
     * 连接会话关闭
     */
    @Override
    public abstract void onSessionClosed();

    /*
     * 
     * 会话空闲
     */
    @Override
    public abstract void onSessionIdle();

    /*
     * 
     * 会话打开
     */
    @Override
    public abstract void onSessionOpened();

}

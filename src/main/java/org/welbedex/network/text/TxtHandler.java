/*
 * Passes MINA session events to the per-session text user handler, handing over each decoded line
 * and each sent message as a String. The two constructors differ only in what CommonHandler
 * receives: a connection limit, or a shared map of server addresses.
 */
package org.welbedex.network.text;

import java.net.SocketAddress;
import java.util.HashMap;

import org.apache.mina.core.session.IoSession;
import org.welbedex.network.CommonHandler;

/**
 * 文本型消息处理器<br/>
 * 通常情况下，不需要关注该类，只需要实现TxtUserHandler即可。
 * 
 * 
 */
public final class TxtHandler extends CommonHandler {

    /**
     * <pre>
     * 构造函数
     * maxclient，用于服务端，表示服务端所能连接的最大客户端数量；用于客户端，表示客户端可连接到服务器端的最大数量
     * 
     * @param maxclient                 Integer：最大连接数量
     * @param userhandler               Class：对外暴露的用户级处理器
     */
    public TxtHandler(int maxclient, Class<? extends TxtUserHandler> userhandler) {
        super(maxclient, userhandler);
    }

    /**
     * <pre>
     * 构造函数
     * servermap，用于客户端，引用客户端连接到服务器端的列表
     * 
     * @param servermap                 HashMap：服务器链接地址列表
     * @param userhandler               Class：对外暴露的用户级处理器
     */
    public TxtHandler(HashMap<Long, SocketAddress> servermap, Class<? extends TxtUserHandler> userhandler) {
        super(servermap, userhandler);
    }

    @Override
    public final void messageReceived(IoSession session, Object message) throws Exception {
        // Relies on the session attribute "userhandler" holding a TxtUserHandlerInterface before
        // any message arrives; if it is absent, the call below throws NullPointerException. The
        // cast to String holds because the text-line codec delivers each line as a String.
        TxtUserHandlerInterface userhandler = (TxtUserHandlerInterface) session.getAttribute("userhandler");
        userhandler.onMsgReceived((String) message);
    }

    @Override
    public final void messageSent(IoSession session, Object message) throws Exception {
        // The message is the object that was passed to write; it is a String when sent through
        // sendMsg.
        TxtUserHandlerInterface userhandler = (TxtUserHandlerInterface) session.getAttribute("userhandler");
        userhandler.onMsgSent((String) message);
    }

}

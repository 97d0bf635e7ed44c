/*
 * Bridges MINA session events to a per-session UserHandlerInterface object: sessionCreated builds
 * one by reflection from the configured class and stores it as the "userhandler" attribute, and
 * the later events look it up and forward to it. One constructor sets server mode with a cap on
 * open sessions, the other client mode, where sessionOpened closes sessions whose "addressid" is
 * absent from the server map or already held by another session. Subclasses supply messageReceived
 * and messageSent.
 */
package org.welbedex.network;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommonHandler extends IoHandlerAdapter {

	private static Logger logger = LoggerFactory.getLogger(CommonHandler.class);

	public final String SERVER = "server";
	public final String CLIENT = "client";
	private String mode = SERVER;

	/**
	 * Server-mode cap on managed sessions; 0 or less means no cap.
	 */
	private int maxclient;

	private Class<? extends UserHandlerInterface> userhandler;
	private HashMap<Long, SocketAddress> servermap;

	public CommonHandler(int maxclient,
			Class<? extends UserHandlerInterface> userhandler) {
		this.mode = SERVER;
		this.maxclient = maxclient;
		this.userhandler = userhandler;
	}

	public CommonHandler(HashMap<Long, SocketAddress> servermap,
			Class<? extends UserHandlerInterface> userhandler) {
		this.mode = CLIENT;
		this.servermap = servermap;
		this.userhandler = userhandler;
	}

	@Override
	public final void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		logger.error(cause.toString(), cause);
		UserHandlerInterface userhandler = (UserHandlerInterface) session
				.getAttribute("userhandler");
		userhandler.onExceptionCaught(cause);
	}

	@Override
	public abstract void messageReceived(IoSession session, Object message)
			throws Exception;

	@Override
	public abstract void messageSent(IoSession session, Object message)
			throws Exception;

	@Override
	public final void sessionCreated(IoSession session) throws Exception {
		// newInstance needs an accessible no-argument constructor; its exceptions propagate out of
		// sessionCreated, and then no handler is stored.
		UserHandlerInterface handler = userhandler.newInstance();
		session.setAttribute("userhandler", handler);
		handler.onSessionCreated(session);
		logger.debug("Session(ID:" + session.getId() + ") created from/to "
				+ session.getRemoteAddress().toString());
	}

	@Override
	public final void sessionOpened(IoSession session) throws Exception {
		logger.debug("Session(ID:" + session.getId() + ") opened");

		// 服务器端控制入连接数
		if (mode.equals(SERVER) && maxclient > 0
				&& session.getService().getManagedSessionCount() > maxclient) {
			// The count includes this session, so with maxclient 10 the eleventh open session is
			// closed here.
			logger.info("Session(ID:" + session.getId() + ") closed by overflow");
			session.close(true);
		} else {
			// 客户端端控制重复连接
			if (mode.equals(CLIENT)) {

				// 最多等待3秒至session拥有addressid
				long waitstart = System.currentTimeMillis();
				// Busy-waits on this I/O thread until connectTo's initializer tags the session,
				// giving up after 3000 ms with no addressid.
				while (!session.containsAttribute("addressid")
						&& (System.currentTimeMillis() - waitstart <= 3000))
					;

				// Collects the ids of every other session, so this session is not counted as its
				// own duplicate.
				ArrayList<Long> connectedlist = new ArrayList<Long>();
				for (IoSession se : session.getService().getManagedSessions()
						.values()) {
					if (!se.equals(session))
						connectedlist.add((Long) se.getAttribute("addressid"));
				}
				Long addressid = (Long) session.getAttribute("addressid");
				// A second connection to a server already held is closed; so is one whose id is
				// not in servermap, for example after removeServer, or that never got an id.
				if (connectedlist.contains(addressid)) {
					// 关闭重复连接
					logger.info("Session(ID:" + session.getId()
							+ ") closed by duplicate address:" + addressid);
					session.close(true);
					return;
				} else if (!servermap.keySet().contains(addressid)) {
					// 关闭非法连接
					logger.info("Session(ID:" + session.getId()
							+ ") closed by invalid address:" + addressid);
					session.close(true);
					return;
				}
			}

			// 触发连接开启事件
			if (session.containsAttribute("userhandler")) {
				UserHandlerInterface userhandler = (UserHandlerInterface) session
						.getAttribute("userhandler");
				userhandler.onSessionOpened();
			}
		}
	}

	@Override
	public final void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		UserHandlerInterface userhandler = (UserHandlerInterface) session
				.getAttribute("userhandler");
		userhandler.onSessionIdle();
	}

	@Override
	public final void sessionClosed(IoSession session) throws Exception {
		logger.info("Session(ID:" + session.getId() + ") disconnected");
		// Runs for sessions closed in sessionOpened too; the guard covers sessions whose handler
		// was never created.
		if (session.containsAttribute("userhandler")) {
			UserHandlerInterface userhandler = (UserHandlerInterface) session
					.getAttribute("userhandler");
			userhandler.onSessionClosed();
		}
	}

	public String getMode() {
		return mode;
	}

	public int getMaxclient() {
		return maxclient;
	}

	public HashMap<Long, SocketAddress> getServermap() {
		return servermap;
	}

	public Class<? extends UserHandlerInterface> getUserhandler() {
		return userhandler;
	}

}

/*
 * Keeps outgoing MINA connections to a set of registered servers alive from a worker thread.
 * startUp builds the TCP or UDP connector through init and starts the thread. run dials every
 * server, then redials servers without a live session at a fixed interval until shutDown sets the
 * flag, and finally closes every session and disposes the connector. Servers are keyed by a random
 * id that addServer returns, and each new session carries it as the "addressid" attribute, which
 * reconnectAll and removeServer match against.
 */
package org.welbedex.network;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionInitializer;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommonConnector extends Thread {

	private static Logger logger = LoggerFactory
			.getLogger(CommonConnector.class);

	private ProtocolCodecFactory codecfactory;
	private CommonHandler handler;
	private IoConnector connector = new NioSocketConnector();
	private boolean inited = false;
	/**
	 * Starts true, so addServer dials only once run has cleared it; run checks it once a second,
	 * and shutDown sets it to end the loop.
	 */
	private volatile boolean shutdown = true;

	private HashMap<Long, SocketAddress> servermap = new HashMap<Long, SocketAddress>(); // 远端服务器列表

	private int connecttimeout = 10; // 连接超时时间
	private int idletime = 30; // 通信空闲时间
	private int reconnectinterval = 30; // 重连间隔(s)
	private ProtocolType protocoltype = ProtocolType.TCP; // 通信协议

	// 初始化
	private void init() {
		// Builds a fresh connector for the chosen protocol, so a setProtocolType before startUp
		// takes effect; handler and codec factory are read here, so the subclass sets them before
		// startUp.
		if (protocoltype == ProtocolType.TCP)
			connector = new NioSocketConnector();
		if (protocoltype == ProtocolType.UDP)
			connector = new NioDatagramConnector();

		connector.setHandler(this.handler);
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(this.codecfactory));
		// The fields are in seconds while MINA wants milliseconds here, so 10 becomes 10000 ms.
		connector.setConnectTimeoutMillis(connecttimeout * 1000); // 设置连接超时
		connector.getSessionConfig().setReaderIdleTime(idletime); // 设置通信空闲时间
		inited = true;
		logger.debug("Connector initialized");
	}

	// 启动连接器工作线程
	public final boolean startUp() throws Exception {
		// isAlive stops a second start of a running thread; a finished Thread throws
		// IllegalThreadStateException on start, so this call does not restart a stopped connector.
		if (!this.isAlive()) {
			if (!inited)
				init();
			this.start();
			logger.info(protocoltype.toString() + " Connector started");
			return true;
		} else {
			logger.info("Connector is already started");
			return false;
		}
	}

	// 停止连接器工作线程
	public final boolean shutDown() throws Exception {
		// Only sets the flag; the worker sees it within about a second, so sessions are still open
		// when this returns true.
		if (this.isAlive()) {
			shutdown = true;
			logger.info("Connector stopping...");
			return true;
		} else {
			logger.info("Connector is already stopped");
			return false;
		}
	}

	// 连接到远端服务器
	private final void connectTo(Long addressid) {
		if (servermap.containsKey(addressid)) {
			SocketAddress address = servermap.get(addressid);
			logger.debug("Connecting to " + address.toString());
			// 会话创建前先标记addressid：MINA 2在sessionOpened返回之后才完成ConnectFuture，
			// 只靠监听器标记时CommonHandler.sessionOpened等不到addressid而关闭连接
			ConnectFuture future = connector.connect(address,
					new IoSessionInitializer<ConnectFuture>() {
						@Override
						public void initializeSession(IoSession session,
								ConnectFuture future) {
							session.setAttribute("addressid", addressid);
						}
					});
			CommonIoFutureListener listener = new CommonIoFutureListener(
					addressid);
			future.addListener(listener);
		}
	}

	// 重连所有服务器
	private synchronized void reconnectAll() {
		// Collect the addressid of every live session so only servers without one are dialed; each
		// session is tagged by connectTo's initializer before it is managed.
		ArrayList<Long> connectedlist = new ArrayList<Long>();

		for (IoSession session : connector.getManagedSessions().values()) {
			connectedlist.add((Long) session.getAttribute("addressid"));
		}

		Long addressid;
		// remove gets a Long, so it uses the remove(Object) overload and deletes one matching
		// entry by value, not by index.
		for (Iterator<Long> i = servermap.keySet().iterator(); i.hasNext();) {
			addressid = i.next();
			if (!connectedlist.contains(addressid))
				connectTo(addressid);
			else
				connectedlist.remove(addressid);
		}
	}

	// 断开所有服务器
	private void disconnectAll() {
		logger.debug("Disconnect all");
		// close(true) drops each session at once without flushing pending writes.
		for (IoSession session : connector.getManagedSessions().values()) {
			session.close(true);
		}
	}

	// 工作线程
	public final void run() {
		shutdown = false;
		int tick = 1;
		reconnectAll();

		try {
			while (!shutdown) {
				// With reconnectinterval 30, tick climbs from 1 and reaches 31 after 30 one-second
				// sleeps, which triggers a redial and a reset; with 0, tick stays 1, which is
				// above 0, so every pass redials.
				tick += reconnectinterval == 0 ? 0 : 1;
				if (tick > reconnectinterval) { // 自动重连
					tick = 1;
					reconnectAll();
				}
				sleep(1000);
			}
			shutdown = false;
			disconnectAll();
			connector.dispose();
			logger.info("Connector stopped");
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}

	public CommonConnector setProtocolType(ProtocolType protocoltype) {
		// The protocol changes only while the connector is inactive; clearing inited makes the
		// next startUp rebuild it through init. Returns this so calls can be chained.
		if (connector == null || !connector.isActive()) {
			this.protocoltype = protocoltype;
			inited = false;
		}
		return this;
	}

	public IoConnector getConnector() {
		return connector;
	}

	protected void setConnector(IoConnector connector) {
		this.connector = connector;
	}

	public HashMap<Long, SocketAddress> getServermap() {
		return servermap;
	}

	// 添加远端服务器
	public synchronized Long addServer(SocketAddress address) {

		// Draws ids from 0 to 1000000 and retries on 0 or an id already in use, e.g. a draw of
		// 0.4271835 gives 427184.
		Long addressid = 0L;
		while (addressid == 0 || servermap.keySet().contains(addressid))
			addressid = Math.round(Math.random() * Math.pow(10, 6));
		servermap.put(addressid, address);
		if (!shutdown)
			connectTo(addressid);
		return addressid;
	}

	public synchronized void removeServer(long addressid, boolean closesession) {

		servermap.remove(addressid);
		// With closesession false the live session stays open, but since the id is gone from
		// servermap, reconnectAll will not dial it again.
		if (closesession)
			for (IoSession session : connector.getManagedSessions().values()) {
				Long sessionaddressid = (Long) session.getAttribute("addressid");
				// Every managed session carries the addressid that connectTo gave it.
				if (sessionaddressid.longValue() == addressid) {
					// close(false) flushes first, so a last report (0xB04 off duty) still goes out
					session.close(false);
					return;
				}
			}
	}

	public int getConnecttimeout() {
		return connecttimeout;
	}

	public void setConnecttimeout(int connecttimeout) {
		this.connecttimeout = connecttimeout;
	}

	public int getIdletime() {
		return idletime;
	}

	public void setIdletime(int idletime) {
		this.idletime = idletime;
	}

	public int getReconnectinterval() {
		return reconnectinterval;
	}

	public void setReconnectinterval(int reconnectinterval) {
		this.reconnectinterval = reconnectinterval;
	}

	public ProtocolCodecFactory getCodecfactory() {
		return codecfactory;
	}

	protected void setCodecfactory(ProtocolCodecFactory codecfactory) {
		this.codecfactory = codecfactory;
	}

	public CommonHandler getHandler() {
		return handler;
	}

	protected void setHandler(CommonHandler handler) {
		this.handler = handler;
	}

	public boolean isInited() {
		return inited;
	}
}

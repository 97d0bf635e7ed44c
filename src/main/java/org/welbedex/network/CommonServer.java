/*
 * Runs a MINA acceptor that listens on one port over TCP or UDP and passes every session through a
 * codec filter to the configured CommonHandler. startUp builds the acceptor through init on first
 * use or after setProtocolType, then binds the port; shutDown unbinds it and keeps the acceptor
 * built for the next startUp.
 */
package org.welbedex.network;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.ExpiringSessionRecycler;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommonServer {

	private static Logger logger = LoggerFactory.getLogger(CommonServer.class);

	private IoAcceptor acceptor;
	private ProtocolCodecFactory codecfactory;
	private CommonHandler handler;

	private boolean inited = false;
	private int port = 60000; // 监听端口
	private int idletime = 30; // 通信空闲时间
	private int maxclient = 10; // 最大访问数
	private ProtocolType protocoltype = ProtocolType.TCP; // 通信协议

	// 初始化
	private void init() {
		// An acceptor left from an earlier start is released before it is replaced.
		if (acceptor != null)
			acceptor.dispose();
		if (protocoltype == ProtocolType.TCP) {
			acceptor = new NioSocketAcceptor();
			// For TCP, idletime sets the reader idle time in seconds.
			acceptor.getSessionConfig().setReaderIdleTime(idletime);
		}
		if (protocoltype == ProtocolType.UDP) {
			NioDatagramAcceptor udpacceptor = new NioDatagramAcceptor();
			// UDP has no connection close, so sessions are recycled once idle for idletime
			// seconds.
			udpacceptor.setSessionRecycler(new ExpiringSessionRecycler(idletime));
			acceptor = udpacceptor;
		}

		// Handler and codec factory are read here, so subclasses set them before the first
		// startUp.
		acceptor.setHandler(this.handler);
		acceptor.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(this.codecfactory));
		inited = true;
		logger.debug("Server initialized");
	}

	// 启动服务端
	public final boolean startUp() throws Exception {

		// An acceptor that is still bound counts as started.
		if (acceptor != null && acceptor.isActive()) {
			logger.info("Server is already started");
			return false;
		} else {
			if (!inited)
				init();
			// Binds on all local addresses at port, which is 60000 unless a subclass changes it.
			acceptor.bind(new InetSocketAddress(port));
			logger.info(protocoltype.toString() + " Server started at " + port);
			return true;
		}
	}

	// 停止服务端
	public final boolean shutDown() throws Exception {
		if (acceptor != null && acceptor.isActive()) {
			acceptor.unbind();
			logger.info("Server stopped");
			return true;
		} else {
			logger.info("Server is already stopped");
			return false;
		}
	}

	public int getSessionCount() {
		// Call only after startUp: acceptor is null until init runs.
		return acceptor.getManagedSessionCount();
	}

	public CommonServer setProtocolType(ProtocolType protocoltype) {
		// Ignored while bound; clearing inited makes the next startUp dispose the old acceptor and
		// build a new one.
		if (acceptor == null || !acceptor.isActive()) {
			this.protocoltype = protocoltype;
			inited = false;
		}
		return this;
	}

	public ProtocolType getProtocoltype() {
		return protocoltype;
	}

	public IoAcceptor getAcceptor() {
		return acceptor;
	}

	protected void setAcceptor(IoAcceptor acceptor) {
		this.acceptor = acceptor;
	}

	public int getPort() {
		return port;
	}

	protected void setPort(int port) {
		this.port = port;
	}

	public int getIdletime() {
		return idletime;
	}

	public void setIdletime(int idletime) {
		this.idletime = idletime;
	}

	public int getMaxclient() {
		return maxclient;
	}

	protected void setMaxclient(int maxclient) {
		this.maxclient = maxclient;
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

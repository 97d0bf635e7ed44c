/*
 * Starts a TxtServer and a TxtConnector on a free local port and checks one line each way: the
 * client sends on session open, the server records it and replies with a prefix, and the client's
 * reply handler releases the latch the test waits on. Results cross threads through static
 * volatile fields, since the framework is given handler classes rather than instances.
 */
package org.welbedex.network.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TxtLoopbackTest {

	static volatile String serverGot, clientGot;
	static CountDownLatch done;

	public static class ServerSide extends TxtUserHandler {
		public void onMsgReceived(String msg) { serverGot = msg; sendMsg("pong:" + msg); }
		public void onMsgSent(String msg) { }
		public void onSessionOpened() { }
		public void onSessionClosed() { }
		public void onSessionIdle() { }
		public void onExceptionCaught(Throwable cause) { }
	}

	public static class ClientSide extends TxtUserHandler {
		public void onSessionOpened() { sendMsg("ping 兰州"); }
		public void onMsgReceived(String msg) { clientGot = msg; done.countDown(); }
		public void onMsgSent(String msg) { }
		public void onSessionClosed() { }
		public void onSessionIdle() { }
		public void onExceptionCaught(Throwable cause) { }
	}

	@Test
	public void serverAndConnectorExchangeALine() throws Exception {
		int port;
		// A ServerSocket on port 0 picks a free port and is closed at once so TxtServer can bind
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		done = new CountDownLatch(1);
		TxtServer server = new TxtServer(port, ServerSide.class);
		TxtConnector connector = new TxtConnector(5, 30, 0, ClientSide.class); // no reconnect
		try {
			assertTrue(server.startUp());
			connector.addServer(new InetSocketAddress("127.0.0.1", port));
			assertTrue(connector.startUp());
			assertTrue("no reply within 10 s", done.await(10, TimeUnit.SECONDS));
			assertEquals("ping 兰州", serverGot); // GB2312 both ways, line delimiter stripped
			assertEquals("pong:ping 兰州", clientGot);
		} finally {
			// Shutdown runs in finally so a failed assertion still stops both ends; the connector
			// and acceptor are disposed last, after the sessions close.
			connector.shutDown();
			connector.join(5000); // the worker notices within its 1 s tick and closes the session
			server.shutDown();
			connector.getConnector().dispose();
			server.getAcceptor().dispose();
		}
	}
}

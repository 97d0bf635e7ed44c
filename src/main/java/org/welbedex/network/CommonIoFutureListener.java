/*
 * Completion callback for a connect attempt: it stores the server id on the new session as
 * "addressid" and logs the remote address. If the connect failed, getSession throws and the catch
 * logs the error instead.
 */
package org.welbedex.network;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommonIoFutureListener implements
		IoFutureListener<ConnectFuture> {

	private static Logger logger = LoggerFactory
			.getLogger(CommonIoFutureListener.class);
	private Long addressid;

	public CommonIoFutureListener(Long addressid) {
		this.addressid = addressid;
	}

	@Override
	public void operationComplete(ConnectFuture future) {
		try {
			IoSession session = future.getSession();
			session.setAttribute("addressid", addressid);
			logger.info("Connect to " + session.getRemoteAddress().toString()
					+ " successfully with session(ID:" + session.getId() + ")");
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
}

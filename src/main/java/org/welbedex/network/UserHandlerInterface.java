/*
 * Callbacks a per-session user object receives; CommonHandler makes one instance per session and
 * forwards session events to it.
 */
package org.welbedex.network;

import org.apache.mina.core.session.IoSession;

/**
 * 用户继承接口
 */
public interface UserHandlerInterface {

	public void onSessionCreated(IoSession session);

	public void onSessionOpened();

	public void onSessionClosed();

	public void onSessionIdle();

	public void onExceptionCaught(Throwable cause);

	public void closeSession();

}

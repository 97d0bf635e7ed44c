/*
 * Handles the dispatch socket's session events. Opening a session registers this handler with
 * SocketManager, which is what lets messages be sent, then reports the position and marks the
 * network up; closing clears that registration, removes the server and, if the driver is on duty,
 * calls HttpService.autoOnDuty. Errors and idle sessions both close the session.
 */
package net.dorlevik.driverlanzou.socket.interaction;

import android.util.Log;

import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.service.UiManager;

import org.welbedex.network.message.MsgUserHandler;

public class SocketHandler extends MsgUserHandler {
	private static final String TAG = "socket";

	@Override
	public void onExceptionCaught(Throwable cause) {

		cause.printStackTrace();
		closeSession();
	}

	@Override
	public void onMsgReceived(Object p905Msg) {
	}

	@Override
	public void onMsgSent(Object msg) {
		Log.i("TAG", "TAG");
	}

	@Override
	public void onSessionClosed() {
		Log.i(TAG, "disconnected");
		SocketManager.getInstance().setDispatchHandler(null);
		SocketManager.getInstance().disConnect();
		if (DriverConst.onduty == 1) {
			try {
				HttpService.getInstance().autoOnDuty(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UiManager.getInstance().updateNetwork(false);
	}

	@Override
	public void onSessionIdle() {
		Log.i(TAG, "idle");
		closeSession();
	}

	@Override
	public void onSessionOpened() {
		Log.i(TAG, "connected");
		// Must precede the two sends, which are dropped while no handler is set.
		SocketManager.getInstance().setDispatchHandler(this);
		// 上报0x0200+0xB03位置汇报
		SocketManager.getInstance().sendU0200();
		SocketManager.getInstance().sendU0B03();
		UiManager.getInstance().updateNetwork(true);
	}
}

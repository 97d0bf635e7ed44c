/*
 * Handles an incoming general reply: it records when the reply came in against the answered
 * message ID and logs it, but sends no reply of its own.
 */
package net.dorlevik.driverlanzou.socket.action;

import android.util.Log;

import net.dorlevik.driverlanzou.service.LogService;
import net.dorlevik.driverlanzou.socket.bean.D8001;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D8001Action implements MsgActionInterface<D8001>{

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler, D8001 d8001) {
		LogService.getInstance().putReplyTime(d8001.getRespId());
		// srcId is logged in hex, so a srcId of 512 prints as 200; srcId must be set, because
		// toHexString unboxes it.
		Log.i("SOCKET", "GET D8001:"+Integer.toHexString(d8001.getSrcId())+","+d8001.getResult());
		return null;
	}

}

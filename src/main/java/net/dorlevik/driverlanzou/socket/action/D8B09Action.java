/*
 * Handles a user's order cancellation: logs it, hands it to OrderManager.userCancelOrder, then
 * acknowledges it with a success U0001.
 */
package net.dorlevik.driverlanzou.socket.action;

import android.util.Log;

import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.socket.bean.D8B09;
import net.dorlevik.driverlanzou.socket.bean.U0001;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D8B09Action implements MsgActionInterface<D8B09> {

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler,
			D8B09 handlerMsg) {
		Log.i("SOCKET", "GET D8B09");
		OrderManager.getInstance().userCancelOrder(handlerMsg);
		// The acknowledgement follows the manager call, so if userCancelOrder throws, nothing is
		// sent.
		handler.sendMsg(U0001.from(handlerMsg));
		return null;
	}

}

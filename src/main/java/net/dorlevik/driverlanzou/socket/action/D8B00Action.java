/*
 * Routes an incoming order message to OrderManager by its busTp, then always acknowledges it with
 * a success U0001.
 */
package net.dorlevik.driverlanzou.socket.action;

import android.util.Log;

import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.socket.bean.D8B00;
import net.dorlevik.driverlanzou.socket.bean.U0001;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D8B00Action implements MsgActionInterface<D8B00>{

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler, D8B00 d8b00) {
		Log.i("SOCKET", "GET D8B00");
		// A busTp of 0 goes to queryCompete and 2 goes to queryAppoint; any other value is only
		// acknowledged. busTp must be non-null, because the comparison unboxes it.
		if (d8b00.getBusTp() == 0) {
			OrderManager.getInstance().queryCompete(d8b00);
		} else if (d8b00.getBusTp() == 2) {
			OrderManager.getInstance().queryAppoint(d8b00);
		}
		handler.sendMsg(U0001.from(d8b00));
		return null;
	}

}

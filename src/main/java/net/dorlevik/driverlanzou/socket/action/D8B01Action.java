/*
 * Passes an incoming order result to OrderManager.getOrderResult, then acknowledges it with a
 * success U0001 and logs its arrival.
 */
package net.dorlevik.driverlanzou.socket.action;

import android.util.Log;

import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.socket.bean.U0001;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D8B01Action implements MsgActionInterface<D8B01>{

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler, D8B01 d8b01) {
		OrderManager.getInstance().getOrderResult(d8b01);
		// The acknowledgement goes out only after getOrderResult returns, so if that call throws,
		// no U0001 is sent.
		handler.sendMsg(U0001.from(d8b01));
		Log.i("SOCKET", "GET D8B01");
		return null;
	}

}

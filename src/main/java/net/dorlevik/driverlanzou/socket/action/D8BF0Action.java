/*
 * Only logs receipt of a D8BF0 message: there is no manager call and no acknowledgement, and the
 * action returns null without sending anything.
 */
package net.dorlevik.driverlanzou.socket.action;

import android.util.Log;

import net.dorlevik.driverlanzou.socket.bean.D8BF0;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D8BF0Action implements MsgActionInterface<D8BF0>{

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler, D8BF0 msg) {
		Log.i("SOCKET", "GET D8BF0");
		return null;
	}

}

/*
 * Discards a D905 message: logs its cmd at debug level, sends no acknowledgement and returns no
 * bytes.
 */
package net.dorlevik.driverlanzou.socket.action;

import android.util.Log;

import net.dorlevik.driverlanzou.socket.bean.D905;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D905Action implements MsgActionInterface<D905>{

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler, D905 msg) {
		Log.d("SOCKET", "discard msg:"+msg.getCmd());
		return null;
	}

}

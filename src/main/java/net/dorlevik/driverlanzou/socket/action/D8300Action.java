/*
 * Reacts to an incoming text message by speaking or showing its text, as its t0, t2 and t3 flags
 * decide, then acknowledges it with a success U0001 through the handler.
 */
package net.dorlevik.driverlanzou.socket.action;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.service.TtsManager;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.D8300;
import net.dorlevik.driverlanzou.socket.bean.U0001;

import org.welbedex.network.message.MsgActionInterface;
import org.welbedex.network.message.MsgUserHandlerInterface;

public class D8300Action implements MsgActionInterface<D8300>{

	@Override
	public byte[] executeAction(MsgUserHandlerInterface handler, D8300 d8300) {
		// When t0 is 1, the text is both spoken, with the speek_receives_d8300 prefix, and shown,
		// and t2 and t3 are not read.
		if (d8300.getT0() == 1) {
			TtsManager.getInstance().speak(SpeechApp.getInstance().getString(R.string.speek_receives_d8300)+d8300.getTextInf());
			UiManager.getInstance().showTextMsg(d8300.getTextInf(), Constants.CLOSE_D8300_AFTER);
		} else {
			if (d8300.getT2() == 1) {
				UiManager.getInstance().showTextMsg(d8300.getTextInf(), Constants.CLOSE_D8300_AFTER);
			} if (d8300.getT3() == 1) {
				TtsManager.getInstance().speak(SpeechApp.getInstance().getString(R.string.speek_receive_d8300)+d8300.getTextInf());
			}
		}
		
		handler.sendMsg(U0001.from(d8300));
		return null;
	}

}

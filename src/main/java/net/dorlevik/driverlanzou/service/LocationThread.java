/*
 * Forever sends a U0200 location report over the socket, refreshes the UI's located state and
 * sleeps LOCATION_REPORT_INTERVAL milliseconds; any exception, interruption included, is printed
 * and the loop continues.
 */
package net.dorlevik.driverlanzou.service;

import android.util.Log;

import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.socket.interaction.SocketManager;

/**
 * 定时发送位置汇报U0200
 *
 */
public class LocationThread extends Thread {

	@Override
	public void run() {
		while(true) {
			try {
				SocketManager.getInstance().sendU0200();
				UiManager.getInstance().updateLocation(LocationManager.getInstance().isLocated());
				Log.i("TAG","线程里的位置汇报");
				sleep(Constants.LOCATION_REPORT_INTERVAL.intValue());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}

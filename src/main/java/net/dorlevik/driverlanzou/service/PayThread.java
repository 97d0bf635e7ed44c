/*
 * Polls the server for the payment result every six seconds and stops by itself once OrderManager
 * leaves PAYING.
 */
package net.dorlevik.driverlanzou.service;

import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.http.interaction.HttpService;

public class PayThread extends Thread {

	public PayThread() {

	}

	@Override
	public void run() {
		while (OrderManager.getInstance().getStatus() == OrderStatus.PAYING) {
			try {
				HttpService.getInstance().getOrderResult();
				sleep(6000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

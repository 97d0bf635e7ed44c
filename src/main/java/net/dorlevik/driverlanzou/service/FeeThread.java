/*
 * About once per second while the order status stays RUNNING, shows freshly computed fees and,
 * every FEE_REPORT_INTERVAL passes, reports them to the server.
 */
package net.dorlevik.driverlanzou.service;

import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.http.interaction.HttpService;
import net.dorlevik.driverlanzou.vo.FeeInfo;

public class FeeThread extends Thread{
	
	//用于记录已经过去了多少个循环次数
	private int tick = 0;
	
	@Override
	public void run() {
		while (OrderManager.getInstance().getStatus() == OrderStatus.RUNNING) {
			try {
				FeeInfo feeInfo = TaxiMeterService.getInstance().genFeeInfo();
				if (feeInfo != null) {
					UiManager.getInstance().updateFees(feeInfo);
				}
				// The check comes before tick++, so with an interval of 5 the first report comes
				// on pass 6, then every 5 passes.
				if (tick >= Constants.FEE_REPORT_INTERVAL.intValue()) {
					tick = 0;
					HttpService.getInstance().feeReportUpdate();
				}
				tick++;
				sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Runs one process-wide taxi meter (a TaxiMeterLanZhou) and tracks whether billing is currently
 * running. startBilling creates a fresh meter and starts it, billing passes each position fix to
 * it, and stopBilling ends it. genFeeInfo copies the meter's totals into a FeeInfo rounded to one
 * decimal place and also stores that snapshot on OrderManager. recovery rebuilds a meter from a
 * saved FeeInfo, but only when nothing is running. reset drops the meter, so genFeeInfo returns
 * null until a meter exists again.
 */
package net.dorlevik.driverlanzou.service;

import java.text.DecimalFormat;

import net.dorlevik.driverlanzou.listener.TaxiMeterListener;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.vo.BillingStrategy;
import net.dorlevik.driverlanzou.vo.FeeInfo;
import net.dorlevik.driverlanzou.vo.PosPoint;

/*
 * 计价服务，用于运行计价器
 */
public class TaxiMeterService {
	private static TaxiMeterService instance;

	private TaxiMeterLanZhou taxiMeter;
	private boolean running = false;

	private TaxiMeterService() {

	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static TaxiMeterService getInstance() {
		if (instance == null)
			instance = new TaxiMeterService();

		return instance;
	}

	/**
	 * 启动计费
	 * 
	 * @param billingStrategy
	 *            计费策略
	 **/
	public void startBilling(BillingStrategy billingStrategy,
			TaxiMeterListener listener) {
		// Each start replaces any earlier meter, so totals from a previous trip carry over only if
		// they were restored through recovery.
		taxiMeter = new TaxiMeterLanZhou(billingStrategy, listener);
		taxiMeter.startBilling();
		running = true;
	}

	/**
	 * 停止计费(结算)
	 * 
	 **/
	public void stopBilling() {
		// Expects a meter to exist, meaning startBilling or recovery has run since the last reset.
		taxiMeter.stopBilling();
		running = false;
	}

	/**
	 * 计费
	 * 
	 **/
	public void billing(PosPoint currentPoint) {
		// Passes each position fix straight to the current meter, which does the fare arithmetic.
		taxiMeter.billing(currentPoint);
	}

	/**
	 * 当前的计价器
	 */
	public TaxiMeterLanZhou getTaxiMeter() {
		return taxiMeter;
	}

	/**
	 * 产生费用信息
	 * 
	 */
	public FeeInfo genFeeInfo() {
		// "#.0" keeps one decimal place, so 12.34 formats as "12.3" and new Float reads it back as
		// 12.3f.
		DecimalFormat df = new DecimalFormat("#.0");
		D8B01 order = OrderManager.getInstance().getOrderDetail();
		FeeInfo info = null;
		if (taxiMeter != null) {
			try {
				info = new FeeInfo();
				if (order != null)
					info.setOrderId(order.getBusId());
				info
						.setFeeStatus(taxiMeter.getRealStart() ? 1 : 0);
				info.setStartPrice(new Float(df.format(taxiMeter
						.getCurrentStartPrice())));
				info.setFeeMile(new Float(df.format(taxiMeter.getSumMile())));
				info
						.setSumTimeMile(new Float(df.format(taxiMeter.getSumTimeMile())));
				// The meter keeps waiting time in milliseconds; dividing by 1000 stores seconds,
				// so 65400 becomes 65.4. recovery multiplies by 1000 to convert it back.
				info.setFeeTime(new Float(df.format(taxiMeter.getSumWait()
						.floatValue() / 1000f)));
				info.setUnitPrice(new Float(df.format(taxiMeter
						.getCurrentUnitPrice())));
				info.setStartWait(0l);
				info.setFreeWait(0l);
				info.setLowSpeed(taxiMeter.getIsLowSpeed() ? 1 : 0);
				info.setNight(taxiMeter.getIsNight() ? 1 : 0);
				info.setAmount(new Float(df.format(taxiMeter.getSumPrice())));
				info.setSumVirtulPrice(new Float(df.format(taxiMeter
						.getSumVirtulPrice())));

				// Because this call comes last, OrderManager is only updated when every field was
				// built without error.
				OrderManager.getInstance().setFeeInfo(info);
			} catch (Exception e) {
				// If any step throws, such as a format or parse, the caller gets null instead of a
				// partly filled FeeInfo.
				info = null;
			}

		}

		return info;
	}

	/**
	 * 恢复计价器
	 * 
	 * @param isStop
	 *            为true时不重新启动计费
	 */
	public void recovery(BillingStrategy billingStrategy, FeeInfo feeInfo,
			boolean isStop) {
		// Restores only while nothing is running, so a live meter is never overwritten.
		if (!running) {
			// The listener is empty, so a restored meter gives no real-billing callback.
			taxiMeter = new TaxiMeterLanZhou(billingStrategy,
					new TaxiMeterListener() {

						@Override
						public void onRealBilling() {
						}
					});
			if (feeInfo != null) {
				taxiMeter.setSumMile(feeInfo.getFeeMile());
				taxiMeter.setSumTimeMile(feeInfo.getSumTimeMile());
				taxiMeter.setSumPrice(feeInfo.getAmount());
				taxiMeter.setSumVirtulPrice(feeInfo.getSumVirtulPrice());
				// feeTime was saved in seconds; multiplying by 1000 turns it back into the meter's
				// milliseconds.
				taxiMeter.setSumWait(feeInfo.getFeeTime() * 1000f);
				taxiMeter.setCurrentStartPrice(feeInfo.getStartPrice());
				taxiMeter.setCurrentUnitPrice(feeInfo.getUnitPrice());
				// Marks the meter as already started, so genFeeInfo reports fee status 1 for a
				// restored trip.
				taxiMeter.setRealStart(true);
			}

			// When isStop is true, the restored totals stay readable but the meter is not started
			// and running stays false.
			if (!isStop) {
				taxiMeter.startBilling();
				running = true;
				new FeeThread().start();
			}

		}

	}

	/**
	 * 计价器重置
	 */
	public void reset() {
		// Once reset has run, genFeeInfo returns null and recovery is allowed to rebuild.
		running = false;
		taxiMeter = null;
	}

	/**
	 * 当前计费状态
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return running;
	}
}

/*
 * Callback interface with a single method for actual-billing events.
 */
package net.dorlevik.driverlanzou.listener;

public interface TaxiMeterListener {
	/**
	 * 实际计费
	 */
	void onRealBilling();
}

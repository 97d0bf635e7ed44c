/*
 * Holds one shared flag, the idle lamp state, in a volatile field readable from any thread. It
 * starts true and changes only through setIdleLampOn.
 */
package net.dorlevik.driverlanzou.service;

/**
 * 车辆状态：空车灯
 */
public class StatusManager {

	private static StatusManager instance;

	// 启动时空车灯亮
	private volatile boolean idleLampOn = true;

	private StatusManager() {
	}

	public static StatusManager getInstance() {
		if (instance == null)
			instance = new StatusManager();
		return instance;
	}

	public void setIdleLampOn(boolean idleLampOn) {
		this.idleLampOn = idleLampOn;
	}

	public boolean getIdleLampOn() {
		return idleLampOn;
	}
}

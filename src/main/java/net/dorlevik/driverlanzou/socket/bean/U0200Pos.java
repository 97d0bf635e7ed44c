/*
 * Holds the status flags, alarm flags and location fix for one position report as separately
 * settable fields, with no bit packing of its own. The fifteen state fields and twenty-nine Warn
 * fields are boxed Integers that start at 0, except state8, which starts at 1. Latitude, longitude
 * and speed start at 0.0, direction starts at 0, and time starts null. Every field has a plain
 * getter and setter, and no method reads or checks another field.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.Date;

/**
 * Each flag is an Integer rather than a boolean because some cover several bits: by their
 * comments, state0 covers seven bits and so holds 0 to 127, and state14 covers two bits and so
 * holds 0 to 3.
 */
public class U0200Pos {

	/**
	 * 状态，bit0-bit6 对应bit15-bit21，固定为重车
	 */
	private Integer state0 = 0;
	/**
	 * 状态，bit0 
	 */
	private Integer state1 = 0;
	/**
	 * 状态，bit1
	 */
	private Integer state2 = 0;
	/**
	 * 状态，bit2
	 */
	private Integer state3 = 0;
	/**
	 * 状态，bit3 定位
	 */
	private Integer state4 = 0;
	/**
	 * 状态，bit4
	 */
	private Integer state5 = 0;
	/**
	 * 状态，bit5
	 */
	private Integer state6 = 0;
	/**
	 * 状态，bit6
	 */
	private Integer state7 = 0;
	/**
	 * 状态，bit7 状态
	 */
	private Integer state8 = 1;
	/**
	 * 状态，bit8 状态
	 */
	private Integer state9 = 0;
	/**
	 * 状态，bit9
	 */
	private Integer state10 = 0;
	/**
	 * 状态，bit10
	 */
	private Integer state11 = 0;
	/**
	 * 状态，bit11
	 */
	private Integer state12 = 0;
	/**
	 * 状态，bit12
	 */
	private Integer state13 = 0;
	/**
	 * 状态，bit13-bit14 00 --市里市外
	 */
	private Integer state14 = 0;
	
	/**
	 * Warn0 has no bit comment of its own; in the comments that follow, each WarnN is documented
	 * as bit N-1, up to Warn28 as bit 27.
	 */
	private Integer Warn0 = 0;
	/**
	 * 报警 bit0
	 */
	private Integer Warn1 = 0;
	/**
	 * 报警 bit1 位图满
	 */
	private Integer Warn2 = 0;
	/**
	 * 报警 bit2 需要人工确认报警事件
	 */
	private Integer Warn3 = 0;
	/**
	 * 报警 bit3 1 疲劳驾驶
	 */
	private Integer Warn4 = 0;
	/**
	 * 报警 bit4 GNSS模块故障
	 */
	private Integer Warn5 = 0;
	/**
	 * 报警 bit5 GNSS天线未接或被剪断
	 */
	private Integer Warn6 = 0;
	/**
	 * 报警 bit6 GNSS天线短路
	 */
	private Integer Warn7 = 0;
	/**
	 * 报警 bit7 终端主电源欠压
	 */
	private Integer Warn8 = 0;
	/**
	 * 报警 bit8 终端主电源掉电
	 */
	private Integer Warn9 = 0;
	/**
	 * 报警 bit9 终端LCD或显示器故障
	 */
	private Integer Warn10 = 0;
	/**
	 * 报警 bit10 TTS模块故障
	 */
	private Integer Warn11 = 0;
	/**
	 * 报警 bit11 摄像头故障
	 */
	private Integer Warn12 = 0;
	/**
	 * 报警 bit12
	 */
	private Integer Warn13 = 0;
	/**
	 * 报警 bit13
	 */
	private Integer Warn14 = 0;
	/**
	 * 报警 bit14
	 */
	private Integer Warn15 = 0;
	/**
	 * 报警 bit15
	 */
	private Integer Warn16 = 0;
	/**
	 * 报警 bit16
	 */
	private Integer Warn17 = 0;
	/**
	 * 报警 bit17
	 */
	private Integer Warn18 = 0;
	/**
	 * 报警 bit18
	 */
	private Integer Warn19 = 0;
	/**
	 * 报警 bit19
	 */
	private Integer Warn20 = 0;
	/**
	 * 报警 bit20 定位
	 */
	private Integer Warn21 = 0;
	/**
	 * 报警 bit21 当前非定位
	 */
	private Integer Warn22 = 0;
	/**
	 * 报警 bit22 0:营运 
	 */
	private Integer Warn23 = 0;
	/**
	 * 报警 bit23
	 */
	private Integer Warn24 = 0;
	/**
	 * 报警 bit24
	 */
	private Integer Warn25 = 0;
	/**
	 * 报警 bit25
	 */
	private Integer Warn26 = 0;
	/**
	 * 报警 bit26
	 */
	private Integer Warn27 = 0;
	/**
	 * 报警 bit27
	 */
	private Integer Warn28 = 0;

	/**
	 * Latitude and longitude default to 0.0, so a report built without setting a fix carries the
	 * point 0.0, 0.0 rather than an empty value.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	/**
	 * Speed is kept as a double with no range check, so negative or fractional values are stored
	 * as given.
	 */
	private double speed = 0.0;
	/**
	 * Direction is a boxed Integer that starts at 0 with no range check, so any heading value, or
	 * null, can be stored.
	 */
	private Integer direction = 0;
	/**
	 * Time is the only field here that starts null, so it must be set explicitly for a report to
	 * carry a timestamp.
	 */
	private Date time;
	/**
	 * The Warn accessors come in matching pairs, getWarnN and setWarnN; each setter's lowercase
	 * parameter assigns the capitalized field directly.
	 */
	public Integer getWarn0() {
		return Warn0;
	}
	/**
	 * The setters accept null, which replaces the 0 default; the getter then returns null, and
	 * unboxing that value throws NullPointerException.
	 */
	public void setWarn0(Integer warn0) {
		Warn0 = warn0;
	}
	public Integer getWarn1() {
		return Warn1;
	}
	public void setWarn1(Integer warn1) {
		Warn1 = warn1;
	}
	public Integer getWarn2() {
		return Warn2;
	}
	public void setWarn2(Integer warn2) {
		Warn2 = warn2;
	}
	public Integer getWarn3() {
		return Warn3;
	}
	public void setWarn3(Integer warn3) {
		Warn3 = warn3;
	}
	public Integer getWarn4() {
		return Warn4;
	}
	public void setWarn4(Integer warn4) {
		Warn4 = warn4;
	}
	public Integer getWarn5() {
		return Warn5;
	}
	public void setWarn5(Integer warn5) {
		Warn5 = warn5;
	}
	public Integer getWarn6() {
		return Warn6;
	}
	public void setWarn6(Integer warn6) {
		Warn6 = warn6;
	}
	public Integer getWarn7() {
		return Warn7;
	}
	public void setWarn7(Integer warn7) {
		Warn7 = warn7;
	}
	public Integer getWarn8() {
		return Warn8;
	}
	public void setWarn8(Integer warn8) {
		Warn8 = warn8;
	}
	public Integer getWarn9() {
		return Warn9;
	}
	public void setWarn9(Integer warn9) {
		Warn9 = warn9;
	}
	public Integer getWarn10() {
		return Warn10;
	}
	public void setWarn10(Integer warn10) {
		Warn10 = warn10;
	}
	public Integer getWarn11() {
		return Warn11;
	}
	public void setWarn11(Integer warn11) {
		Warn11 = warn11;
	}
	public Integer getWarn12() {
		return Warn12;
	}
	public void setWarn12(Integer warn12) {
		Warn12 = warn12;
	}
	public Integer getWarn13() {
		return Warn13;
	}
	public void setWarn13(Integer warn13) {
		Warn13 = warn13;
	}
	public Integer getWarn14() {
		return Warn14;
	}
	public void setWarn14(Integer warn14) {
		Warn14 = warn14;
	}
	public Integer getWarn15() {
		return Warn15;
	}
	public void setWarn15(Integer warn15) {
		Warn15 = warn15;
	}
	public Integer getWarn16() {
		return Warn16;
	}
	public void setWarn16(Integer warn16) {
		Warn16 = warn16;
	}
	public Integer getWarn17() {
		return Warn17;
	}
	public void setWarn17(Integer warn17) {
		Warn17 = warn17;
	}
	public Integer getWarn18() {
		return Warn18;
	}
	public void setWarn18(Integer warn18) {
		Warn18 = warn18;
	}
	public Integer getWarn19() {
		return Warn19;
	}
	public void setWarn19(Integer warn19) {
		Warn19 = warn19;
	}
	public Integer getWarn20() {
		return Warn20;
	}
	public void setWarn20(Integer warn20) {
		Warn20 = warn20;
	}
	public Integer getWarn21() {
		return Warn21;
	}
	public void setWarn21(Integer warn21) {
		Warn21 = warn21;
	}
	public Integer getWarn22() {
		return Warn22;
	}
	public void setWarn22(Integer warn22) {
		Warn22 = warn22;
	}
	public Integer getWarn23() {
		return Warn23;
	}
	public void setWarn23(Integer warn23) {
		Warn23 = warn23;
	}
	public Integer getWarn24() {
		return Warn24;
	}
	public void setWarn24(Integer warn24) {
		Warn24 = warn24;
	}
	public Integer getWarn25() {
		return Warn25;
	}
	public void setWarn25(Integer warn25) {
		Warn25 = warn25;
	}
	public Integer getWarn26() {
		return Warn26;
	}
	public void setWarn26(Integer warn26) {
		Warn26 = warn26;
	}
	public Integer getWarn27() {
		return Warn27;
	}
	public void setWarn27(Integer warn27) {
		Warn27 = warn27;
	}
	public Integer getWarn28() {
		return Warn28;
	}
	public void setWarn28(Integer warn28) {
		Warn28 = warn28;
	}
	/**
	 * The state accessors mirror the Warn ones: each setter stores its argument as given, without
	 * masking it to the bit width its comment names.
	 */
	public Integer getState0() {
		return state0;
	}
	public void setState0(Integer state0) {
		this.state0 = state0;
	}
	public Integer getState1() {
		return state1;
	}
	public void setState1(Integer state1) {
		this.state1 = state1;
	}
	public Integer getState2() {
		return state2;
	}
	public void setState2(Integer state2) {
		this.state2 = state2;
	}
	public Integer getState3() {
		return state3;
	}
	public void setState3(Integer state3) {
		this.state3 = state3;
	}
	public Integer getState4() {
		return state4;
	}
	public void setState4(Integer state4) {
		this.state4 = state4;
	}
	public Integer getState5() {
		return state5;
	}
	public void setState5(Integer state5) {
		this.state5 = state5;
	}
	public Integer getState6() {
		return state6;
	}
	public void setState6(Integer state6) {
		this.state6 = state6;
	}
	public Integer getState7() {
		return state7;
	}
	public void setState7(Integer state7) {
		this.state7 = state7;
	}
	public Integer getState8() {
		return state8;
	}
	/**
	 * state8 is the only flag that defaults to 1, so a new instance already has it set; pass 0
	 * here to clear it.
	 */
	public void setState8(Integer state8) {
		this.state8 = state8;
	}
	public Integer getState9() {
		return state9;
	}
	public void setState9(Integer state9) {
		this.state9 = state9;
	}
	public Integer getState10() {
		return state10;
	}
	public void setState10(Integer state10) {
		this.state10 = state10;
	}
	public Integer getState11() {
		return state11;
	}
	public void setState11(Integer state11) {
		this.state11 = state11;
	}
	public Integer getState12() {
		return state12;
	}
	public void setState12(Integer state12) {
		this.state12 = state12;
	}
	public Integer getState13() {
		return state13;
	}
	public void setState13(Integer state13) {
		this.state13 = state13;
	}
	public Integer getState14() {
		return state14;
	}
	/**
	 * Nothing limits state14 to the two bits its comment gives it, so a value such as 4 is stored
	 * unchanged.
	 */
	public void setState14(Integer state14) {
		this.state14 = state14;
	}
	public double getLatitude() {
		return latitude;
	}
	/**
	 * Stores the value as given, with no range check; setLongitude likewise accepts any double.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public Integer getDirection() {
		return direction;
	}
	public void setDirection(Integer direction) {
		this.direction = direction;
	}
	public Date getTime() {
		return time;
	}
	/**
	 * Keeps the caller's Date object itself rather than a copy, so changing that Date afterwards
	 * also changes this report's time.
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	
}

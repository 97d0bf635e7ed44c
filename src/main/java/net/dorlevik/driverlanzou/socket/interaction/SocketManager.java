/*
 * Holds one MsgConnector to the dispatch server and builds the outgoing messages. The connector is
 * created once with the codec class lists; connect adds the server on a background thread, and
 * SocketHandler registers itself as dispatchHandler when the session opens and clears it when it
 * closes. Every send method goes through sendMsg2DispatchServer, which only sends while a handler
 * is registered, and the position-based senders fill a U0200Pos from LocationManager, OrderManager
 * and StatusManager state and return early when no GPS data exists.
 */
package net.dorlevik.driverlanzou.socket.interaction;

import android.util.Log;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.enums.OrderStatus;
import net.dorlevik.driverlanzou.http.bean.response.OffDuty;
import net.dorlevik.driverlanzou.service.LocationManager;
import net.dorlevik.driverlanzou.service.LogService;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.StatusManager;
import net.dorlevik.driverlanzou.socket.bean.P905;
import net.dorlevik.driverlanzou.socket.bean.U00E8;
import net.dorlevik.driverlanzou.socket.bean.U0200;
import net.dorlevik.driverlanzou.socket.bean.U0200Ext;
import net.dorlevik.driverlanzou.socket.bean.U0200Pos;
import net.dorlevik.driverlanzou.socket.bean.U0B03;
import net.dorlevik.driverlanzou.socket.bean.U0B04;
import net.dorlevik.driverlanzou.socket.bean.U0B05;
import net.dorlevik.driverlanzou.socket.encoder.P905Encoder;
import net.dorlevik.driverlanzou.vo.FeeInfo;
import net.dorlevik.driverlanzou.vo.LocationData;

import org.welbedex.network.message.MsgConnector;
import org.welbedex.network.message.codec.MsgCodecFactory;

public class SocketManager {

	private MsgConnector connector;

	/**
	 * Set by SocketHandler on session open and cleared on close; non-null means a live session and
	 * gates all sending and new connection attempts.
	 */
	private SocketHandler dispatchHandler;

	boolean enabled = true;

	private static SocketManager instance;

	private SocketManager() {

		// Bean classes are named by string, so renaming or moving one is not caught by the
		// compiler; encoders lists outgoing messages and decoders incoming ones.
		List<String> encoders = new ArrayList<String>();
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0001");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0002");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0200");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0B01");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0B03");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0B04");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0B05");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0B07");
		encoders.add("net.dorlevik.driverlanzou.socket.bean.U0B08");
		
		List<String> decoders = new ArrayList<String>();
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D8001");
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D8BF0");
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D8300");
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D8B00");
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D8B01");
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D8B09");
		decoders.add("net.dorlevik.driverlanzou.socket.bean.D905");


		connector = new MsgConnector(new MsgCodecFactory(encoders, decoders),
				SocketHandler.class);
		// Read buffer of 64 KiB (65536 bytes) for incoming data.
		connector.getConnector().getSessionConfig()
				.setReadBufferSize(64 * 1024);
	}

	public static SocketManager getInstance() {
		// Created lazily on the first call, with no locking.
		if (null == instance) {
			instance = new SocketManager();
		}
		return instance;
	}

	public void startUp() {
		try {
			this.connector.startUp();
			// Location updates start only if connector start-up did not throw, since both share
			// one try block.
			LocationManager.getInstance().startLocatin(SpeechApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shutDown() {

		try {
			this.connector.shutDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void connect() {
		// No new attempt while a session is registered; calls made before the session opens each
		// start another thread.
		if (null == this.dispatchHandler) {
			new Thread() {
				public void run() {
					// The id returned by addServer is what disConnect later passes to
					// removeServer.
					Constants.addressid = connector
							.addServer(new InetSocketAddress(Constants.SERVER_IP,
									Constants.SERVER_PORT));
				};
			}.start();
		}
	}

	public void disConnect() {
		this.connector.removeServer(Constants.addressid, true);
	}

	public void sendMsg2DispatchServer(P905 msg) {
		// With no registered handler the message is dropped without notice.
		if (null != this.dispatchHandler) {
			this.dispatchHandler.sendMsg(msg);
			// The command is logged as uppercase hex with the message id, so 0xB05 is logged as
			// B05.
			LogService.getInstance().addLog(Integer.toHexString(msg.getCmd()).toUpperCase(), msg.getMsgId());
		}
	}

	public void sendU0B05() {
		// getEmptyForHave, getHaveForEmpty and getOrderDetail must return non-null values here, as
		// their members are read directly.
		FeeInfo feeinfo = OrderManager.getInstance().getFeeInfo();
		U0B05 u0b05 = new U0B05();
		u0b05.setCmd(0xB05);
		u0b05.setIsuId(DriverConst.isuId);
		u0b05.setMsgId(Constants.nextMsgId());
		u0b05.setEmptyForHave(OrderManager.getInstance().getEmptyForHave());
		u0b05.setHaveForEmpty(OrderManager.getInstance().getHaveForEmpty());
		// The operating id is derived from the same time that becomes the go-car time below.
		u0b05.setOperatingID(P905Encoder.date2Id(OrderManager.getInstance()
				.getEmptyForHave().getTime()));
		u0b05.setCommentsID(0x00);
		u0b05.setComments(0x00);
		u0b05.setExtendCom(1234);
		u0b05.setCallOrderId(OrderManager.getInstance()
				.getOrderDetail().getBusId());

		U00E8 u00e8 = new U00E8();
		u00e8.setCarNum(DriverConst.carNo);
		u00e8.setRunAllow(DriverConst.compId);
		u00e8.setJobAllow(DriverConst.svrId);
		u00e8.setGoCarTime(OrderManager.getInstance().getEmptyForHave()
				.getTime());
		u00e8.setUpCarTime(OrderManager.getInstance().getHaveForEmpty()
				.getTime());
		u00e8.setMlg(feeinfo.getFeeMile().floatValue());
		u00e8.setNoMlg(0);
		u00e8.setAppendMn(0);
		// Fee time is handed over as the wait time; the encoder treats it as seconds.
		u00e8.setWaitTime(feeinfo.getFeeTime().floatValue());
		u00e8.setAmount(feeinfo.getAmount().floatValue());
		u00e8.setNowCars(88888888);
		// Deal type is 0 when isPayType is true and 9 otherwise.
		u00e8.setDealType(OrderManager.getInstance().isPayType() ? 0 : 9);
		u0b05.setU00E8(u00e8);

		SocketManager.getInstance().sendMsg2DispatchServer(u0b05);
		Log.i("Socket", "U0B05");
	}

	/**
	 * 发送位置汇报0X0200
	 */
	public void sendU0200() {

		LocationData locationData = LocationManager.getInstance()
				.getGpslocationdata();
		if (null == locationData)
			return;

		U0200Pos pos = new U0200Pos();
		// State flags use 0 for the true case: state0 is 0 when located, state9 is 0 when the idle
		// lamp is on.
		pos.setState0(LocationManager.getInstance().isLocated() ? 0 : 1);

		OrderStatus status = OrderManager.getInstance().getStatus();

		// Here FINASH yields 1, while sendU0B03 and sendU0B04 count it as 0 along with the four
		// pre-trip states.
		pos.setState4(status == OrderStatus.IDLE
				|| status == OrderStatus.QUERYCOMPETE
				|| status == OrderStatus.COMPETING
				|| status == OrderStatus.APPOINTING ? 0 : 1);
		pos.setState8(1);
		pos.setState9(StatusManager.getInstance().getIdleLampOn() ? 0 : 1);

		Log.e("空重车状态",pos.getState9()+"");

		pos.setLatitude(locationData.getLatitude());
		pos.setLongitude(locationData.getLongitude());
		pos.setSpeed(locationData.getSpeed());
		pos.setDirection((int) locationData.getHead());
		// The GPS time is taken as epoch milliseconds for Date.
		pos.setTime(new Date(locationData.getGpstime()));

		U0200Ext ext = new U0200Ext();
		// The extension always carries one default-constructed item.
		ext.getItems().add(ext.new ExtItem());

		U0200 u0200 = new U0200();
		u0200.setCmd(0x200);
		u0200.setIsuId(DriverConst.isuId);
		u0200.setMsgId(Constants.nextMsgId());
		u0200.setU0200Pos(pos);
		u0200.setU0200Ext(ext);

		SocketManager.getInstance().sendMsg2DispatchServer(u0200);
		Log.i("TAG", "seedU0200+seedU0B03  位置汇报");
	}

	/**
	 * 发送位置汇报0xB03
	 */
	public void sendU0B03() {

		LocationData locationData = LocationManager.getInstance()
				.getGpslocationdata();
		if (null == locationData)
			return;

		U0200Pos pos = new U0200Pos();
		pos.setState0(LocationManager.getInstance().isLocated() ? 0 : 1);

		OrderStatus status = OrderManager.getInstance().getStatus();

		pos.setState4(status == OrderStatus.IDLE
				|| status == OrderStatus.QUERYCOMPETE
				|| status == OrderStatus.COMPETING
				|| status == OrderStatus.APPOINTING
				|| status == OrderStatus.FINASH ? 0 : 1);
		pos.setState8(1);
		pos.setState9(StatusManager.getInstance().getIdleLampOn() ? 0 : 1);
		pos.setLatitude(locationData.getLatitude());
		pos.setLongitude(locationData.getLongitude());
		pos.setSpeed(locationData.getSpeed());
		pos.setDirection((int) locationData.getHead());
		pos.setTime(new Date(locationData.getGpstime()));

		U0B03 u0b03 = new U0B03();
		u0b03.setCmd(0xB03);
		u0b03.setIsuId(DriverConst.isuId);
		u0b03.setMsgId(Constants.nextMsgId());
		u0b03.setU0200Pos(pos);
		u0b03.setRunAllow(DriverConst.compId);
		u0b03.setJobAllow(DriverConst.svrId);
		u0b03.setCarNum(DriverConst.carNo);
		// Boot time is the current device time, not the GPS time used for the position.
		u0b03.setBootTime(new Date());

		SocketManager.getInstance().sendMsg2DispatchServer(u0b03);
	}

	public void sendU0B04(OffDuty offDuty) {

		LocationData locationData = LocationManager.getInstance()
				.getGpslocationdata();

		if (null == locationData)
			return;

		U0200Pos pos = new U0200Pos();
		pos.setState0(LocationManager.getInstance().isLocated() ? 0 : 1);
		OrderStatus status = OrderManager.getInstance().getStatus();

		pos.setState4(status == OrderStatus.IDLE
				|| status == OrderStatus.QUERYCOMPETE
				|| status == OrderStatus.COMPETING
				|| status == OrderStatus.APPOINTING
				|| status == OrderStatus.FINASH ? 0 : 1);

		pos.setState8(1);
		pos.setState9(StatusManager.getInstance().getIdleLampOn() ? 0 : 1);
		pos.setLatitude(locationData.getLatitude());
		pos.setLongitude(locationData.getLongitude());
		pos.setSpeed(locationData.getSpeed());
		pos.setDirection((int) locationData.getHead());
		pos.setTime(new Date(locationData.getGpstime()));

		U0B04 u0b04 = new U0B04();
		u0b04.setCmd(0xB04);
		u0b04.setIsuId(DriverConst.isuId);
		u0b04.setMsgId(Constants.nextMsgId());
		u0b04.setU0200Pos(pos);
		u0b04.setRunAllow(DriverConst.compId);
		u0b04.setJobAllow(DriverConst.svrId);
		u0b04.setCarNum(DriverConst.carNo);
		u0b04.setK(0);
		// offDuty is read only after the GPS check, so it must be non-null whenever location data
		// exists; its on-duty time is taken as epoch milliseconds.
		u0b04.setBootTime(new Date(offDuty.getOnDutyTime()));
		// Close time comes from the GPS fix, so it matches the position time.
		u0b04.setCloseTime(new Date(locationData.getGpstime()));
		// The mileage, count and price fields below are all sent as the constant 1.
		u0b04.setMileage(1);
		u0b04.setsMileage(1);
		u0b04.setsMileage(1);
		u0b04.setTrains(1);
		u0b04.setTiming(1);
		u0b04.setCountSum(1);
		u0b04.setCardSum(1);
		u0b04.setCards(1);
		u0b04.setWorkingMlg(1);
		u0b04.setTotalMlg(1);
		u0b04.setTlMlg(1);
		u0b04.setUnitPrice(1);
		u0b04.setTotalOpt(1);
		u0b04.setBackWay(1);

		SocketManager.getInstance().sendMsg2DispatchServer(u0b04);
	}

	/**
	 * @return the dispatchHandler
	 */
	public SocketHandler getDispatchHandler() {
		return dispatchHandler;
	}

	/**
	 * @param dispatchHandler
	 *            the dispatchHandler to set
	 */
	public void setDispatchHandler(SocketHandler dispatchHandler) {
		this.dispatchHandler = dispatchHandler;
	}

	public boolean isConnected() {
		// True from session open until SocketHandler clears the handler on close.
		return this.dispatchHandler != null;
	}
}

/*
 * Sets up a connector for object messages: the superclass constructor supplies the timeout, idle
 * and reconnect defaults, then the given codec factory is installed and a MsgHandler is built over
 * this connector's server map and the user handler class.
 */
package org.welbedex.network.message;

import org.welbedex.network.CommonConnector;
import org.welbedex.network.message.codec.MsgCodecFactory;

/**
 * 对象型消息连接器
 */
public class MsgConnector extends CommonConnector {

	/**
	 * 构造函数（超时、空闲、重连间隔使用CommonConnector的默认值）
	 * 
	 * @param codecfactory	对象型消息编解码Factory
	 * @param userhandler	用户级的数据处理自定义类
	 */
	public MsgConnector(MsgCodecFactory codecfactory,
			Class<? extends MsgUserHandler> userhandler) {
		super();

		// 设置对象型消息编解码Factory
		setCodecfactory(codecfactory);
		// 设置系统级的数据处理自定义类
		setHandler(new MsgHandler(getServermap(), userhandler));
	}

}

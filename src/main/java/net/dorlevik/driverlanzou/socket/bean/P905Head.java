/*
 * Adds no fields to P905 and declares only a fixed serialVersionUID.
 */
package net.dorlevik.driverlanzou.socket.bean;

/**
 * 消息命令头
 */
public class P905Head extends P905 {

	private static final long serialVersionUID = 1L;

}

/*
 * Names the two transport protocols a connection can use, TCP or UDP.
 */
package org.welbedex.network;

/**
 * 通信协议类型
 */
public enum ProtocolType {

	TCP, UDP

}

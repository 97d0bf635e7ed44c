/*
 * Runtime annotation on a received message class. MsgCodecFactory reads codecClass, and MsgHandler
 * builds an actionClass instance for every message.
 */
package org.welbedex.network.message.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.welbedex.network.message.MsgActionInterface;

/**
 * 标注接收消息类的解码器及其处理动作
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MsgDecoderAnnotation {

	Class<? extends MsgDecoder<?>> codecClass();

	/**
	 * The class must have an accessible no-argument constructor, since MsgHandler creates it by
	 * reflection.
	 */
	Class<? extends MsgActionInterface<?>> actionClass();

}

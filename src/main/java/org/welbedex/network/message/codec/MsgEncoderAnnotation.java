/*
 * Runtime annotation that MsgCodecFactory reads to bind a sent message class to its encoder.
 */
package org.welbedex.network.message.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注发送消息类的编码器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MsgEncoderAnnotation {

	Class<? extends MsgEncoder<?>> codecClass();

}

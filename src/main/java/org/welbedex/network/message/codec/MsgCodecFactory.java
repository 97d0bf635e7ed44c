/*
 * Registers codecs from two lists of message class names. Each class is loaded by name and its
 * annotation is read: an encoder-side class is mapped to the encoder its MsgEncoderAnnotation
 * names, and a decoder-side class adds the decoder its MsgDecoderAnnotation names. A class that
 * cannot be loaded, or that lacks the annotation, makes construction fail with
 * IllegalArgumentException.
 */
package org.welbedex.network.message.codec;

import java.util.List;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * 对象型消息编解码Factory<br/>
 * 按类名加载消息类，读取其MsgEncoderAnnotation / MsgDecoderAnnotation注册对应的编解码器。
 */
public class MsgCodecFactory extends DemuxingProtocolCodecFactory {

	/**
	 * 构造函数
	 * 
	 * @param encoders	发送消息类的完整类名列表（须有MsgEncoderAnnotation）
	 * @param decoders	接收消息类的完整类名列表（须有MsgDecoderAnnotation）
	 */
	public MsgCodecFactory(List<String> encoders, List<String> decoders) {
		super();

		// 注册编码器：消息类 -> 编码器
		for (String name : encoders) {
			Class<?> msgclass = loadClass(name);
			MsgEncoderAnnotation annotation = msgclass
					.getAnnotation(MsgEncoderAnnotation.class);
			if (annotation == null)
				throw new IllegalArgumentException(name
						+ " has no MsgEncoderAnnotation");
			// The encoder is bound to the message class, and the demuxing factory matches that
			// class against the type of each written object.
			addMessageEncoder(msgclass, annotation.codecClass());
		}

		// 注册解码器（每个会话各自实例化）
		for (String name : decoders) {
			Class<?> msgclass = loadClass(name);
			MsgDecoderAnnotation annotation = msgclass
					.getAnnotation(MsgDecoderAnnotation.class);
			if (annotation == null)
				throw new IllegalArgumentException(name
						+ " has no MsgDecoderAnnotation");
			// Decoders are added by class alone; at read time MINA asks each one's decodable which
			// of them should take the bytes.
			addMessageDecoder(annotation.codecClass());
		}
	}

	/**
	 * Turns a ClassNotFoundException into an unchecked IllegalArgumentException, so the name of
	 * the missing class reaches the caller.
	 */
	private static Class<?> loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Message class not found: "
					+ name, e);
		}
	}

}

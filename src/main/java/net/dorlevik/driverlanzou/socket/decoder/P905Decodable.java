/*
 * Recognises and unwraps incoming frames bounded by 0x7e flags, inside which 0x7d 0x01 stands for
 * 0x7d and 0x7d 0x02 stands for 0x7e. decodable scans one frame, undoes the escapes, checks the
 * XOR byte with verify and matches the command word, answering OK, NOT_OK or NEED_DATA. unEscape
 * then returns the header, body and checksum as a readable buffer, and decodeHead reads the
 * 12-byte header from its start.
 */
package net.dorlevik.driverlanzou.socket.decoder;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import net.dorlevik.driverlanzou.socket.bean.P905Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class P905Decodable {

	/**
	 * Input must begin with the 0x7e flag. If the buffer ends before the closing flag, the result
	 * is NEED_DATA. An expectCmd of -1 accepts any command outside the six listed below. Those six
	 * pass only when passed as expectCmd: 0x8B00 is NOT_OK for -1 and OK for 0x8B00.
	 */
	public static MessageDecoderResult decodable(IoBuffer in, int expectCmd) {
		// 如果开头符合标识
		if (in.get() == (byte) 0x7e) {
			// 读取数据
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// 上次读取字符是0x7d吗?
			boolean trans = false;
			// 有完整包吗?初始化为没有完整包
			boolean finish = false;

			byte[] boBuf = new byte[1];
			// 开始读取其它字符
			while (in.hasRemaining()) {
				byte bTmp = in.get();

				// 结尾符0x7e
				if (bTmp == (byte) 0x7e) {
					finish = true;
					break;
				} else {
					if (bTmp == (byte) 0x7d) {
						trans = true;
						continue;
					} else {
						if (trans) {
							// After 0x7d only 0x01 or 0x02 is valid; any other byte makes the
							// frame NOT_OK.
							switch (bTmp) {
							case 0x01:
								boBuf[0] = 0x7d;
								break;
							case 0x02:
								boBuf[0] = 0x7e;
								break;
							default:
								return MessageDecoderResult.NOT_OK;
							}
							trans = false;
						} else {
							boBuf[0] = bTmp;
						}
						try {

							bo.write(boBuf);
						} catch (Exception e) {
							return MessageDecoderResult.NOT_OK;
						}
					}
				}
			}

			// 有完整包就转化再说
			if (finish) {
				byte[] fullBuf = bo.toByteArray();

				// 如果校验不符合，丢弃数据
				if (!verify(fullBuf)) {
					return MessageDecoderResult.NOT_OK;
				}

				// MsgID
				int hcmd = (fullBuf[0] << 8) & 0xffff;
				int lcmd = (fullBuf[1] & 0xff);
				int cmd = hcmd | lcmd;

				Set<Integer> usableCmds = new HashSet<Integer>();
				usableCmds.add(0x8001);
				usableCmds.add(0x8300);
				usableCmds.add(0x8B00);
				usableCmds.add(0x8B01);
				usableCmds.add(0x8B09);
				usableCmds.add(0x8BF0);

				if (expectCmd == -1 && !usableCmds.contains(cmd)) {
					// 标准OK，不要在这再检查了
					return MessageDecoderResult.OK;
				} else {
					if (cmd == expectCmd) {
						return MessageDecoderResult.OK;
					} else {
						return MessageDecoderResult.NOT_OK;
					}
				}
			} else {
				// 没包，等待下次来包
				return MessageDecoderResult.NEED_DATA;
			}
		}

		return MessageDecoderResult.NOT_OK;
	}

	/**
	 * The opening flag is skipped without a check. Only the closing flag is dropped, so the
	 * flipped result still ends with the checksum byte.
	 */
	public static IoBuffer unEscape(IoBuffer in) throws Exception {
		// 丢弃第一个字节标识
		in.get();
		// 读取数据
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		boolean trans = false;

		byte[] boBuf = new byte[1];

		while (in.hasRemaining()) {
			byte bTmp = in.get();
			if (bTmp == (byte) 0x7e) {
				// 结尾符0x7e
				break;
			} else {
				if (bTmp == (byte) 0x7d) {
					trans = true;
					continue;
				} else {
					if (trans) {
						switch (bTmp) {
						case 0x01:
							boBuf[0] = 0x7d;
							break;
						case 0x02:
							boBuf[0] = 0x7e;
							break;
						}
						trans = false;
					} else {
						boBuf[0] = bTmp;
					}
					bo.write(boBuf);
				}
			}
		}

		// 转换成正确的流准备解析
		byte[] fullBuf = bo.toByteArray();
		IoBuffer out = IoBuffer.allocate(fullBuf.length);
		out.put(fullBuf);
		out.flip();
		return out;
	}

	public static P905Head decodeHead(IoBuffer in) {
		// Fields are read as unsigned 16-bit values, so a short of -1 becomes 65535.
		int cmd = in.getShort() & 0xffff;
		int len = in.getShort() & 0xffff;

		byte[] isuIdBuf = new byte[6];
		in.get(isuIdBuf);
		String isuId = new String(isuIdBuf);

		int msgId = in.getShort() & 0xffff;
		
		P905Head p905Head = new P905Head();
		p905Head.setCmd(cmd);
		p905Head.setLen(len);
		p905Head.setIsuId(isuId);
		p905Head.setMsgId(msgId);
		return p905Head;
	}

	/**
	 * XORs every byte except the last and compares the result with the last byte. A frame of
	 * fewer than two bytes, such as two 0x7e flags in a row, fails the check.
	 */
	private static boolean verify(byte[] buf) {
		boolean matched = false;
		if (buf.length < 2) {
			return matched;
		}
		byte seed = buf[0];
		// Seeding with buf[0] and folding in buf[1..length-2] XORs every byte but the last. For
		// {0x01, 0x02, 0x03}, 0x01 ^ 0x02 = 0x03, so the check passes.
		for (int i = 1; i < buf.length - 1; i++) {
			seed = (byte) (buf[i] ^ seed);
		}
		if (seed == buf[buf.length - 1]) {
			matched = true;
		}
		return matched;
	}
}

/*
 * Static helpers for zero padding, for turning 12-digit yyMMddHHmmss stamps into a formatted
 * string or a Calendar, and for converting between byte arrays and uppercase hex text. The two
 * date parsers never throw; bad input yields a fallback of midnight on 1 January 2000. The hex
 * converters clamp offsets and lengths to the data rather than failing on them, and encodeChar
 * chains GB2312 encoding with Byte2BCD.
 */
package org.welbedex.toolkit;

import java.util.Calendar;

/**
 * 标准函数库
 * 
 * 
 */
public class Utility {

    /**
     * 字符串前加0
     * 
     * @param vSourceString             String：原字符串
     * @param vOutputLen                Integer：输出长度
     * @return                          String：返回字符串
     */
    public static String add0Front(String vSourceString, int vOutputLen) {
        String strNewString = vSourceString;
        // The bound uses the original length, so exactly outputLen minus that length zeros are
        // prepended; ("7", 2) gives "07", and an input already as long or longer comes back
        // unchanged, not truncated.
        for (int i = 0; i < vOutputLen - vSourceString.length(); i++) {
            strNewString = "0" + strNewString;
        }
        return strNewString;
    }

    /**
     * 字符串后加0
     * 
     * @param vSourceString             String：原字符串
     * @param vOutputLen                Integer：输出长度
     * @return                          String：返回字符串
     */
    public static String add0Back(String vSourceString, int vOutputLen) {
        String strNewString = vSourceString;
        // Same count as add0Front, but the zeros are appended, so ("12", 4) gives "1200".
        for (int i = 0; i < vOutputLen - vSourceString.length(); i++) {
            strNewString += "0";
        }
        return strNewString;
    }

    /**
     * 字符串转换为时间型
     * 
     * @param vSourceString             String：原字符串
     * @return                          String：返回时间
     */
    public static String extTimeString(String vSourceString) {
        String strNewString;
        Integer intYear, intMonth, intDay, intHour, intMinute, intSecond;
        strNewString = "2000-01-01 00:00:00";
        // Expects at least 12 characters in yyMMddHHmmss order and ignores any extra. A short or
        // null string makes substring throw, and a non-digit pair makes valueOf throw; both are
        // caught below. Example: "240229133005" becomes "2024-02-29 13:30:05".
        try {
            // The result is built piece by piece; every early return and the catch yield the
            // fallback stamp instead.
            strNewString = "";
            // 年
            intYear = Integer.valueOf("20" + vSourceString.substring(0, 2));
            // The two-digit year stands for 2000 to 2099.
            if (intYear < 2000 || intYear > 2099) {
                return "2000-01-01 00:00:00";
            }
            // The year already has four digits, so this padding leaves it unchanged.
            strNewString += add0Front(intYear.toString(), 2);

            // 月
            intMonth = Integer.valueOf(vSourceString.substring(2, 4));
            if (intMonth < 1 || intMonth > 12) {
                return "2000-01-01 00:00:00";
            }
            strNewString += "-";
            strNewString += add0Front(intMonth.toString(), 2);

            // 日
            intDay = Integer.valueOf(vSourceString.substring(4, 6));
            // The month check above ensures one of these cases matches, so a day part is always
            // appended.
            switch (intMonth) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    if (intDay < 1 || intDay > 31) {
                        return "2000-01-01 00:00:00";
                    }
                    strNewString += "-";
                    strNewString += add0Front(intDay.toString(), 2);
                    break;
                case 2:
                    // Gregorian leap rule; within 2000 to 2099 this means every year divisible by
                    // 4, including 2000.
                    if (intYear % 4 == 0 && intYear % 100 != 0 || intYear % 400 == 0) {
                        if (intDay < 1 || intDay > 29) {
                            return "2000-01-01 00:00:00";
                        }
                    } else {
                        // For example, "230229..." is rejected here because 2023 is not divisible
                        // by 4.
                        if (intDay < 1 || intDay > 28) {
                            return "2000-01-01 00:00:00";
                        }
                    }
                    strNewString += "-";
                    strNewString += add0Front(intDay.toString(), 2);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    if (intDay < 1 || intDay > 30) {
                        return "2000-01-01 00:00:00";
                    }
                    strNewString += "-";
                    strNewString += add0Front(intDay.toString(), 2);
                    break;
            }

            // 时
            intHour = Integer.valueOf(vSourceString.substring(6, 8));
            if (intHour < 0 || intHour > 23) {
                return "2000-01-01 00:00:00";
            }
            strNewString += " ";
            strNewString += add0Front(intHour.toString(), 2);

            // 分
            intMinute = Integer.valueOf(vSourceString.substring(8, 10));
            if (intMinute < 0 || intMinute > 59) {
                return "2000-01-01 00:00:00";
            }
            strNewString += ":";
            strNewString += add0Front(intMinute.toString(), 2);

            // 秒
            intSecond = Integer.valueOf(vSourceString.substring(10, 12));
            if (intSecond < 0 || intSecond > 59) {
                return "2000-01-01 00:00:00";
            }
            strNewString += ":";
            strNewString += add0Front(intSecond.toString(), 2);
        } catch (Exception ex) {
            strNewString = "2000-01-01 00:00:00";
        }
        return strNewString;
    }

    /**
     * 字符串转化为时间型
     * 
     * @param vSourceString             String：原字符串
     * @return                          Calendar：返回时间
     */
    public static Calendar extCalendar(String vSourceString) {
        Calendar calout, caldefault;
        caldefault = Calendar.getInstance();
        calout = Calendar.getInstance();
        // Calendar months are zero-based, so 0 means January. Milliseconds are never set, so both
        // calendars keep the current time's millisecond value.
        caldefault.set(2000, 0, 1, 0, 0, 0);
        try {
            // There are no range checks here. Calendar is lenient by default, so out-of-range
            // fields roll over: "240231000000" gives 2 March 2024 rather than the fallback. Only a
            // short or null string or a non-numeric pair reaches the catch.
            calout.set(Calendar.YEAR, Integer.parseInt(vSourceString.substring(0, 2)) + 2000);
            // One is subtracted because Calendar months run from 0 to 11.
            calout.set(Calendar.MONTH, Integer.parseInt(vSourceString.substring(2, 4)) - 1);
            calout.set(Calendar.DAY_OF_MONTH, Integer.parseInt(vSourceString.substring(4, 6)));

            calout.set(Calendar.HOUR_OF_DAY, Integer.parseInt(vSourceString.substring(6, 8)));
            calout.set(Calendar.MINUTE, Integer.parseInt(vSourceString.substring(8, 10)));
            calout.set(Calendar.SECOND, Integer.parseInt(vSourceString.substring(10, 12)));
        } catch (Exception ex) {
            // Any fields already set on calout are dropped in favour of the fallback.
            calout = caldefault;
        }
        return calout;
    }

    /**
     * 字符串转化为压缩BCD码
     * 
     * @param vSource                   String：原字符串
     * @return                          String：返回BCD码
     */
    public static String encodeChar(String vSource) {
        byte[] buf;
        String strReturnText;
        strReturnText = "";
        try {
            // "A" encodes to byte 0x41 and so yields "41"; an unsupported encoding or a null input
            // gives an empty string.
            buf = (vSource).getBytes("GB2312");
            strReturnText = Utility.Byte2BCD(buf, 0, buf.length);

        } catch (Exception ex) {
            strReturnText = "";
        }
        return strReturnText;
    }

    /**
     * BYTE数组转换为BCD码
     * 
     * @param vBuf                      Byte[]：字节数组
     * @return                          String：转换处理结果
     */
    public static String Byte2BCD(byte[] vBuf) {
        return Byte2BCD(vBuf, 0, vBuf.length);
    }

    /**
     * BYTE数组转化为16进制字符串
     * 
     * @param vBuf                      Byte[]：字节数组
     * @param vOffset                   Integer：偏移
     * @param vLength                   Integer：长度
     * @return                          String：16进制字符串
     */
    public static String Byte2BCD(byte[] vBuf,
                                  int vOffset, int vLength) {
        int i, intStartIndex, intEndIndex, intLen;
        String strReturnText;
        strReturnText = "";
        intLen = vBuf.length;
        // A negative offset starts the loop at 0, but the end below is still computed from the
        // unclamped offset, so offset -2 with length 4 covers only indices 0 and 1.
        if (vOffset < 0) {
            intStartIndex = 0;
        } else {
            intStartIndex = vOffset;
        }
        // The end index is clamped to the last byte. An offset past the end leaves the start above
        // the end, so the loop never runs and the result is empty.
        if (vOffset + vLength - 1 >= intLen) {
            intEndIndex = intLen - 1;
        } else {
            intEndIndex = vOffset + vLength - 1;
        }

        for (i = intStartIndex; i <= intEndIndex; i++) {
            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example, -1
            // gives "ff", uppercased to "FF", and 10 gives "a", padded to "0a" and uppercased to
            // "0A".
            if (vBuf[i] < 0) {
                strReturnText += Utility.add0Front(Integer.toHexString(vBuf[i] + 256), 2)
                                        .toUpperCase();
            } else {
                strReturnText += Utility.add0Front(Integer.toHexString(vBuf[i]), 2).toUpperCase();
            }
        }
        return strReturnText;
    }

    /**
     * BCD串转换为字节数组
     * 
     * @param vSourceString             String：原字符串
     * @return                          Byte[]：字节数组
     */
    public static byte[] BCD2Byte(String vSourceString) {
        return BCD2Byte(vSourceString, 0, vSourceString.length());
    }

    /**
     * BCD串转化为字节组
     * 
     * @param vSourceString             String：原字符串
     * @param vOffset                   Integer：偏移
     * @param vLength                   Integer：长度
     * @return                          Byte[]：字节数组
     */
    public static byte[] BCD2Byte(String vSourceString, int vOffset,
                                  int vLength) {
        int i, intStartIndex, intEndIndex, intLen;
        byte[] buf;
        intLen = vSourceString.length();
        // Odd offsets and lengths are rounded down to even values so that each character pair
        // stays aligned to one byte; offset 3 becomes 2.
        if (vOffset % 2 != 0) {
            vOffset = vOffset - 1;
        }
        if (vOffset < 0) {
            intStartIndex = 0;
        } else {
            intStartIndex = vOffset;
        }
        if (vLength % 2 != 0) {
            vLength = vLength - 1;
        }
        // A negative length becomes 0, which gives an empty range below.
        if (vLength < 0) {
            vLength = 0;
        }

        if (vOffset + vLength - 1 >= intLen) {
            intEndIndex = intLen - 1;
        } else {
            intEndIndex = vOffset + vLength - 1;
        }
        // An empty range gives an empty array.
        if (intStartIndex > intEndIndex) {
            return new byte[0];
        }
        // The size is half the range length. For "0A1B" with (0, 4), start 0 and end 3 give 2
        // bytes, filled from "0A" = 10 and "1B" = 27.
        buf = new byte[(intEndIndex - intStartIndex) / 2 + 1];
        for (i = intStartIndex; i < intEndIndex; i += 2) {
            // Values 128..255 wrap to negative bytes through byteValue, so "FF" gives -1. A
            // non-hex pair throws NumberFormatException, which this method does not catch.
            buf[(i - intStartIndex) / 2] = Integer.valueOf(vSourceString.substring(i, i + 2), 16)
                                                .byteValue();
        }
        return buf;
    }

}

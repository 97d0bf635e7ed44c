/*
 * Fixed settings for the server connection, text encoding and timing, plus mutable statics shared
 * across the app and a wrapping message-id counter.
 */
package net.dorlevik.driverlanzou.common;

public class Constants {
    public static final boolean DEBUG = false;
    /**
     * The server.ip system property overrides the default address, and SERVICE_URL below builds on
     * whichever value is used.
     */
    public static final String SERVER_IP = System.getProperty("server.ip", "203.0.113.10");
    public static final int SERVER_PORT = 50006;
    public static final String CODEING = "GBK";
    private static int MSGID = 0;
    public static final String SERVICE_URL = "http://" + SERVER_IP + ":48080/AppService/";
    public static final Integer COMPETE_TIMEOUT = 30;
    public static final Integer APPOINT_TIMEOUT = 30;
    public static final Integer COMPETING_TIMEOUT = 30;

    public static final Integer LOCATION_REPORT_INTERVAL = 15 * 1000;
    public static final Integer CLOSE_D8300_AFTER = 10;
    public static final Integer FEE_REPORT_INTERVAL = 10;
    public static final Integer UPDATE_INTERVAL = 1000;
    public static long addressid;//和报警相关
    public static String deviceId;//和报警相对
    public static boolean LOCATIONTHREAD = false;//用于轨迹上报和报警轨迹上报
    /**
     * The first call returns 1. After 65535 the counter reaches 65536 and resets, so the next id
     * is 0 and every id fits in 16 bits.
     */
    public static int nextMsgId() {
        MSGID++;
        if (MSGID > 65535) {
            MSGID = 0;
        }
        return MSGID;
    }
}

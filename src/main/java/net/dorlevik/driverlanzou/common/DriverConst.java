/*
 * Mutable static session state for the driver, shared across the app. DbManager.init fills mobile,
 * verifyCode and onduty from the stored record, and a successful login fills the car, company and
 * id fields.
 */
package net.dorlevik.driverlanzou.common;

public class DriverConst {
    public static String mobile = null;
    public static String verifyCode = null;
    public static int onduty = 0;//上班状态：0-下班 1-上班
    public static boolean recovery = false;//自动登录
    /**
     * The id fields hold "0" until a successful login replaces them.
     */
    public static String isuId = "0";//车载台ID
    public static String compId = "0";//公司ID
    public static String compName ="";//公司名称
    public static String svrId = "";//D8300相关
    public static String carNo = "";//车牌号
    public static String driverName = "";//司机名
    public static Integer driverLevel = 0;//司机星级
    public static String servicePhone = "010-55550100";//客服电话
    public static Integer times = 0;//点击地图的次数
}

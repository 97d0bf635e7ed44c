package net.dorlevik.driverlanzou.dao.bean;

/**
 * Single persisted row used for auto login; saveBindingId assigns the id.
 */
public class DriverInfo {

    public Integer id;
    public String mobile;//登陆用的手机号
    public String verifyCode;//验证码
    public Integer onduty = 0;//0：未上班 1：已上班

}

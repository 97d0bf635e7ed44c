package net.dorlevik.driverlanzou.dao.bean;

/**
 * Pickup GPS fix; at most one row, replaced on each save.
 */
public class OnCarLocation {

    public Integer id;
    public double longitude = 0;//经度
    public double latitude = 0;//纬度
    public double altitude=0;//海拔
    public long gpstime = 0;//gps时间戳
    public float speed = 0;//速度
    public float head = 0;//方向角
}

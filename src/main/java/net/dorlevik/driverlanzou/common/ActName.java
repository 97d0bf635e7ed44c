package net.dorlevik.driverlanzou.common;

/**
 * Identifies the screen currently shown; action callbacks branch on it.
 */
public enum ActName {
    SPLASH,//启动页
    LOGIN,//登陆页
    HOMEPAGE,//首页
    PERSONAL,//个人页
    ORDER,//订单页
    SETTING, //设置页
    HISTORYORDER,//历史订单页
    AVAILABLEBALANCE,//可用余额页
    SETTLED,//承运商结算页
	NAVI;//导航页面
}

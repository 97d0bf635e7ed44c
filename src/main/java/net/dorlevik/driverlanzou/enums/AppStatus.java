package net.dorlevik.driverlanzou.enums;

public enum AppStatus {

    DEFAULT,//未选择起点

    NORMAL_START_CHOSED,//普通待命，已选择起点

    NORMAL_TERMINAL_CHOSED,// 普通待命，已选择终点

    NORMAL_READY,//普通待命，上车点和终点都选择

    APPOINTMENT_READY,// 预约待命

    COMMON_SEARCHING_FOR_CAR,//找车中

    BOOKING_SEARCHING_FOR_CAR,//预约找车中

    CAR_BIDDED,//中标

    GET_ON,//已上车

    CANCELD,//取消

    FINISH,//完成

    PAYING; //乘客支付

    /**
     * Maps an ordinal back to a constant, or null when it is out of range. Reordering the
     * constants changes which status each number means.
     */
    public static final AppStatus valueOf(int ordinal) {
        AppStatus[] appStatuses = values();
        return ordinal >= 0 && ordinal < appStatuses.length ? appStatuses[ordinal] : null;
    }

}

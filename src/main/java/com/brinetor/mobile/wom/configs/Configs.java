package com.brinetor.mobile.wom.configs;

public class Configs {

    // 广告间隔时间
    public static final long ADVER_DISTANCE = 4 * 60 * 60 * 1000L; // 4个小时

    // 在主页刷新数据的间隔时间
    public static final long MAIN_DATA_REFRESH = 30 * 60 * 1000L;

    // 上线版本
    public static final boolean DEBUG_MODEL = false;

    // 日志开关
    public static final boolean LOG_ENABLED = false;

    // 后台地址，系统属性 server.url 可另行指定
    public static final String SERVER_URL = System.getProperty("server.url", "http://203.0.113.10:28099");

    public static final int HEARTBEAT_THRESHOLD = 5;

    // 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an int.
    public static final int HEARTBEAT_ALARM_INTERVAL_MILLIS = 24 * 3600 * 1000; // 24
                                                                                // hours

    public static final long HEARTBEAT_UNIT = 60 * 60 * 1000; // 1 hour

}

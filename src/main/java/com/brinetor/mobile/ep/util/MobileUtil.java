/*
 * Maps GetSystemInfo network type codes to the names shown in the speed test report, and forwards
 * time formatting to StringUtils.
 */
package com.brinetor.mobile.ep.util;

import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.StringUtils;

/**
 * 测速报告用到的网络类型名称和时间格式
 */
public class MobileUtil {

    /**
     * The name of a network type as GetSystemInfo.getNetWorkType gives it.
     */
    public static String getNetworkTypeName(int netWorkType) {
        switch (netWorkType) {
            case GetSystemInfo.NET_WAP:
                return "WAP";
            case GetSystemInfo.NET_2G:
                return "2G";
            case GetSystemInfo.NET_3G:
                return "3G";
            case GetSystemInfo.NET_WIFI:
                return "WIFI";
            // Any other code falls through to 无网络, so an unexpected value still gets a name.
            default:
                return "无网络";
        }
    }

    public static String timeMillisToString(long millis, String pattern) {
        return StringUtils.timeMillisToString(millis, pattern);
    }
}

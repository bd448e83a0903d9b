package com.brinetor.mobile.utils;

/**
 * 键值管理类
 * 
 */
public class KeyUtils {
	
	/**
	 * 服务器时长同步键值
	 */
	public static final String SYS_TIME = "current_system_time";
	/**
	 * 首页广告本地化键值
	 */
	public static final String ADVER_JSON = "ad_image_url";
	
}

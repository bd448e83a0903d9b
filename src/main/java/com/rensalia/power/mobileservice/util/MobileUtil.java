package com.rensalia.power.mobileservice.util;

import com.brinetor.mobile.utils.MobileInfoUtils;

/**
 * The mobile-service's device checks, answered by the app's own.
 */
public class MobileUtil {

	public static boolean isSdcardEnable() {
		return MobileInfoUtils.isSdcardEnable();
	}
}

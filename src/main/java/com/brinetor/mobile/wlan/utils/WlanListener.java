package com.brinetor.mobile.wlan.utils;

/**
 * What the WLAN page hears from the WLAN services.
 */
public interface WlanListener {
}

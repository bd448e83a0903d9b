/*
 * Holds three permission name strings as constants in the nested permission class, so code can
 * refer to them by field name.
 */
package com.brinetor.mobile.wom.hebei;

public final class Manifest {
    public static final class permission {
        public static final String HEART="com.rensalia.power.mobileservice.HEART";
        public static final String JPUSH_MESSAGE="com.brinetor.mobile.wom.hebei.permission.JPUSH_MESSAGE";
        public static final String TEST="com.rensalia.power.mobileservice.TEST";
    }
}

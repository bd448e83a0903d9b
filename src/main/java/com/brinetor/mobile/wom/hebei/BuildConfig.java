package com.brinetor.mobile.wom.hebei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

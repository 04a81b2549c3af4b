package com.aliyun.alink.linksdk.alcs.lpbs;

/**
 * @hide
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.aliyun.alink.linksdk.alcs.lpbs";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    /**
     * The numeric code paired with VERSION_NAME. Keep the two consistent when either is changed.
     */
    public static final int VERSION_CODE = 9001;
    public static final String VERSION_NAME = "1.2.0-SNAPSHOT";
}

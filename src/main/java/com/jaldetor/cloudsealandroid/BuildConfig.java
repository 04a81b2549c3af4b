package com.jaldetor.cloudsealandroid;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.macblock.cloudsealandroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "enitureapurpose";
  public static final int VERSION_CODE = 385;
  public static final String VERSION_NAME = "3.8.5";
  public static final int background = -13726755; // 0xff2e8bdd
  public static final String BUILD_COUNTRY = "CHINA";
  public static final String STR_KEY = "dyyz";
  public static final String WX_ID = "YOUR_WX_APP_ID";
}

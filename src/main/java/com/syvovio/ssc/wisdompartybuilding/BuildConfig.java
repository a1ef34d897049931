package com.syvovio.ssc.wisdompartybuilding;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syvovio.ssc.wisdompartybuilding";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.9.31";
  public static final int VERSION_CODE = 63;
}

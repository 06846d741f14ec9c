package com.renmevia.mm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renmevia.mm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android_xiaomi";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "1.3.4";
}

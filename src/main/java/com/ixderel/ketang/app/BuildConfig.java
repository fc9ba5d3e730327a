package com.ixderel.ketang.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixderel.ketang.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ixderel";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3.0";
  public static final int API_MODE = 1;
}

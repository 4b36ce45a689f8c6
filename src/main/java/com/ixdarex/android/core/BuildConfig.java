package com.ixdarex.android.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ixdarex.android.core";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 501;
  public static final String VERSION_NAME = "0.5.1";
  public static final String SPT_LIB_VER = "27.1.1";
}

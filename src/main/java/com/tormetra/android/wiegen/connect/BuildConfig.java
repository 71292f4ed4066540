package com.tormetra.android.wiegen.connect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.tormetra.android.wiegen.connect";
  public static final String BUILD_TYPE = "release";
}

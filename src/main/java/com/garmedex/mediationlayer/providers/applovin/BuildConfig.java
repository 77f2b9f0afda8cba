package com.garmedex.mediationlayer.providers.applovin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garmedex.mediationlayer.providers.applovin";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  @Deprecated
  public static final String APPLICATION_ID = "com.garmedex.mediationlayer.providers.applovin";
  // Field from default config.
  public static final int VERSION_CODE = 212004;
  // Field from default config.
  public static final String VERSION_NAME = "2.12.4";
  // Field from product flavor: aar
  public static final String FLAVOR = "aar";
}

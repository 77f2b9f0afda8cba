package com.garmedex.mediationlayer.plugin.unity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  /**
   * @deprecated Please use {@link #LIBRARY_PACKAGE_NAME} instead, as it doesn't have the issue
   *     with the package name of the library being incorrect when using product flavors. However,
   *     if product flavors are used, please check your build configuration as this value might be
   *     correct for one of the flavors.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.garmedex.mediationlayer.plugin.unity";
  public static final String LIBRARY_PACKAGE_NAME = "com.garmedex.mediationlayer.plugin.unity";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.12.4";
  public static final int VERSION_CODE = 212004;
  public static final String FLAVOR = "aar";
}

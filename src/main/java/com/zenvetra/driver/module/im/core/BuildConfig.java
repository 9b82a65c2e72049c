package com.zenvetra.driver.module.im.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.zenvetra.driver.module.im.core";

  public static final String BUILD_TYPE = "release";
}

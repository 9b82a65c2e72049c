package com.zenvetra.driver.module.adapter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.zenvetra.driver.module.adapter";
}

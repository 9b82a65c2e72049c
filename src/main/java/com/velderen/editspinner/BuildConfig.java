package com.velderen.editspinner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velderen.editspinner";
  public static final String BUILD_TYPE = "release";
}

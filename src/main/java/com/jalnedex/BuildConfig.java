package com.jalnedex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnedex.redblue.m4399";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "m4399";
  public static final int VERSION_CODE = 150;
  public static final String VERSION_NAME = "2.6.1";
}

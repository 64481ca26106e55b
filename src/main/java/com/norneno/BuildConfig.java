package com.norneno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.NorneNo.AstrahanSelfPizza";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "astrahan_self_pizza";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "3.0.8";
  public static final boolean CRASHLYTICS_ENABLED = true;
}

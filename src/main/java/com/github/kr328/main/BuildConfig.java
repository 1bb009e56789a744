package com.github.kr328.main;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.v2ray.bizer.tv";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "foss";

  public static final int VERSION_CODE = 230413;

  public static final String VERSION_NAME = "3.0.2";

  public static final boolean PREMIUM = false;
}

package com.dalvebex.cube.cubebridge;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.dalvebex.cube.cubebridge";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean SUPPORT_IOT = Boolean.parseBoolean("true");
  public static final boolean SUPPORT_OTT = Boolean.parseBoolean("false");
  public static final boolean USE_QUICK_JS = Boolean.parseBoolean("true");
  public static final boolean CUBE_EASY_PROFILER = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.dalvebex.cube.cubebridge";
}

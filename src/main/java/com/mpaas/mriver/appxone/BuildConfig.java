package com.mpaas.mriver.appxone;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverappxone", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverappxone")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mpaas.mriver.appxone";
  public static final String BUNDLE_NAME = "com-mpaas-mriver-mriverappxone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUNDLE_VERSION = "1.25.2";
}

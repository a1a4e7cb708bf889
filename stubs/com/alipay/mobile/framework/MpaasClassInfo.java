// Stand-in for the mPaaS framework's MpaasClassInfo annotation (not on Maven Central): build
// metadata naming the bundle and product a class belongs to; nothing reads it at run time.
package com.alipay.mobile.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MpaasClassInfo {
    String BundleName();

    String ExportJarName();

    String Level();

    String Product();
}

// Stand-in for the mPaaS multimedia service's FileUtils (not on Maven Central): file checks.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils;

import java.io.File;

/** File checks. */
public class FileUtils {
    /** True when the path names an existing file. */
    public static boolean checkFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}

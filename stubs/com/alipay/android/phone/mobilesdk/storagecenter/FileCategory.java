// Stand-in for mPaaS storage center's FileCategory (not on Maven Central): kinds of app files, each
// kept in its own directory.
package com.alipay.android.phone.mobilesdk.storagecenter;

public enum FileCategory {
    LIBRARY,
    CACHE,
    DATA
}

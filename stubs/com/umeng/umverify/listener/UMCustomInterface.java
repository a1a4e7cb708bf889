// Stand-in for the Umeng one-key login SDK (com.umeng.umverify, not on Maven Central): click on a custom view of the auth page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}

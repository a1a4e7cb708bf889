// Stand-in for mPaaS multimedia's APDisplayer (not on Maven Central): receives the loaded drawable.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface APDisplayer {
    void display(View imageView, Drawable drawable, String url);
}

// Stand-in for the mini-program container's com.alibaba.ariver.app.api.point.activity.ActivityResultPoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an extension point
package com.alibaba.ariver.app.api.point.activity;

import com.alibaba.ariver.kernel.api.extension.Extension;
import android.content.Intent;

/** An extension point the container fires. */
public interface ActivityResultPoint extends Extension {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

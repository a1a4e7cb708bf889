// Stand-in for the mini-program container's com.alibaba.ariver.app.api.point.dialog.DialogPoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an extension point
package com.alibaba.ariver.app.api.point.dialog;

import com.alibaba.ariver.kernel.api.extension.Extension;
import android.app.Activity;
import android.app.Dialog;

/** An extension point the container fires. */
public interface DialogPoint extends Extension {
    Dialog createDialog(Activity activity, CreateDialogParam param);
}

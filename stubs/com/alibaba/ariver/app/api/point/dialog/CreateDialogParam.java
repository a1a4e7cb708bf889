// Stand-in for the mini-program container's com.alibaba.ariver.app.api.point.dialog.CreateDialogParam (mPaaS Mriver/Ariver/Nebula, not on Maven Central): dialog parameters
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

/** What a dialog an app asks for shows. */
public class CreateDialogParam {
    public String title;
    public String message;
    public String positiveString;
    public String negativeString;
    public String positiveTextColor;
    public String cancelColor;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreateDialogParam(String title, String message, String positiveString, String negativeString, String align) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
    }
}

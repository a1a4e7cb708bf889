// Stand-in for the mini-program container's com.alipay.mobile.nebulacore.ui.H5Activity (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 activity
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.os.Bundle;

/** The H5 container's activity; its start params are kept in field "a". */
public class H5Activity extends Activity {
    private Bundle a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }
}

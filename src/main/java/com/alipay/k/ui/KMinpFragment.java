/*
 * Abstract fragment that hosts a mini program. Subclasses must return its navigation object and
 * must handle the key presses and permission results that the host activity passes on.
 */
package com.alipay.k.ui;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public abstract class KMinpFragment extends Fragment {

    public abstract KLogicApp getLogicApp();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

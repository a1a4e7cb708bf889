/*
 * Hosts a mini program screen by handing nearly all of its work to a MinpActivityController, which
 * is built with this activity as both its context and its LoadingHost. onCreate has to keep its
 * order: the controller is made first, then the layout is set so the parent and container ids
 * resolve, then the loading view is assigned before create receives the intent extras and the
 * container ids. The lifecycle, key, activity-result and permission callbacks are then forwarded
 * to that same controller.
 */
package com.alipay.k.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.KLogger;
import com.alipay.k.controller.LoadingHost;
import com.alipay.k.controller.MinpActivityController;
import com.alipay.k.ui.KPageListener;
import com.alipay.k.wrapper.ui.AriverLoadingView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
public class KMinpActivity extends FragmentActivity implements LoadingHost {
    private MinpActivityController controller;
    /**
     * Returned by getLoadingView, and null until onCreate assigns it.
     */
    private KPageListener loadingView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        KLogger.i("KMinpActivity", "onCreate");
        controller = new MinpActivityController(this,this);
        setContentView(O.layout.kminp_act);
        loadingView = new AriverLoadingView(this);
        // The view with id parent must be a ViewGroup for this cast to succeed, and an intent with
        // no extras passes null as the bundle.
        controller.create(getIntent().getExtras(), (ViewGroup) this.findViewById(O.id.parent), O.id.kminp_container, O.id.tab_container);
    }

    @Override
    protected void onDestroy() {
        KLogger.i("KMinpActivity", "onDestroy");
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    protected void onStart() {
        KLogger.i("KMinpActivity", "onStart");
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onStop() {
        KLogger.i("KMinpActivity", "onStop");
        super.onStop();
        // The controller's pause hook is driven from onStop, while onPause below only logs.
        controller.onPause();
    }
    @Override
    protected void onResume() {
        KLogger.i("KMinpActivity", "onResume");
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        KLogger.i("KMinpActivity", "onPause");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes only to the controller, and its answer is returned unchanged;
        // super.onKeyDown is not called.
        return controller.onKeyDown(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public KPageListener getLoadingView() {
        return loadingView;
    }
}

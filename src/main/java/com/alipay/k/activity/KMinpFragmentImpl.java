/*
 * Fragment form of the mini program host, using the same layout and controller protocol as the
 * activity. Here the controller is a MinpLoadingController bound to the host activity, and the
 * fragment arguments serve as the start bundle. The controller is created in onCreate and first
 * used in onCreateView, so that order is required. Container ids are regenerated at inflate time
 * so that each instance gets its own. Lifecycle, key, result, permission and getLogicApp calls all
 * go to that controller.
 */
package com.alipay.k.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.KLogger;
import com.alipay.k.controller.LoadingHost;
import com.alipay.k.controller.MinpActivityController;
import com.alipay.k.controller.MinpLoadingController;
import com.alipay.k.ui.KLogicApp;
import com.alipay.k.ui.KMinpFragment;
import com.alipay.k.ui.KPageListener;
import com.alipay.k.wrapper.ui.AriverLoadingView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Level = "product", Product = ":android-phone-wallet-k")
public class KMinpFragmentImpl extends KMinpFragment implements LoadingHost {
    private MinpActivityController controller;
    private KPageListener loadingView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getActivity() is read here, so the fragment must already be attached.
        controller = new MinpLoadingController(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final ViewGroup root = (ViewGroup) inflater.inflate(O.layout.kminp_act,container,false);
        loadingView = new AriverLoadingView(inflater.getContext());
        View kminpContainer = root.findViewById(O.id.kminp_container);
        // Fresh ids keep two instances of this fragment in one window from sharing the container
        // ids that the controller receives below.
        kminpContainer.setId(View.generateViewId());
        View tabContainer = root.findViewById(O.id.tab_container);
        // After this id changes, the RelativeLayout.ABOVE rule is re-added with the new tab id so
        // the content stays above the tabs. That cast requires the content container's parent to
        // be a RelativeLayout.
        tabContainer.setId(View.generateViewId());
        ((RelativeLayout.LayoutParams)kminpContainer.getLayoutParams()).addRule(RelativeLayout.ABOVE,tabContainer.getId());
        // root is not yet attached to container because attachToRoot is false; the returned view
        // is attached by the fragment framework.
        controller.create(getArguments(), root, kminpContainer.getId(), tabContainer.getId());
        return root;
    }

    @Override
    public KPageListener getLoadingView() {
        return loadingView;
    }

    @Override
    public void onDestroy() {
        KLogger.i("KMinpFragment", "onDestroy");
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public void  onStart() {
        KLogger.i("KMinpFragment", "onStart");
        super.onStart();
        controller.onStart();
    }

    @Override
    public void onStop() {
        KLogger.i("KMinpFragment", "onStop");
        super.onStop();
        // As in the activity, the controller's pause hook is driven from onStop rather than
        // onPause.
        controller.onPause();
    }

    @Override
    public void onResume() {
        KLogger.i("KMinpFragment", "onResume");
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        KLogger.i("KMinpFragment", "onPause");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        controller.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public KLogicApp getLogicApp() {
        return controller.getApp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode,resultCode,data);
    }
}

/*
 * Shows a mini-app's launch, loading or error page as a fragment instead of an activity, and hands
 * the new fragment to a callback. The fragment class is loaded once, in the static block.
 * startAction builds page args with the inherited buildParams, packs them with
 * CodecacheUtil.buildStartCmd into a long, and puts that long in the fragment's arguments. The
 * started flag, shared with UiController, means only the first launch, loading or error call
 * creates a fragment. After that, launches and errors are posted to the token as sticky messages.
 * onControllerCreated must run first, because it sets context and token.
 */
package com.alipay.k.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.CodecacheUtil;
import com.alipay.k.K;
import com.alipay.k.KLogger;
import com.alipay.k.ui.KMinpFragment;
import com.alipay.k.ui.KPageArgs;
import com.alipay.message.sdk.MCenter;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class FragmentUiController extends UiController {
    /**
     * Stays null if the static load fails; newInstance then throws inside startAction's try, and
     * the fallback path creates the fragment.
     */
    private static Class<KMinpFragment> fragmentClass;
    private K.FragmentCallback callback;

    static {
        try {
            fragmentClass = (Class<KMinpFragment>) K.class.getClassLoader().loadClass("com.alipay.k.activity.KMinpFragmentImpl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FragmentUiController(K.FragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onControllerCreated(ContextHost host) {
        super.onControllerCreated(host);
        // Runs after super so that context is already set; the fragment path always marks its
        // extras with noExit = true.
        context.extras.putBoolean("noExit", true);
    }

    @Override
    public final void onLaunch() {
        if (!started) {
            startAction(1, getTitle());
        } else {
            MCenter.getInstance().postStickyTo(token, "MESSAGE_START_APP");
        }
    }

    @Override
    public final void onLoading(String title) {
        startAction(2, title);
    }

    @Override
    public final void onError(String errorMessage) {
        if (!started) {
            startAction(3, errorMessage);
        } else {
            // Unlike the base class, a late error shows the localized network error text instead
            // of the given error message.
            MCenter.getInstance().postStickyTo(token, "MESSAGE_SHOW_ERROR",
                    context.context.getString(O.string.network_error));
        }
    }

    /**
     * Mirrors UiController.startAction, but it builds a fragment and hands it to the callback
     * instead of starting an activity.
     */
    private void startAction(int type, String title) {
        if (started) {
            return;
        }
        Bundle bundle = new Bundle();
        // Set before the fragment is built, so if creation throws, later calls still return early.
        started = true;
        KPageArgs pageArgs = buildParams(type, title);
        // Set only on the fragment path; the activity path keeps buildParams' defaults.
        pageArgs.transparent = true;
        bundle.putLong("INTENT_UI_START_CMD", CodecacheUtil.buildStartCmd(token, pageArgs));
        KLogger.i("KMinpUI", "initFragment:" + type);
        KMinpFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
            // Uses the fragment's own class loader, so classes inside the arguments bundle resolve
            // against the loader that defined the fragment.
            bundle.setClassLoader(fragment.getClass().getClassLoader());
            fragment.setArguments(bundle);
        } catch (Exception e) {
            KLogger.e("KMinpUI initFragment fail", e);
            // Same class named as a string, created through the support library. Reached when the
            // reflected class is null or its construction fails.
            fragment = (KMinpFragment) Fragment.instantiate(context.context, "com.alipay.k.activity.KMinpFragmentImpl", bundle);
        }
        // With no callback, the fragment is built but never delivered, and started stays true.
        if (this.callback != null) {
            this.callback.onCreate(fragment);
        }
    }
}

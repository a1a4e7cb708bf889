/*
 * Splash-screen controller for a K page. It wraps a splash view from SplashViewFactoryProxy, or an
 * MRSplashLoadingView when the factory returns none, and drives it from page callbacks and MCenter
 * messages. onResult must come first, since it stores the bind id and registers this object for
 * messages under that id. The loading flag ties the methods together: onMessage sets it once,
 * failure and exit clear it, and it decides both isVisible and whether onShow restarts the splash.
 */
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.k.KLogger;
import com.alipay.k.ui.KPageListener;
import com.alipay.message.annotations.Subscribe;
import com.alipay.message.annotations.ThreadMode;
import com.alipay.message.sdk.MCenter;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.view.splash.BaseSplashView;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.integration.view.splash.MRSplashLoadingView;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public final class AriverLoadingView implements KPageListener{

    private ISplashView splashView;
    private boolean loading;
    private long bindId;

    public AriverLoadingView(Context context){
        splashView = RVProxy.get(SplashViewFactoryProxy.class).createSplashView(context);
        if(this.splashView == null){
            splashView = new MRSplashLoadingView(context);
        }
    }


    @Override
    public final void onResult(long bindId, Bundle extraInfo) {
        // The id is kept so the sticky error event can later be removed under the same id.
        this.bindId = bindId;
        KLogger.e("AriverLoadingView","bind " + this.bindId);
        if(splashView instanceof  BaseSplashView){
            ((BaseSplashView)splashView).onInit(extraInfo);
        }
        // Registration lets the @Subscribe methods below receive messages posted to this id, such
        // as the loading-exit message posted by AriverAppContext.start.
        MCenter.getInstance().regist(this, bindId);
    }


    @Override
    public final View getContentView() {
        return this.splashView.getView();
    }


    @Override
    public final void onMessage(String title, String logo) {
        // Only the first call while loading updates the splash; repeat calls are ignored until a
        // failure or exit clears the flag.
        if (loading){
            return;
        }
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.iconUrl = logo;
        entryInfo.title = title;
        splashView.updateLoadingInfo(entryInfo);
        loading = true;
        KLogger.d("AriverLoadingView","startLoading:" + logo);
    }


    @Override
    public final void onReload() {
        // Unregistering stops further messages but leaves the view in place.
        MCenter.getInstance().unRegist(this);
    }



    @Override
    public final void onTitleChanged(String message) {
        // Despite its name, this shows a failure state, using the message as both title and
        // detail, or a plain failure when the view is not a BaseSplashView.
        loading = false;
        if(splashView instanceof  BaseSplashView){
            ((BaseSplashView)splashView).onFailInfo(message, message);
        } else {
            splashView.onFail();
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, value = "MESSAGE_SHOW_ERROR")
    public final void onMessageShowError(String errorMessage) {
        onTitleChanged(errorMessage);
        // The error arrives as a sticky event, so it is removed after being shown to keep it from
        // being delivered again.
        MCenter.getInstance().removeStickyEvent("MESSAGE_SHOW_ERROR", bindId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, value = "MESSAGE_LOADING_EXIT")
    public final void onMessagePerformLoadingExit(String title) {
        KLogger.d("AriverLoadingView","onMessagePerformLoadingExit:" + title);
        loading = false;
        try {
            splashView.onStop();
            splashView.onExit();
        } catch (Exception e){
            KLogger.e("AriverLoadingView","onMessagePerformLoadingExit error", e);
        } finally {
            // Detaching runs in finally, so the splash leaves the layout even if stopping or
            // exiting it throws.
            ViewParent parent = getContentView().getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(getContentView());
            }
        }
    }


    @Override
    public final boolean isVisible() {
        return this.loading;
    }


    @Override
    public final void onShow() {
        // The splash restarts only while loading, so an exited or failed splash does not start
        // again.
        if (this.loading){
            splashView.onStart();
        }

    }


    @Override
    public final void onHide() {
        splashView.onStop();
    }
}

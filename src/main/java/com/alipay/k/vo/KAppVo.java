/*
 * Base K app object that is also an Observable. Lifecycle, extension and result methods are empty
 * defaults, onBackPressed returns false, and the three navigation calls only log an error. destroy
 * is the single method with an effect: it notifies observers with EVENT_DESTROY, so subclasses
 * that override it must call super to keep that notice.
 */
package com.alipay.k.vo;

import android.content.Intent;

import com.alipay.k.KApp;
import com.alipay.k.KLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Observable;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public abstract class KAppVo extends Observable implements KApp {
    public static final String EVENT_DESTROY = "KAPP_DESTROY";

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void exit() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void destroy() {
        // setChanged must run first, because Observable.notifyObservers does nothing unless the
        // object is marked changed. Without it, observers would never see the destroy event.
        setChanged();
        notifyObservers(EVENT_DESTROY);
    }

    @Override
    public void redirectTo(String url) {
        KLogger.e("KAppVo", "unimplement redirectTo");
    }

    @Override
    public void pushPage(String url) {
        KLogger.e("KAppVo", "unimplement pushPage");
    }

    @Override
    public void popPage() {
        KLogger.e("KAppVo", "unimplement popPage");

    }

    @Override
    public <T> T getExt(String name) {
        // There is no extension store here: every lookup returns null and putExt discards its
        // value.
        return null;
    }

    @Override
    public void putExt(String name, Object ext) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

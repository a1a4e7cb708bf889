/*
 * Page counterpart of KAppVo. It is an Observable page whose destroy notifies observers with
 * EVENT_DESTROY, and subclasses must supply the owning KAppVo.
 */
package com.alipay.k.vo;

import com.alipay.k.KPage;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Observable;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public abstract class KPageVo extends Observable implements KPage {

    public static final String EVENT_DESTROY = "KPAGE_DESTROY";

    public void destroy() {
        // Marking the object changed first is what lets notifyObservers deliver the event.
        setChanged();
        notifyObservers(EVENT_DESTROY);
    }

    @Override
    public abstract KAppVo getApp();

    @Override
    public <T> T getExt(String name) {
        // There is no extension storage: getExt always returns null and putExt drops the value.
        return null;
    }

    @Override
    public void putExt(String name, Object ext) {

    }

}

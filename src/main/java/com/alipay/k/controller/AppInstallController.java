/*
 * Sets up installation for one MinpContext: an app model store tied to that context's tracer, and
 * a package manager that is also put into the start-parameters bundle under the "kpkg_mgr" key.
 * Install passes the model straight to that package manager.
 */
package com.alipay.k.controller;

import android.os.Bundle;

import com.alipay.k.persistent.AppModelStore;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.resource.KPackageManager;
import com.alipay.k.resource.KPackageManagerImpl;
import com.alipay.k.wrapper.storage.AntKVAppModelStore;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 安装控制器
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class AppInstallController {
    public MinpContext session;
    public AppModelStore appStore;
    public KPackageManager resourceManager;

    public AppInstallController(MinpContext host, Bundle startParams) {
        this.session = host;
        appStore = new AntKVAppModelStore(host.getTracer());
        resourceManager = new KPackageManagerImpl();
        // startParams must be non-null, or the constructor throws NullPointerException after all
        // three fields are already set.
        startParams.putParcelable("kpkg_mgr", resourceManager);
    }

    public final boolean install(KAppModel appModel) {
        // The result is whatever the package manager reports; appStore plays no part in
        // installing.
        return resourceManager.installPackage(appModel);
    }

}

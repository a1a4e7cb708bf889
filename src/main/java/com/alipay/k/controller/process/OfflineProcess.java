/*
 * Makes sure the app package is installed before launch when offline mode is 1 or 2 and a model
 * exists. If the package is not available, it installs a package that is already downloaded;
 * otherwise it shows loading, downloads the package, reports the result code and then installs it.
 * Any download or install failure calls fail, and finish is called last on every path.
 */
package com.alipay.k.controller.process;

import com.alipay.k.KLogger;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpContext;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.MinpProcess;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public final class OfflineProcess implements MinpProcess {
    @Override
    public final void execute(ContextHost context) {
        MinpController host = (MinpController) context;
        KLogger.i("OfflineProcess", "====== OfflineProcess execute ======");
        /* download and install the offline package */
        MinpContext session = host.session;
        KAppModel model = session.appModel;

        // Any other mode, including 3 from a preset hit, or a null model skips the whole step.
        if (session.offlineMode > 0 && session.offlineMode <= 2 && model != null) {
            boolean isAvailable = host.repository.resourceManager.isPackageAvailable(model);
            KLogger.i("OfflineProcess", "mode: " + session.offlineMode + ",isAvailable:" + isAvailable);
            if (!isAvailable) {
                long startTime = System.currentTimeMillis();
                if (host.repository.resourceManager.isDownloaded(model)) {
                    boolean isSuccess = host.repository.install(model);
                    KLogger.i("OfflineProcess", "installPackage " + model +
                            " result:" + isSuccess);
                    if (!isSuccess) {
                        host.fail("install fail");
                    }
                } else {
                    // Loading is shown only on the download path, titled with the app name.
                    host.showLoading(model.appInfoModel.name);
                    boolean isSuccess = host.repository.resourceManager.downloadPackage(model);
                    KLogger.i("OfflineProcess", "downloadPackage " + model +
                            " result:" + isSuccess + " use:" + (System.currentTimeMillis() - startTime));
                    // Reports status 3 with code "0" on success or "5" on failure, before the
                    // install is tried.
                    AriverAdaptor.notifyPrepareStatusCode(model, 3,
                            isSuccess ? "0" : "5");
                    if (!isSuccess) {
                        host.fail("download fail");
                    } else {
                        long innerStartTime = System.currentTimeMillis();
                        isSuccess = host.repository.install(model);
                        KLogger.i("OfflineProcess", "installPackage " + model +
                                " result:" + isSuccess + " use:" + (System.currentTimeMillis() - innerStartTime));
                        if (!isSuccess) {
                            host.fail("install fail");
                        }
                    }
                }
            }
        }

        // After fail this returns early, so the queue stops at this step.
        host.finish();
    }

    @Override
    public final int getType() {
        return TYPE_OFFLINE;
    }
}

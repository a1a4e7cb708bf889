/*
 * Container app node for NATIVE_CUBE apps. It owns one KNebulaAppVo, created with the node and
 * returned to every caller of getkApp. Its overrides stamp tracer points, keyed by the app's K
 * token, when engine setup starts and ends and when the package loads. It destroys the K app after
 * the node's own teardown and can stop a back press on the first page from leaving the app.
 */
package com.alipay.kapp.wrapper;

import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.AppManager;
import com.alipay.k.KLogger;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.vo.KAppVo;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.app.MRApp;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public class KNebulaApp extends MRApp {
    public KNebulaApp(AppManager appManager) {
        super(appManager);
    }

    /**
     * A field initialiser runs only after super(appManager) returns, so kApp is still null while
     * the MRApp constructor runs.
     */
    private KNebulaAppVo kApp = new KNebulaAppVo(this);

    /**
     * 绑定实例id
     *
     * @param instanceId
     */
    public void bindInstanceId(String instanceId) {
        // Replaces the default id aid that getId on the K app reports.
        kApp.id = instanceId;
    }

    public KAppVo getkApp() {
        return kApp;
    }

    @Override
    protected void onEngineSetup(boolean status, String reason) {
        // Stamped whatever the status, so CONTROL_EG_INIT_END marks the end of setup, successful
        // or not.
        KTracerContainer.getNonNull(kApp.getToken()).stub("CONTROL_EG_INIT_END");
    }

    @Override
    protected void onDestroy() {
        // Container teardown runs first; the K app then notifies its observers and dumps its
        // tracer.
        super.onDestroy();

        kApp.destroy();
    }

    @Override
    public void bindContext(AppContext appContext) {
        super.bindContext(appContext);
    }

    @Override
    protected void trySetupEngineProxy(String shortName) {
        // Stamped before calling super, so CONTROL_EG_INIT_START precedes all engine setup work.
        KTracerContainer.getNonNull(kApp.getToken()).stub("CONTROL_EG_INIT_START");
        super.trySetupEngineProxy(shortName);
    }

    @Override
    protected void onLoadResult(AppLoadResult loadResult, long loadStart) {
        KTracerContainer.getNonNull(kApp.getToken()).stub("CONTROL_APP_PKG_LOADED");
        super.onLoadResult(loadResult, loadStart);
    }

    @Override
    public void performBack() {
        // When the scene parameter noExit is true and this is the first page, the back press is
        // logged and dropped. If noExit is absent, it defaults to false and the container handles
        // the press as usual.
        if (isFirstPage() && mSceneParams.getBoolean("noExit", false)) {
            KLogger.d("KNebulaApp", "prevent performBack");
            return;
        }

        super.performBack();
    }

    @Override
    public boolean isTinyApp() {
        return true;
    }

    @Override
    public String getAppType() {
        // Returns the type the factory in KAppManagerImpl is registered under.
        return "NATIVE_CUBE";
    }
}

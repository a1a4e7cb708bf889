package com.alipay.k;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.resource.IKPresetEntry;
import com.alipay.k.resource.KPackageManagerImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.api.integration.Mriver;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Sets K up in its host (framework, container) and offers a preset app, as a host registering a bundled app would. */
final class KTestSupport {

    static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        clearContainerExtensions();
        LauncherApplicationAgent.init(app);
        Mriver.init(app, null);
        K.setup(app);
        return app;
    }

    /**
     * The container's extension registry is process-wide: extensions a host app registered in an
     * earlier test of this JVM (with that app's signed-in user) would also answer K's apps here.
     */
    private static void clearContainerExtensions() {
        synchronized (ExtensionPoint.class) {
            try {
                for (String name : new String[]{"EXTENSIONS", "POINTS"}) {
                    Field registry = ExtensionPoint.class.getDeclaredField(name);
                    registry.setAccessible(true);
                    ((Map<?, ?>) registry.get(null)).clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void preset(final String appId, final String version, final String homeUrl) {
        new KPackageManagerImpl().addPresetEntry(appId, new IKPresetEntry() {
            @Override public String getAppId() { return appId; }
            @Override public String getName() { return "Demo " + appId; }
            @Override public String getAppVersion() { return version; }
            @Override public String getIconUrl() { return null; }
            @Override public String getHomeUrl() { return homeUrl; }
            @Override public JSONObject getExtendInfo() { return null; }
            @Override public InputStream getPackageStream() { return new ByteArrayInputStream(new byte[0]); }
            @Override public boolean disableCodecache() { return true; }
        });
    }

    /** The next activity the app starts, waiting while K's threads work. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The app that the started activity's intent names, once its page is up. */
    static KApp startedAppWithPage(Intent intent) throws InterruptedException {
        KApp kApp = null;
        for (int i = 0; i < 400 && (kApp == null || kApp.getActivePage() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            kApp = AppLoader.findStartedApp(intent.getLongExtra(KConst.INTENT_UI_START_CMD, -1));
            Thread.sleep(25);
        }
        return kApp;
    }

    private KTestSupport() {
    }
}

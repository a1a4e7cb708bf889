package com.alipay.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.activity.KMinpActivity;
import com.alipay.kapp.wrapper.KNebulaPageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** K2: K.startApp runs Local -> Remote -> Offline -> Launch and opens KMinpActivity showing the app's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KStartAppTest {

    @Test
    public void startAppOpensTheAppsPage() throws Exception {
        Application app = KTestSupport.setUp();
        KTestSupport.preset("2021000000000003", "1.0.0", "pages/index/index");

        K.startApp(app, "2021000000000003", null, null);

        Intent intent = KTestSupport.nextStartedActivity(app);
        assertNotNull(intent);
        assertEquals(KMinpActivity.class.getName(), intent.getComponent().getClassName());
        KMinpActivity activity = Robolectric.buildActivity(KMinpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(O.id.ariver_title));
        KApp kApp = AppLoader.findStartedApp(intent.getLongExtra(KConst.INTENT_UI_START_CMD, -1));
        assertNotNull(kApp);
        assertEquals("2021000000000003", kApp.getTinyAppId());
        assertTrue(kApp.getActivePage() instanceof KNebulaPageVo);
        assertEquals("pages/index/index", kApp.getActivePage().getUrl());
    }
}

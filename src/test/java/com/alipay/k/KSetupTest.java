/*
 * Checks that KTestSupport.setUp, which ends in K.setup, leaves the JS API and permission
 * registries non-null, puts a JSApiPermissionInterceptor first in interceptor group 0 and a
 * ProcessControlInterceptor first in group 1, and installs KAppManagerImpl as AppLoader's app
 * manager.
 */
package com.alipay.k;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.alipay.k.interceptor.JSApiPermissionInterceptor;
import com.alipay.k.interceptor.ProcessControlInterceptor;
import com.alipay.kapp.wrapper.KAppManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** K.setup brings up the containers, the app manager and the built-in interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KSetupTest {

    @Test
    public void setupInitialisesK() {
        KTestSupport.setUp();
        assertNotNull(K.jsApi());
        assertNotNull(K.permission());
        assertTrue(K.interceptor().get(0).get(0) instanceof JSApiPermissionInterceptor);
        assertTrue(K.interceptor().get(1).get(0) instanceof ProcessControlInterceptor);
        assertTrue(AppLoader.appManager instanceof KAppManagerImpl);
    }
}

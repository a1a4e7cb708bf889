// Stand-in for the mPaaS framework's AlipayApplication (not on Maven Central): the framework's
// application object; it hands out the MicroApplicationContext (service registry) that
// LauncherApplicationAgent holds.
package com.alipay.mobile.framework;

public class AlipayApplication {
    private static final AlipayApplication INSTANCE = new AlipayApplication();

    public static AlipayApplication getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    /** A framework service by its interface name, from that registry. */
    public <T> T findServiceByInterface(String interfaceName) {
        return getMicroApplicationContext().findServiceByInterface(interfaceName);
    }
}

/*
 * Base for process interceptors. It reports type 1 and forwards the interface's beforeInvoke and
 * afterInvoke to doBefore and doAfter, passing the process as the item and the host as the output,
 * so subclasses implement those two methods with typed parameters.
 */
package com.alipay.k.interceptor;

import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpProcess;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public abstract class MinpProcessInterceptor<T extends MinpProcess, M extends ContextHost> implements KInterceptor<T, M> {

    @Override
    public int type() {
        return TYPE_PROCESS;
    }

    @Override
    public void afterInvoke(T item, M out) {
        doAfter(item, out);
    }

    public abstract void doAfter(T process, M host);

    @Override
    public boolean beforeInvoke(T item, M out) {
        return doBefore(item, out);
    }

    public abstract boolean doBefore(T process, M host);
}

// Stand-in for the mPaaS RpcInvokeContext (not on Maven Central): per-proxy settings, here the
// gateway address.
package com.alipay.mobile.common.rpc;

public class RpcInvokeContext {
    private volatile String gwUrl;

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }
}

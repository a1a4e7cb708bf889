// Stand-in for the mini-program container's com.mpaas.mriver.api.init.MriverInitParam (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the container init parameter
package com.mpaas.mriver.api.init;

import com.mpaas.core.ComponentInitParam;

/** The container's start parameter: the callback told when the container is ready. */
public class MriverInitParam extends ComponentInitParam {
    public static final String NAME = "mriver";

    private MriverInitCallback mriverInitCallback;

    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public MriverInitParam setMriverInitCallback(MriverInitCallback callback) {
        this.mriverInitCallback = callback;
        return this;
    }

    public MriverInitCallback getMriverInitCallback() {
        return mriverInitCallback;
    }

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }
}

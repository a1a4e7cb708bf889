// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5EventFilter (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the plugin action filter
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

/** The actions a plugin handles. */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public Set<String> actions() {
        return actions;
    }
}

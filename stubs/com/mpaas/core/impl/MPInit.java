// Stand-in for mPaaS core's MPInit (not on Maven Central): keeps the MPInitParam the app's start
// hands over (setMPInitParam) for the components' services to read.
package com.mpaas.core.impl;

import com.mpaas.core.MPInitParam;

public class MPInit {
    private static volatile MPInitParam sParam;

    public static void setMPInitParam(MPInitParam param) {
        sParam = param;
    }

    public static MPInitParam getMPInitParam() {
        return sParam;
    }
}

/*
 * Holds one subscription: a notification name, its owning instance id and callback.
 */
package com.mpaas.cube.adapter.api.nofity;

import com.dalvebex.cube.antcrystal.api.CubeJSCallback;

public class MPNotifyWrapper {

    public String notifyName;

    public String instanceId;

    public CubeJSCallback callback;
}

/*
 * Adds a scene lifecycle callback to the component contract, with appear and disappear states.
 */
package com.dalvebex.cube.platform.component;

public interface ICKComponentProtocolExt extends ICKComponentProtocol {

    public enum SceneLifecycle {
        OnAppear, OnDisappear
    }

    void onSceneLifeCycleChanged(SceneLifecycle lifecycle);
}

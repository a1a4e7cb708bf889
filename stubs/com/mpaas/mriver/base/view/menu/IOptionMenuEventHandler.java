// Stand-in for the mini-program container's com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the menu event sink
package com.mpaas.mriver.base.view.menu;

/** Where the capsule menu sends its clicks. */
public interface IOptionMenuEventHandler {
    void onPopMenuEvent();

    void onExitAppEvent();
}

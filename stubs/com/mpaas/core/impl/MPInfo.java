// Stand-in for mPaaS core's MPInfo (not on Maven Central): whether a component is declared; a
// component is declared when its marker class (the name given) can be loaded.
package com.mpaas.core.impl;

public class MPInfo {
    public static boolean hasComponent(String componentName) {
        try {
            Class.forName(componentName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}

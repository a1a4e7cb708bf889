// Stand-in for the mini-program container's com.mpaas.mriver.base.view.TitleBarTheme (mPaaS Mriver/Ariver/Nebula, not on Maven Central): title bar themes
package com.mpaas.mriver.base.view;

public enum TitleBarTheme {
    DARK, LIGHT
}

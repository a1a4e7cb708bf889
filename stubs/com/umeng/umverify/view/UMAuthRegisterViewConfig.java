// Stand-in for the Umeng one-key login SDK (com.umeng.umverify, not on Maven Central): a custom view added to the auth page.
package com.umeng.umverify.view;

import android.view.View;

import com.umeng.umverify.listener.UMCustomInterface;

public class UMAuthRegisterViewConfig {
    public enum RootViewId {
        ROOT_VIEW_ID_BODY, ROOT_VIEW_ID_TITLE_BAR, ROOT_VIEW_ID_NUMBER
    }

    private View view;
    private RootViewId rootViewId;
    private UMCustomInterface customInterface;

    public static class Builder {
        private final UMAuthRegisterViewConfig config = new UMAuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        public Builder setRootViewId(RootViewId rootViewId) {
            config.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(UMCustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return config;
        }
    }
}

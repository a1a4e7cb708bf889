// Stand-in for the mini-program container's com.alipay.mobile.nebula.provider.TinyPopMenuItem (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a pop-menu item
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An item of an app's pop menu. */
public class TinyPopMenuItem {
    public final String id;
    public final String name;
    public final Drawable icon;
    public final Callback callback;

    private TinyPopMenuItem(Builder b) {
        id = b.id;
        name = b.name;
        icon = b.icon;
        callback = b.callback;
    }

    public interface Callback {
        void onClick(Context context, Object args);
    }

    public static class Builder {
        private String id;
        private String name;
        private Drawable icon;
        private Callback callback;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public TinyPopMenuItem build() {
            return new TinyPopMenuItem(this);
        }
    }
}

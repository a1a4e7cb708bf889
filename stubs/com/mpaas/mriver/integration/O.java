// Stand-in for the mini-program container's com.mpaas.mriver.integration.O (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the container resource ids
package com.mpaas.mriver.integration;

import com.galdarix.hfapp.R;

/** The container's resource ids, which live in the app's resources. */
public final class O {
    public static final class drawable {
        public static final int mriver_default_loading_icon = R.drawable.mriver_default_loading_icon;
    }

    public static final class color {
        public static final int mriver_title_bar_icon_color = R.color.mriver_title_bar_icon_color;
        public static final int mriver_web_loading_bottom_tip_text = R.color.mriver_web_loading_bottom_tip_text;
        public static final int mriver_web_loading_default_bg = R.color.mriver_web_loading_default_bg;
        public static final int mriver_web_loading_dot_dark_new = R.color.mriver_web_loading_dot_dark_new;
        public static final int mriver_web_loading_dot_light_new = R.color.mriver_web_loading_dot_light_new;
        public static final int mriver_web_loading_text = R.color.mriver_web_loading_text;
    }

    public static final class dimen {
        public static final int mriver_loading_back_button_width = R.dimen.mriver_loading_back_button_width;
        public static final int mriver_loading_bottom_tip_height = R.dimen.mriver_loading_bottom_tip_height;
        public static final int mriver_loading_bottom_tip_margin_bottom = R.dimen.mriver_loading_bottom_tip_margin_bottom;
        public static final int mriver_loading_bottom_tip_width = R.dimen.mriver_loading_bottom_tip_width;
        public static final int mriver_loading_dot_margin = R.dimen.mriver_loading_dot_margin;
        public static final int mriver_loading_dot_margin_top = R.dimen.mriver_loading_dot_margin_top;
        public static final int mriver_loading_dot_size = R.dimen.mriver_loading_dot_size;
        public static final int mriver_loading_icon_margin_top = R.dimen.mriver_loading_icon_margin_top;
        public static final int mriver_loading_icon_size = R.dimen.mriver_loading_icon_size;
        public static final int mriver_loading_title_height = R.dimen.mriver_loading_title_height;
        public static final int mriver_loading_title_margin_top = R.dimen.mriver_loading_title_margin_top;
        public static final int mriver_loading_title_width = R.dimen.mriver_loading_title_width;
        public static final int mriver_loading_titlebar_height = R.dimen.mriver_loading_titlebar_height;
        public static final int mriver_title_nav_back_icon_size = R.dimen.mriver_title_nav_back_icon_size;
    }

    public static final class string {
        public static final int mriver_network_poor = R.string.mriver_network_poor;
    }
}

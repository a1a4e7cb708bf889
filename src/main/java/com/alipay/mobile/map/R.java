package com.alipay.mobile.map;

public final class R {
    private R() {
    }

    public static final class color
    {
        public static final int custom_callout_black_style_arrow_color = 2131099866;

        public static final int custom_callout_black_style_desc_color = 2131099867;

        public static final int custom_callout_black_style_split_color = 2131099868;

        public static final int custom_callout_black_style_time_color = 2131099869;

        public static final int custom_callout_black_style_time_unit_color = 2131099870;

        public static final int custom_callout_white_style_arrow_color = 2131099871;

        public static final int custom_callout_white_style_desc_color = 2131099872;

        public static final int custom_callout_white_style_split_color = 2131099873;

        public static final int custom_callout_white_style_time_color = 2131099874;

        public static final int custom_callout_white_style_time_unit_color = 2131099875;
        private color() {}
    }


    public static final class drawable
    {
        public static final int amap_down = 2131230819;

        public static final int amap_end = 2131230820;

        public static final int amap_start = 2131230821;

        public static final int amap_switch = 2131230822;

        public static final int amap_through = 2131230823;

        public static final int amap_up = 2131230824;

        public static final int dark_bg = 2131230983;

        public static final int infowindow_bg = 2131231261;

        public static final int location = 2131231291;

        public static final int map_texture = 2131231309;

        public static final int map_texture_transparent = 2131231310;

        public static final int marker = 2131231311;

        public static final int white_bg = 2131231687;
        private drawable() {}
    }

    public static final class id
    {
        public static final int custom_callout_container = 2131296718;

        public static final int custom_callout_desc = 2131296719;

        public static final int custom_callout_left_layout = 2131296720;

        public static final int custom_callout_left_value = 2131296721;

        public static final int custom_callout_left_value_unit = 2131296722;

        public static final int custom_callout_right_arrow = 2131296723;

        public static final int custom_callout_right_desc = 2131296724;

        public static final int custom_callout_split_line = 2131296725;

        public static final int icon_from_view_icon = 2131297227;

        public static final int icon_from_view_str = 2131297228;
        private id() {}
    }

    public static final class layout
    {
        public static final int mp_mpaas_map_custom_callout_layout = 2131493242;
        public static final int mp_mpaas_map_custom_callout_white_style_layout = 2131493243;

        public static final int mp_mpaas_map_default_callout_layout = 2131493244;

        public static final int mp_mpaas_map_marker_icon_from_view = 2131493245;
        private layout() {}
    }


}

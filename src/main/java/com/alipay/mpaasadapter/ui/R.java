package com.alipay.mpaasadapter.ui;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int TextColorBlack = 2131099728;
        public static final int citylist_item_click_color = 2131099796;
        public static final int citylist_item_default_color = 2131099797;
        public static final int colorEnableFalse = 2131099804;
        public static final int emotion_btn_gray = 2131099927;
        public static final int emotion_btn_white = 2131099928;
        public static final int h5_web_loading_bottom_tip_text = 2131099963;
        public static final int h5_web_loading_default_bg = 2131099964;
        public static final int h5_web_loading_dot_dark = 2131099965;
        public static final int h5_web_loading_dot_dark_new = 2131099966;
        public static final int h5_web_loading_dot_light = 2131099967;
        public static final int h5_web_loading_dot_light_new = 2131099968;
        public static final int h5_web_loading_text = 2131099969;
        public static final int launcher_title_bar_bg = 2131099986;
        public static final int list_line_color = 2131099999;
        public static final int permission_dialog_color = 2131100122;
        public static final int poi_snippet = 2131100141;
        public static final int poi_title = 2131100142;
        public static final int search_text_color_dark = 2131100216;
        public static final int text_light_gray = 2131100253;
        public static final int tf_default_click_color = 2131100255;
        public static final int tf_default_item_color = 2131100256;
        public static final int white = 2131100321;

        private color() {
        }
    }

    public static final class dimen {
        public static final int BL_LARGE = 2131165255;
        public static final int BL_SMALL = 2131165256;
        public static final int default_left_margin = 2131165456;
        public static final int default_left_margin15px = 2131165457;
        public static final int default_left_margin20px = 2131165458;
        public static final int default_left_margin30px = 2131165459;
        public static final int default_right_margin = 2131165461;
        public static final int default_right_margin15px = 2131165462;
        public static final int default_row_margin = 2131165463;
        public static final int default_sub_row_margin = 2131165464;
        public static final int default_top_margin = 2131165465;
        public static final int expression_min_width = 2131165660;
        public static final int h5_loading_back_button_width = 2131165679;
        public static final int h5_loading_bottom_tip_height = 2131165680;
        public static final int h5_loading_bottom_tip_margin_bottom = 2131165681;
        public static final int h5_loading_bottom_tip_width = 2131165682;
        public static final int h5_loading_divider_height = 2131165683;
        public static final int h5_loading_divider_width = 2131165684;
        public static final int h5_loading_dot_margin = 2131165685;
        public static final int h5_loading_dot_margin_center = 2131165686;
        public static final int h5_loading_dot_margin_top = 2131165687;
        public static final int h5_loading_dot_margin_top_new = 2131165688;
        public static final int h5_loading_dot_size = 2131165689;
        public static final int h5_loading_icon_margin_top = 2131165690;
        public static final int h5_loading_icon_size = 2131165691;
        public static final int h5_loading_title_height = 2131165692;
        public static final int h5_loading_title_margin_left = 2131165693;
        public static final int h5_loading_title_margin_top = 2131165694;
        public static final int h5_loading_title_margin_top_new = 2131165695;
        public static final int h5_loading_title_width = 2131165696;
        public static final int h5_loading_titlebar_height = 2131165697;
        public static final int home_title_search_btn_height = 2131165718;
        public static final int icon_height = 2131165719;
        public static final int icon_width = 2131165720;
        public static final int lifepay_letters_item_fontsize = 2131165732;
        public static final int lifepay_letters_item_little_fontsize = 2131165733;
        public static final int titlemenu_margin_right = 2131166034;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int custom_info_bubble = 2131230982;
        public static final int default_commonbiz_loading_icon = 2131230986;
        public static final int icon_goto = 2131231243;
        public static final int item_bg = 2131231262;
        public static final int item_highlight_bg = 2131231264;
        public static final int item_hot_city_bg = 2131231265;
        public static final int item_hot_city_bg_highlight = 2131231266;
        public static final int item_hot_city_bg_normal = 2131231267;
        public static final int item_normal_bg = 2131231268;
        public static final int location = 2131231291;
        public static final int marker = 2131231311;

        private drawable() {
        }
    }

    public static final class id {
        public static final int badge = 2131296454;
        public static final int blade = 2131296472;
        public static final int city = 2131296609;
        public static final int container = 2131296685;
        public static final int gridLayout = 2131296935;
        public static final int list = 2131297455;
        public static final int map_container = 2131297567;
        public static final int pois = 2131297850;
        public static final int snippet = 2131298172;
        public static final int text = 2131298256;
        public static final int title = 2131298341;
        public static final int title_bar = 2131298344;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_chooselocation = 2131492901;
        public static final int activity_city_select = 2131492902;
        public static final int activity_h5map = 2131492916;
        public static final int item_city = 2131493160;
        public static final int item_footer = 2131493165;
        public static final int item_hot_city = 2131493173;
        public static final int item_hotcities = 2131493174;
        public static final int item_poi = 2131493183;
        public static final int item_section = 2131493185;
        public static final int view_info_window = 2131493450;

        private layout() {
        }
    }

    public static final class string {
        public static final int amap = 2131820647;
        public static final int baidu_map = 2131820700;
        public static final int baidu_map_not_installed = 2131820701;
        public static final int city_select = 2131820738;
        public static final int current = 2131820766;
        public static final int current_city = 2131820767;
        public static final int get_location_auth_failed = 2131820832;
        public static final int get_location_failed = 2131820833;
        public static final int get_location_net_failed = 2131820834;
        public static final int hot = 2131821017;
        public static final int hot_city = 2131821018;
        public static final int locate_failed = 2131821257;
        public static final int locate_failed_auth = 2131821258;
        public static final int locate_failed_gps = 2131821259;
        public static final int locate_in_progress = 2131821260;
        public static final int locate_net_error = 2131821261;
        public static final int locate_timeout = 2131821262;
        public static final int location_failure = 2131821263;
        public static final int location_perm_required = 2131821264;
        public static final int notagreeuseloc = 2131821465;
        public static final int webar_permission_camera_allow = 2131821865;
        public static final int webar_permission_camera_content = 2131821866;
        public static final int webar_permission_camera_deny = 2131821867;
        public static final int webar_permission_camera_title = 2131821868;

        private string() {
        }
    }

}

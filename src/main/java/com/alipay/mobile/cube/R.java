package com.alipay.mobile.cube;

public final class R {
    private R() {
    }

    public static final class anim
    {
        public static final int cb_reverse_anim = 2130772013;

        public static final int cb_rotating = 2130772014;
        private anim() {}
    }

    public static final class animator
    {
        public static final int cb_scale_with_alpha = 2130837504;
        private animator() {}
    }

    public static final class attr
    {
        public static final int upv_automeasure = 2130969921;

        public static final int upv_autoscroll = 2130969922;

        public static final int upv_disablescroll = 2130969923;

        public static final int upv_infiniteloop = 2130969924;

        public static final int upv_itemratio = 2130969925;

        public static final int upv_multiscreen = 2130969926;

        public static final int upv_ratio = 2130969927;

        public static final int upv_scrollmode = 2130969928;
        private attr() {}
    }

    public static final class color
    {
        public static final int black = 2131099774;

        public static final int gray = 2131099948;

        public static final int light_blue = 2131099991;

        public static final int white = 2131100321;
        private color() {}
    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131165342;

        public static final int activity_vertical_margin = 2131165343;
        private dimen() {}
    }

    public static final class drawable
    {
        public static final int cb_ic_loading_rotate = 2131230934;

        public static final int cb_load_failed = 2131230935;

        public static final int cb_load_succeed = 2131230936;

        public static final int cb_loading = 2131230937;

        public static final int cb_mybar = 2131230938;

        public static final int cb_pull_icon_big = 2131230939;

        public static final int cb_pullup_icon_big = 2131230940;

        public static final int cb_refresh_failed = 2131230941;

        public static final int cb_refresh_succeed = 2131230942;

        public static final int cb_refreshing = 2131230943;

        public static final int cb_white_radius = 2131230944;

        public static final int minp_default_ico = 2131231323;
        private drawable() {}
    }

    public static final class id
    {
        public static final int ariver_adjust_view = 2131296383;

        public static final int ariver_icon = 2131296384;

        public static final int ariver_title = 2131296388;

        public static final int ariver_titlebar = 2131296389;

        public static final int backward = 2131296453;

        public static final int cb_id_tab_layout1 = 2131296566;

        public static final int cb_imagecontent = 2131296567;

        public static final int cb_loadicon = 2131296568;

        public static final int cb_loading_icon = 2131296569;

        public static final int cb_loadrotate = 2131296570;

        public static final int cb_loadstate_iv = 2131296571;

        public static final int cb_loadstate_tv = 2131296572;

        public static final int cb_pull_icon = 2131296575;

        public static final int cb_pullup_icon = 2131296576;

        public static final int cb_refreshing_icon = 2131296577;

        public static final int cb_slider_viewpager = 2131296581;

        public static final int cb_state_iv = 2131296582;

        public static final int cb_state_tv = 2131296583;

        public static final int cb_textcontent = 2131296584;

        public static final int cb_tv = 2131296585;

        public static final int cb_wrapper = 2131296586;

        public static final int ck_devtools_overlay_view = 2131296610;

        public static final int code = 2131296630;

        public static final int forward = 2131296906;

        public static final int head_view = 2131297106;

        public static final int horizontal = 2131297214;

        public static final int icon = 2131297225;

        public static final int ip1 = 2131297311;

        public static final int ip2 = 2131297312;

        public static final int ip3 = 2131297313;

        public static final int ip4 = 2131297314;

        public static final int kminp_container = 2131297422;

        public static final int loadmore_view = 2131297522;

        public static final int none = 2131297747;

        public static final int parent = 2131297811;

        public static final int percent = 2131297828;

        public static final int port = 2131297896;

        public static final int preview = 2131297902;

        public static final int r1 = 2131297952;

        public static final int r2 = 2131297953;

        public static final int rg = 2131297986;

        public static final int rv_msg = 2131298045;

        public static final int tab_container = 2131298226;

        public static final int title = 2131298341;

        public static final int title_divider = 2131298357;

        public static final int vertical = 2131298554;
        private id() {}
    }

    public static final class layout
    {
        public static final int ariver_titlebar = 2131492980;

        public static final int cb_item_base = 2131493055;

        public static final int cb_layout_footer = 2131493056;

        public static final int cb_layout_header = 2131493057;

        public static final int cb_layout_list = 2131493058;

        public static final int cb_layout_recyclerview = 2131493059;

        public static final int cb_load_more = 2131493060;

        public static final int cb_refresh_head = 2131493061;

        public static final int cb_slider = 2131493062;

        public static final int cb_tab_bar = 2131493063;

        public static final int kminp_act = 2131493193;

        public static final int kminp_loading = 2131493194;

        public static final int kminp_preview = 2131493195;
        private layout() {}
    }

    public static final class string
    {
        public static final int k_api_forbidden = 2131821176;

        public static final int load_fail = 2131821250;

        public static final int load_succeed = 2131821251;

        public static final int loading = 2131821252;

        public static final int loading_title = 2131821255;

        public static final int network_error = 2131821449;

        public static final int pull_to_refresh = 2131821592;

        public static final int pullup_to_load = 2131821593;

        public static final int refresh_fail = 2131821615;

        public static final int refresh_succeed = 2131821618;

        public static final int refreshing = 2131821619;

        public static final int release_to_load = 2131821621;

        public static final int release_to_refresh = 2131821622;
        private string() {}
    }


    public static final class style
    {
        public static final int kminp_act = 2131886851;

        public static final int style_dialog = 2131886878;
        private style() {}
    }

    public static final class styleable
    {
        public static final int CKUltraViewPager_upv_automeasure = 0;

        public static final int CKUltraViewPager_upv_autoscroll = 1;

        public static final int CKUltraViewPager_upv_disablescroll = 2;

        public static final int CKUltraViewPager_upv_infiniteloop = 3;

        public static final int CKUltraViewPager_upv_itemratio = 4;

        public static final int CKUltraViewPager_upv_multiscreen = 5;

        public static final int CKUltraViewPager_upv_ratio = 6;

        public static final int CKUltraViewPager_upv_scrollmode = 7;

        public static final int[] CKUltraViewPager = new int[]{2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928};
        private styleable() {}
    }

}

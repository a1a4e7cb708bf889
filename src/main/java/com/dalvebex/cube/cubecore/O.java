/*
 * Gathers the library's resource ids in one place, grouped by resource type like the generated R
 * class, by copying each value from the imported R class. Each nested class copies its values when
 * it is first initialized, so code that reads ids through O reads the same numbers R holds at
 * runtime. None of the fields are final, so they are not compile-time constants and cannot be used
 * as switch case labels.
 */
package com.dalvebex.cube.cubecore;

import com.alipay.mobile.cube.R;

/**
 * 描述：统一管理资源id
 */
public final class O {

    /**
     * View ids referenced from the library's layouts and looked up with findViewById; each field
     * holds exactly the value of the R.id field with the same name.
     */
    public static final class id {
        public static int backward                                            = R.id.backward;
        public static int cb_id_tab_layout1                                  = R.id.cb_id_tab_layout1;
        public static int cb_imagecontent                                     = R.id.cb_imagecontent;
        public static int cb_loadicon                                         = R.id.cb_loadicon;
        public static int cb_loading_icon                                     = R.id.cb_loading_icon;
        public static int cb_loadrotate                                       = R.id.cb_loadrotate;
        public static int cb_loadstate_iv                                     = R.id.cb_loadstate_iv;
        public static int cb_loadstate_tv                                     = R.id.cb_loadstate_tv;
        public static int cb_pull_icon                                        = R.id.cb_pull_icon;
        public static int cb_pullup_icon                                      = R.id.cb_pullup_icon;
        public static int cb_refreshing_icon                                  = R.id.cb_refreshing_icon;
        public static int cb_slider_viewpager                                 = R.id.cb_slider_viewpager;
        public static int cb_state_iv                                         = R.id.cb_state_iv;
        public static int cb_state_tv                                         = R.id.cb_state_tv;
        public static int cb_textcontent                                      = R.id.cb_textcontent;
        public static int cb_tv                                               = R.id.cb_tv;
        public static int cb_wrapper                                          = R.id.cb_wrapper;
        public static int ck_devtools_overlay_view                            = R.id.ck_devtools_overlay_view;
        public static int forward                                             = R.id.forward;
        public static int head_view                                           = R.id.head_view;
        /**
         * The horizontal, vertical and none ids sit next to the view ids because the generated R
         * class puts them all in the same id group.
         */
        public static int horizontal                                           = R.id.horizontal;
        public static int loadmore_view                                       = R.id.loadmore_view;
        public static int none                                                = R.id.none;
        public static int rv_msg                                              = R.id.rv_msg;
        public static int vertical                                            = R.id.vertical;
    }

    /**
     * Layout resource ids, usually passed to an inflater; reading one here triggers initialization
     * of only this nested class, not of the other groups.
     */
    public static final class layout {
        public static int cb_item_base                                        = R.layout.cb_item_base;
        public static int cb_layout_footer                                    = R.layout.cb_layout_footer;
        public static int cb_layout_header                                    = R.layout.cb_layout_header;
        public static int cb_layout_list                                      = R.layout.cb_layout_list;
        public static int cb_layout_recyclerview                              = R.layout.cb_layout_recyclerview;
        public static int cb_load_more                                        = R.layout.cb_load_more;
        public static int cb_refresh_head                                     = R.layout.cb_refresh_head;
        public static int cb_slider                                           = R.layout.cb_slider;
        public static int cb_tab_bar                                          = R.layout.cb_tab_bar;
    }

    /**
     * Color resource ids; they identify color resources and are not ARGB values, so resolve them
     * through Resources before drawing with them.
     */
    public static final class color {
        public static int black                                               = R.color.black;
        public static int gray                                                = R.color.gray;
        public static int light_blue                                          = R.color.light_blue;
        public static int white                                               = R.color.white;
    }

    /**
     * String resource ids for the refresh and load-more status texts; resolve them with getString
     * so the text follows the device locale.
     */
    public static final class string {
        public static int load_fail                                           = R.string.load_fail;
        public static int load_succeed                                        = R.string.load_succeed;
        public static int loading                                             = R.string.loading;
        public static int pull_to_refresh                                     = R.string.pull_to_refresh;
        public static int pullup_to_load                                      = R.string.pullup_to_load;
        public static int refresh_fail                                        = R.string.refresh_fail;
        public static int refresh_succeed                                     = R.string.refresh_succeed;
        public static int refreshing                                          = R.string.refreshing;
        public static int release_to_load                                     = R.string.release_to_load;
        public static int release_to_refresh                                  = R.string.release_to_refresh;
    }

    /**
     * Style resource id, passed wherever a theme resource id is expected.
     */
    public static final class style {
        public static int style_dialog                                          = R.style.style_dialog;

    }

    /**
     * Dimension resource ids; resolving them through Resources converts the declared units into
     * pixels for the current screen density.
     */
    public static final class dimen {
        public static int activity_horizontal_margin                          = R.dimen.activity_horizontal_margin;
        public static int activity_vertical_margin                            = R.dimen.activity_vertical_margin;
    }

    /**
     * Drawable resource ids for icons and backgrounds; like the other groups, each value equals
     * the R field of the same name.
     */
    public static final class drawable {
        public static int cb_ic_loading_rotate                                = R.drawable.cb_ic_loading_rotate;
        public static int cb_load_failed                                      = R.drawable.cb_load_failed;
        public static int cb_load_succeed                                     = R.drawable.cb_load_succeed;
        public static int cb_loading                                          = R.drawable.cb_loading;
        public static int cb_mybar                                            = R.drawable.cb_mybar;
        public static int cb_pull_icon_big                                    = R.drawable.cb_pull_icon_big;
        public static int cb_pullup_icon_big                                  = R.drawable.cb_pullup_icon_big;
        public static int cb_refresh_failed                                   = R.drawable.cb_refresh_failed;
        public static int cb_refresh_succeed                                  = R.drawable.cb_refresh_succeed;
        public static int cb_refreshing                                       = R.drawable.cb_refreshing;
        public static int cb_white_radius                                     = R.drawable.cb_white_radius;
    }

    /**
     * Property animator resources, which the platform loads from the animator resource folder,
     * kept separate from the view animations in anim below.
     */
    public static final class animator {
        public static int cb_scale_with_alpha                                 = R.animator.cb_scale_with_alpha;
    }

    /**
     * View animation resources, which the platform loads from the anim resource folder with
     * AnimationUtils rather than as property animators.
     */
    public static final class anim {
        public static int cb_reverse_anim                                     = R.anim.cb_reverse_anim;
        public static int cb_rotating                                         = R.anim.cb_rotating;
    }

    /**
     * Ids of the custom attributes declared for the pager view; they name the attributes but are
     * not indexes into a TypedArray.
     */
    public static final class attr {
        public static int upv_automeasure                                     = R.attr.upv_automeasure;
        public static int upv_autoscroll                                      = R.attr.upv_autoscroll;
        public static int upv_disablescroll                                   = R.attr.upv_disablescroll;
        public static int upv_infiniteloop                                    = R.attr.upv_infiniteloop;
        public static int upv_itemratio                                       = R.attr.upv_itemratio;
        public static int upv_multiscreen                                     = R.attr.upv_multiscreen;
        public static int upv_ratio                                           = R.attr.upv_ratio;
        public static int upv_scrollmode                                      = R.attr.upv_scrollmode;
    }

    /**
     * Styleable data for the pager view: one int array of attribute ids plus int index fields used
     * to read single values from the TypedArray built from that array.
     */
    public static final class styleable {
        /**
         * Java assignment copies the array reference, so this field and
         * R.styleable.CKUltraViewPager refer to one array, and changing its elements would also
         * change what R holds.
         */
        public static int[] CKUltraViewPager                                  = R.styleable.CKUltraViewPager;
        /**
         * Each index field is a position in the CKUltraViewPager array, passed to TypedArray
         * getters to read that attribute; it is not an attribute id.
         */
        public static int CKUltraViewPager_upv_autoscroll                     = R.styleable.CKUltraViewPager_upv_autoscroll;
        public static int CKUltraViewPager_upv_infiniteloop                   = R.styleable.CKUltraViewPager_upv_infiniteloop;
        public static int CKUltraViewPager_upv_ratio                          = R.styleable.CKUltraViewPager_upv_ratio;
        public static int CKUltraViewPager_upv_scrollmode                     = R.styleable.CKUltraViewPager_upv_scrollmode;
        public static int CKUltraViewPager_upv_disablescroll                  = R.styleable.CKUltraViewPager_upv_disablescroll;
        public static int CKUltraViewPager_upv_multiscreen                    = R.styleable.CKUltraViewPager_upv_multiscreen;
        public static int CKUltraViewPager_upv_automeasure                    = R.styleable.CKUltraViewPager_upv_automeasure;
        public static int CKUltraViewPager_upv_itemratio                      = R.styleable.CKUltraViewPager_upv_itemratio;
    };
}

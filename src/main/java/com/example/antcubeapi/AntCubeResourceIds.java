package com.example.antcubeapi;

import com.alipay.mobile.cube.R;

/**
 * 解决从外部导入com.alipay.mobile.cube相关资源ID的问题
 */
public final class AntCubeResourceIds {
    
    /**
     * id下资源索引ID
     */
    public static final class id {
        /**
         * Each field copies its id from com.alipay.mobile.cube.R when this nested class is first
         * initialized. The fields are not compile-time constants, so they cannot be used as switch
         * case labels; compare them with if/else instead.
         */
        public static int cb_loadicon = R.id.cb_loadicon;
        public static int cb_loadrotate = R.id.cb_loadrotate;
        public static int cb_loadstate_iv = R.id.cb_loadstate_iv;  // 加载状态图标
        public static int cb_loadstate_tv = R.id.cb_loadstate_tv;  // 加载状态文案
        public static int cb_imagecontent = R.id.cb_imagecontent;  // 图片内容
        public static int cb_textcontent = R.id.cb_textcontent;
        public static int cb_wrapper = R.id.cb_wrapper;
        public static int cb_state_iv = R.id.cb_state_iv;  // 状态图标
        public static int cb_state_tv = R.id.cb_state_tv;  // 状态图标文案
        public static int cb_loading_icon = R.id.cb_loading_icon;
        public static int cb_refreshing_icon = R.id.cb_refreshing_icon;
        public static int cb_pull_icon = R.id.cb_pull_icon;
        public static int cb_pullup_icon = R.id.cb_pullup_icon;
        public static int cb_tv = R.id.cb_tv;
        public static int cb_slider_viewpager = R.id.cb_slider_viewpager;
        public static int cb_id_tab_layout1 = R.id.cb_id_tab_layout1;
        /**
         * Field names match R exactly, so a reference like R.id.forward becomes
         * AntCubeResourceIds.id.forward with no other change.
         */
        public static int forward = R.id.forward;
        public static int backward = R.id.backward;
        public static int head_view = R.id.head_view;
        public static int rv_msg = R.id.rv_msg;
        public static int ck_devtools_overlay_view = R.id.ck_devtools_overlay_view;
        public static int loadmore_view = R.id.loadmore_view;
        public static int none = R.id.none;
        public static int vertical = R.id.vertical;
        public static int horizontal = R.id.horizontal;
    }

    /**
     * drawable下资源索引ID
     */
    public static final class drawable {
        /**
         * These are drawable resource ids, not Drawable objects; resolve them through a Context or
         * Resources before use.
         */
        public static int cb_mybar = R.drawable.cb_mybar;
        public static int cb_load_failed = R.drawable.cb_load_failed;
        public static int cb_load_succeed = R.drawable.cb_load_succeed;
        public static int cb_white_radius = R.drawable.cb_white_radius;
        public static int cb_loading = R.drawable.cb_loading;
        public static int cb_refreshing = R.drawable.cb_refreshing;
        public static int cb_refresh_failed = R.drawable.cb_refresh_failed;
        public static int cb_refresh_succeed = R.drawable.cb_refresh_succeed;
        public static int cb_pull_icon_big = R.drawable.cb_pull_icon_big;
        public static int cb_pullup_icon_big = R.drawable.cb_pullup_icon_big;
        public static int cb_ic_loading_rotate = R.drawable.cb_ic_loading_rotate;
    }

    /**
     * layout下资源索引ID
     */
    public static final class layout {
        /**
         * Layout ids, to pass to LayoutInflater.inflate or setContentView.
         */
        public static int cb_tab_bar = R.layout.cb_tab_bar;
        public static int cb_slider = R.layout.cb_slider;
        public static int cb_item_base = R.layout.cb_item_base;
        public static int cb_layout_list = R.layout.cb_layout_list;
        public static int cb_layout_header = R.layout.cb_layout_header;
        public static int cb_layout_footer = R.layout.cb_layout_footer;
        public static int cb_layout_recyclerview = R.layout.cb_layout_recyclerview;
        public static int cb_refresh_head = R.layout.cb_refresh_head;
        public static int cb_load_more = R.layout.cb_load_more;
    }

    /**
     * animator资源索引ID
     */
    public static final class animator {
        /**
         * Property-animator resources load through AnimatorInflater. They are a separate resource
         * type from the anim ids below, and the two are not interchangeable.
         */
        public static int cb_scale_with_alpha = R.animator.cb_scale_with_alpha;
    }

    /**
     * anim资源索引ID
     */
    public static final class anim {
        /**
         * View-animation resources load through AnimationUtils.loadAnimation, not
         * AnimatorInflater.
         */
        public static int cb_rotating = R.anim.cb_rotating;
        public static int cb_reverse_anim = R.anim.cb_reverse_anim;
    }

    /**
     * 颜色
     */
    public static final class color
    {
        /**
         * These are color resource ids, not ARGB values. Passing one directly where a color int is
         * expected paints the wrong color, so resolve it with ContextCompat.getColor first.
         */
        public static int white = R.color.white;
        public static int light_blue = R.color.light_blue;
        public static int black = R.color.black;
        public static int gray = R.color.gray;
    }

    /**
     * string 下
     */
    public  static final class string{
        /**
         * String resource ids; getString resolves them to the text for the current locale.
         */
        public static int pull_to_refresh = R.string.pull_to_refresh;
        public static int release_to_refresh = R.string.release_to_refresh;
        public static int refresh_succeed = R.string.refresh_succeed;
        public static int refresh_fail = R.string.refresh_fail;
        public static int refreshing = R.string.refreshing;
        public static int pullup_to_load = R.string.pullup_to_load;
        public static int release_to_load = R.string.release_to_load;
        public static int load_succeed = R.string.load_succeed;
        public static int load_fail = R.string.load_fail;
        public static int loading = R.string.loading;
    }

    /**
     * dimen下
     */
    public static  final class dimen
    {
        /**
         * Dimension ids, not sizes. Resolve them with getDimensionPixelSize or getDimension to get
         * pixels for the current screen density.
         */
        public static int activity_vertical_margin = R.dimen.activity_vertical_margin;
        public static int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
    }

    /**
     * style下
     */
    public static final class style
    {
        /**
         * Style resource id, usable as a theme argument such as a Dialog's themeResId.
         */
        public static int style_dialog = R.style.style_dialog;
    }

    /**
     * styleable
     */
    public static final class styleable {
        /** Attributes that can be used with a CKUltraViewPager.
         <ol>
         <li>{@link #CKUltraViewPager_upv_autoscroll com.example.antcubedemo:upv_autoscroll}</li>
         <li>{@link #CKUltraViewPager_upv_automeasure com.example.antcubedemo:upv_automeasure}</li>
         <li>{@link #CKUltraViewPager_upv_disablescroll com.example.antcubedemo:upv_disablescroll}</li>
         <li>{@link #CKUltraViewPager_upv_infiniteloop com.example.antcubedemo:upv_infiniteloop}</li>
         <li>{@link #CKUltraViewPager_upv_itemratio com.example.antcubedemo:upv_itemratio}</li>
         <li>{@link #CKUltraViewPager_upv_multiscreen com.example.antcubedemo:upv_multiscreen}</li>
         <li>{@link #CKUltraViewPager_upv_ratio com.example.antcubedemo:upv_ratio}</li>
         <li>{@link #CKUltraViewPager_upv_scrollmode com.example.antcubedemo:upv_scrollmode}</li>
         </ol>
         */
        public static int[] CKUltraViewPager = R.styleable.CKUltraViewPager;
        
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_autoscroll}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_autoscroll = R.styleable.CKUltraViewPager_upv_autoscroll;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_infiniteloop}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_infiniteloop = R.styleable.CKUltraViewPager_upv_infiniteloop;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_ratio}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_ratio = R.styleable.CKUltraViewPager_upv_ratio;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_scrollmode}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_scrollmode = R.styleable.CKUltraViewPager_upv_scrollmode;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_disablescroll}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_disablescroll = R.styleable.CKUltraViewPager_upv_disablescroll;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_multiscreen}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_multiscreen = R.styleable.CKUltraViewPager_upv_multiscreen;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_automeasure}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_automeasure = R.styleable.CKUltraViewPager_upv_automeasure;
        /**
          <p>This symbol is the offset where the {@link com.alipay.mobile.cube.R.attr#upv_itemratio}
          attribute's value can be found in the {@link #CKUltraViewPager} array.

         */
        public static int CKUltraViewPager_upv_itemratio = R.styleable.CKUltraViewPager_upv_itemratio;
    }
    
    /**
     * attr 下
     */
    public static final class attr{
        /**
         * Attribute resource ids, which differ from the styleable offsets above. Index a
         * TypedArray obtained with styleable.CKUltraViewPager by the CKUltraViewPager_* offsets,
         * never by these values.
         */
        public static int upv_autoscroll = R.attr.upv_autoscroll;
        public static int upv_automeasure = R.attr.upv_automeasure;
        public static int upv_disablescroll = R.attr.upv_disablescroll;
        public static int upv_infiniteloop = R.attr.upv_infiniteloop;
        public static int upv_itemratio = R.attr.upv_itemratio;
        public static int upv_multiscreen = R.attr.upv_multiscreen;
        public static int upv_ratio = R.attr.upv_ratio;
        public static int upv_scrollmode = R.attr.upv_scrollmode;
    }

}

/*
 * Shows a mini-program options menu as a full-width dialog pinned to the top of the screen, with a
 * blurred capture of the current page behind it. showMenu captures the activity's content view: it
 * allocates the bitmap and blurs on the URGENT_DISPLAY executor, and draws the view on the main
 * thread. internalShowMenu then gets the item list from the view model, setMenus copies it and
 * puts an about item first, and show() runs on the main thread. onStart lays items out in rows of
 * five, measures the menu height and crops the blur to it. Taps forward the item to the view
 * model, then dismiss with an exit animation; isShow and mDoingDismissAnimation stop repeated show
 * and dismiss calls.
 */
package com.galdarix.hfapp.mpaasmriver.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.TinyMenuBgDrawable;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.integration.view.menu.blur.Blur;
import com.mpaas.mriver.integration.view.menu.blur.BlurFactor;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Dialog that is also its own item-click, dismiss and global-layout listener, so the callbacks
 * below all share the instance fields declared at the end of the class.
 */
public class DemoTinyMenuPopupWindow extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener, ViewTreeObserver.OnGlobalLayoutListener,
        ITinyMenuPopupWindow {
    private static final String TAG = "TinyMenuPopupWindow";
    /**
     * Margin in dip on each side of every item; initMenuItemWidth counts it twice per item across
     * a full row.
     */
    protected static final int MENU_HORIZONTAL_MARGIN = 2;
    /**
     * 需要垂直具体两边的距离值，需要根据项目的实际 UI 规范来调整
     */
    protected static final int ROW_MARGIN_HORIZONTAL = 8; //单位dip
    /**
     * 第一行距离顶部的距离值，需要根据项目的实际 UI 规范来调整
     */
    protected static final int ROW_MARGIN_TOP = 8; //单位dip
    /**
     * 每行最多的显示条目数量，需要根据项目的实际 UI 规范来调整
     */
    protected static final int MAX_MENU_ITEM_COUNT_ROW = 5;

    private static final String CHANNEL_TINY_LONG_PRESS = "ch_tinylongpress";
    private static final String PARAM_CHANNEL = "chInfo";

    /**
     * Keeps the context and view model, and takes the app id and page from the model. It fills
     * mMenuItemIconFont, keyed by menu id, with glyph strings read from resources;
     * inflateMenuItemView uses the "default" entry as a fallback. If reading any string throws,
     * the error is logged and only the entries put before it remain in the map.
     */
    public DemoTinyMenuPopupWindow(final Context context, final TinyMenuViewModel vm) {
        super(context, R.style.mriver_pop_menu_style);
        mContext = context;
        Resources resources = context.getResources();
        mVM = vm;
        mAppId = vm.getAppId();
        mH5Page = vm.getPage();
        if (resources != null) {
            try {
                mMenuItemIconFont.put("1001", resources.getString(R.string.mriver_menu_item_about));
                mMenuItemIconFont.put("1004", resources.getString(R.string.mriver_menu_item_add_to_desktop));
                mMenuItemIconFont.put("1022", resources.getString(R.string.mriver_menu_item_add_to_home));
                mMenuItemIconFont.put("BACK_TO_HOME", resources.getString(R.string.mriver_bar_back_to_home));
                mMenuItemIconFont.put("1002", resources.getString(R.string.mriver_menu_item_share));
                mMenuItemIconFont.put("1012", resources.getString(R.string.mriver_menu_item_message));
                mMenuItemIconFont.put("1013", resources.getString(R.string.mriver_menu_item_complaint));
                mMenuItemIconFont.put("1014", resources.getString(R.string.mriver_menu_item_back_to_home));
                mMenuItemIconFont.put("OPEN_PERFORMANCE_ID", resources.getString(R.string.mriver_menu_item_performance));
                // The open and close ids of each pair map to the same glyph, so the icon does not
                // change between the two states.
                mMenuItemIconFont.put("CLOSE_PERFORMANCE_ID", resources.getString(R.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("OPEN_VCONSOLE_ID", resources.getString(R.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("CLOSE_VCONSOLE_ID", resources.getString(R.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("INTERGRATE_SETTING_ID", resources.getString(R.string.mriver_menu_setting_icon));
                mMenuItemIconFont.put("default", resources.getString(R.string.mriver_menu_item_default));
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    /**
     * Inflates the menu layout, finds its views and wires the close controls and the key handler.
     * Views found here are used later by onStart and inflateMenuItems, so those run only after the
     * dialog has been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuContent = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        mInternalContent = mMenuContent.findViewById(R.id.menu_content);
        mMenuArea = mMenuContent.findViewById(R.id.menu_area);
        mClose = mMenuContent.findViewById(R.id.close_menu);
        mMenuTitle = mMenuContent.findViewById(R.id.menu_title);
        mTinyAppDescView = mMenuContent.findViewById(R.id.tiny_app_desc);

        mMiniTinyAppAboutIcon = mMenuContent.findViewById(R.id.about_icon);
        mActionContent = mMenuContent.findViewById(R.id.menu_action_content);
        mActionText = mMenuContent.findViewById(R.id.menu_action_text);
        ((IconView) mClose).setIconfontFileName("mrv_iconfont.ttf");
        ((IconView) mClose).setIconfontUnicode(getContext().getString(R.string.mriver_iconfont_cancel));
        ((IconView) mClose).setIconfontColor("#969696");
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the exit animation runs, further taps are ignored so the animation is not
                // restarted.
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        });
        // The layout may omit empty_close_view; when it is present, tapping that empty area also
        // closes the menu.
        View emptyClose = mMenuContent.findViewById(R.id.empty_close_view);
        if (emptyClose != null) {
            emptyClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            });
        }
        // Must follow the inflation above, because it registers a listener on mMenuContent's view
        // tree.
        initPaddingComp();
        try {
            // Sets mDensity and mMenuItemWidth, which inflateMenuItems needs in onStart. It sits
            // inside the try so that a failure in the title lookup below does not stop the window
            // setup that follows.
            initScreenWidth();
            Resources resources = mContext.getResources();
            // Throws if the page, its app or the app info model is null; the catch logs it and the
            // title keeps whatever text the layout gave it.
            AppInfoModel appInfoModel = RVProxy.get(RVAppInfoManager.class).getAppInfoModel(new AppInfoQuery(mH5Page.getApp().getAppId()));
            mMenuTitle.setText(appInfoModel.getName());
            mMiniTinyAppAboutIcon.setIconfontFileName("mrv_iconfont.ttf");
            mMiniTinyAppAboutIcon.setIconfontColor("#747474");
            mMiniTinyAppAboutIcon.setIconfontSize(16);
            mMiniTinyAppAboutIcon
                    .setIconfontUnicode(resources.getString(R.string.mriver_menu_mini_about_icon));
        } catch (Throwable e) {
            RVLogger.e(TAG, "initWidth...e=" + e);
        }
        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mMenuContent);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            initWindowManagerLayoutParams(lp);
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Clears the decor view's default padding so the content fills the window edge to
                // edge.
                decorView.setPadding(0, 0, 0, 0);
            }
        }
        setOnDismissListener(this);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false during the exit animation passes the key on to the dialog's
                // default handling.
                if (mDoingDismissAnimation) {
                    return false;
                }
                // Acts only on the first key-up of the back key, so a held key cannot start the
                // dismissal more than once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    doDismissWithAnimation(true);
                    return true;
                }
                return false;
            }
        });
        // The title, the description and the about icon share one listener, which has a one-second
        // debounce.
        mMenuTitle.setOnClickListener(mMiniAboutOnClickListener);
        mTinyAppDescView.setOnClickListener(mMiniAboutOnClickListener);
        mMiniTinyAppAboutIcon.setOnClickListener(mMiniAboutOnClickListener);
    }

    /**
     * Reads the density and the default display's pixel width, then derives the item width. The
     * width is stored in mOldWidth so that mOnLayoutChangeListener can tell when the display width
     * has changed.
     */
    private void initScreenWidth() {
        try {
            mDensity = mContext.getResources().getDisplayMetrics().density;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            initMenuItemWidth(width);
            RVLogger.debug(TAG, "initScreenWidth width = " + width);
            mOldWidth = width;
        } catch (Throwable e) {
            RVLogger.e(TAG, "init screen width ", e);
        }
    }

    /**
     * Item width is the screen width minus row and item margins, divided by five. With the
     * constants, margins = 2*8 + 5*2*2 = 36 dip. At density 3 that is round(108.5) = 109 px, so
     * for a 1080 px screen the width is (1080 - 109) / 5 = 194 px, using integer division.
     */
    protected void initMenuItemWidth(int width) {
        float margins = 2 * ROW_MARGIN_HORIZONTAL + MAX_MENU_ITEM_COUNT_ROW * 2 * MENU_HORIZONTAL_MARGIN;
        mMenuItemWidth = (width - Math.round((float) (margins * mDensity + 0.5))) / MAX_MENU_ITEM_COUNT_ROW;
    }

    /**
     * Runs on every show. It rebuilds the item views from mMenus, clears the dismissing flag left
     * by the previous dismissal, and refreshes the action tip before measuring the menu.
     */
    @Override
    protected void onStart() {
        super.onStart();
        inflateMenuItems();
        mDoingDismissAnimation = false;
        showActionTips();
        if (mMenuContent != null && mInternalContent != null) {

            if (mBlurMenuBg != null) {
                // The height is measured only when setMenus reported a change in the list, or on
                // the first show. The action row is hidden during the measure so mMenuOriginHeight
                // leaves it out, and its old visibility is restored afterwards.
                if (isNeedMeasure) {
                    int actionVisibility = mActionContent.getVisibility();
                    mActionContent.setVisibility(View.GONE);
                    try{
                        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the result is
                        // the content's natural size.
                        mMenuContent.measure(0, 0);
                    }catch(Throwable e){
                        RVLogger.e(TAG, e);
                    }
                    mActionContent.setVisibility(actionVisibility);
                    mMenuOriginHeight = mMenuContent.getMeasuredHeight();
                    isNeedMeasure = false;
                }
                mMenuHeight = mMenuOriginHeight;

                if (mActionContent.getVisibility() == View.VISIBLE) {
                    // When the action tip is shown, 22 dip is added to the cached height instead
                    // of measuring again.
                    mMenuHeight += DimensionUtil.dip2px(getContext(), 22);
                }

                // The blurred capture is cropped to mMenuHeight, so this must come after the
                // height calculation above.
                mInternalContent.setBackgroundDrawable(createTinyMenuBackground(mBlurMenuBg));
            } else {
                // With no blur bitmap, for example when the capture failed, a plain background
                // color is used instead.
                mInternalContent.setBackgroundResource(R.color.mriver_default_menu_bg);
            }
            Animation anim = AnimationUtils.loadAnimation(mContext, getShowAnimationId());
            mMenuContent.startAnimation(anim);
        }
        // Both views are hidden on every start. Hiding the about icon also makes
        // mMiniAboutOnClickListener return early, so the title and description taps do nothing.
        if (mTinyAppDescView != null) {
            mTinyAppDescView.setVisibility(View.GONE);
        }
        if (mMiniTinyAppAboutIcon != null) {
            mMiniTinyAppAboutIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears isShow so showMenu can run again, and drops the blur so the next showMenu takes a
     * fresh capture. It also resets the background and notifies the external dismiss listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isShow = false;
        if (mInternalContent != null) {
            mInternalContent.setBackgroundResource(R.color.mriver_default_menu_bg);
            mBlurMenuBg = null;
        }
        if (mMenuWindowDismissListener != null) {
            mMenuWindowDismissListener.onDismiss(this);
        }
    }

    /**
     * Acts only on views tagged with TinyMenuItemData, which inflateMenuItems sets on each item
     * view. A new TinyMenuItemData built from the tagged item is passed to the view model.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        boolean isMenuItem = tag instanceof TinyMenuItemData;
        if (!isMenuItem) {
            return;
        }
        TinyMenuItemData menuItem = (TinyMenuItemData) tag;
        TinyMenuItemData menuItemSend = new TinyMenuItemData(menuItem);
        mVM.invokeAction(menuItemSend);
        if(isMenuItem){
            // The about item added by setMenus has the "about" action. Its toast shows the app
            // name and version, shows nothing when the version is empty, and shows an error
            // message, with the app id when there is one, if the app model is missing.
            if ("about".equals(menuItem.action)) {
                String appId = mVM.getAppId();
                String pageURI = mVM.getPage().getPageURI();

                AppModel appModel = MriverResource.getAppModel(appId);
                if (appModel != null) {
                    String version = appModel.getAppVersion();
                    if (StringUtils.isNotEmpty(version)) {
                        ToastUtil.show(getContext(), appModel.getAppInfoModel().getName() + "\n当前小程序版本为:" + version, 0);
                    }
                } else if (StringUtils.isNotEmpty(appId)) {
                    ToastUtil.show(getContext(), "应用ID=" + appId + "获取小程序信息异常", 2);
                } else {
                    ToastUtil.show(getContext(), "获取小程序信息异常", 2);
                }
            }
        }

        // Dismissal is posted 50 ms later on the main thread. The flag is checked again when it
        // runs, because another path may have started the dismissal in the meantime.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        }, 50);
    }

    @Override
    public void setCurrentAppId(String currentAppId) {
        this.mAppId = currentAppId;
    }

    /**
     * showMenu and showActionTips both read this page, so it should be set before the menu is
     * shown.
     */
    @Override
    public void setH5Page(Page h5Page) {
        this.mH5Page = h5Page;
    }

    @Override
    public boolean isShowMenu() {
        return isShow;
    }

    /**
     * Sets isShow at once, so a second call made before the async chain finishes returns here.
     * Context must be an Activity because of the cast below. It resets isShow when the page or the
     * root view is missing; otherwise isShow stays set until onDismiss.
     */
    @Override
    public void showMenu(final Context context) {
        if (isShow) {
            return;
        }
        isShow = true;

        // 展示操作在 URGENT_DISPLAY 线程中执行
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                if (mH5Page == null) {
                    isShow = false;
                    return;
                }
                final View rootView = ((Activity) context).findViewById(android.R.id.content);
                if (rootView == null) {
                    isShow = false;
                    return;
                }
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // If the display metrics are null the size stays 0x0. createBitmap then throws,
                // the catch logs it, and the menu is shown without a blur.
                int screenShotWidth = 0;
                int screenShotHeight = 0;
                if (dm != null) {
                    screenShotWidth = dm.widthPixels;
                    screenShotHeight = dm.heightPixels;
                }
                Bitmap screenShot = null;
                try {
                    screenShot = Bitmap.createBitmap(
                            screenShotWidth,
                            screenShotHeight,
                            Bitmap.Config.ARGB_8888
                    );
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }

                if (screenShot == null) {
                    internalShowMenu();
                    return;
                }
                Canvas canvas = null;
                try {
                    canvas = new Canvas(screenShot);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
                final int finalScreenShotWidth = screenShotWidth;
                final int finalScreenShotHeight = screenShotHeight;
                final Bitmap finalScreenShot = screenShot;
                final Canvas finalCanvas = canvas;
                // Views must be drawn on the main thread, so only the draw into the canvas is
                // posted there; the blur goes back to the worker executor below.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        boolean captureFailed = true;
                        try {
                            if (finalCanvas != null) {
                                rootView.draw(finalCanvas);
                                captureFailed = false;
                            } else {
                                RVLogger.d(TAG, "screen capture failed");
                            }
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                            RVLogger.d(TAG, "screen capture failed");
                        }
                        final boolean finalCaptureFailed = captureFailed;
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
                            @Override
                            public void run() {
                                // blur
                                BlurFactor factor = new BlurFactor();
                                // These blur settings, including the light translucent tint color,
                                // are passed to Blur.of together with the full screen size.
                                factor.sampling = 8;
                                factor.width = finalScreenShotWidth;
                                factor.height = finalScreenShotHeight;
                                factor.color = Color.argb(230, 245, 245, 245);

                                try {
                                    // If the capture failed, mBlurMenuBg keeps its earlier value,
                                    // which is null after any onDismiss, so onStart falls back to
                                    // the plain color.
                                    if (!finalCaptureFailed) {
                                        mBlurMenuBg = Blur.of(context, finalScreenShot, factor);
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e(TAG, e);
                                    RVLogger.e(TAG, "create menu blur failed");
                                    mBlurMenuBg = null;
                                }

                                // The menu is shown whether or not the blur succeeded.
                                internalShowMenu();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Called on the worker executor. The display list is fetched and copied there, and only show()
     * is posted to the main thread.
     */
    private void internalShowMenu() {
        List<TinyMenuItemData> updateMenuItem = mVM.updateDisplayList();
        setMenus(updateMenuItem);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mMenus == null || mMenus.isEmpty()) {
                    RVLogger.d(TAG, "internalShowMenu.. no valid item");
                    return;
                }

                // Skips show() if the dialog is already visible, so a repeated chain does not show
                // it twice.
                if (!isShowing()) {
                    try {
                        RVLogger.d(TAG, "tiny pop menu really show!");
                        show();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * The tip row is hidden by default and shown with its text only when the extension point
     * returns a current state for the page. onStart calls this before measuring, so the visibility
     * it sets decides whether 22 dip is added to the height.
     */
    private void showActionTips() {
        mActionContent.setVisibility(View.GONE);
        TinyAppActionStatePoint actionStatePoint = ExtensionPoint.as(TinyAppActionStatePoint.class).node(mH5Page).create();
        TinyAppActionState currentState = actionStatePoint.getCurrentState(mH5Page);
        if (currentState != null) {
            Resources res = getContext().getResources();
            mActionText.setText(currentState.getTips(res));
            mActionContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener) {
        mMenuWindowDismissListener = listener;
    }


    /**
     * Before replacing mMenus, it compares mids with the current list and sets isNeedMeasure when
     * they differ. It then stores copies of the non-null items and puts a new about item at index
     * 0.
     */
    @Override
    public void setMenus(List<TinyMenuItemData> menuList) {
        //判断2个menu是否相同
        if (!checkMenusEqual(menuList, true)) {
            isNeedMeasure = true;
        }
        //deepcopy
        if (menuList != null) {
            mMenus = new ArrayList<TinyMenuItemData>();
            for (TinyMenuItemData tinyMenuItemData : menuList) {
                // Null items and the BACK_TO_HOME item are left out of the stored list.
                if(tinyMenuItemData != null && !tinyMenuItemData.getMid().equals("BACK_TO_HOME")) {
                    TinyMenuItemData copyMenuItemData = new TinyMenuItemData();
                    deepCopy(copyMenuItemData, tinyMenuItemData);
                    mMenus.add(copyMenuItemData);
                }
            }
        }
        if (mMenus == null) {
            //不要保持null
            mMenus = new ArrayList<TinyMenuItemData>();
        }
        //添加关于
        TinyMenuItemData about = new TinyMenuItemData();
        about.mid = "1000";
        about.menuName = "关于";
        about.h5MenuIcon = getContext().getResources().getDrawable(R.mipmap.applet_menu_about);
        about.action = "about";
        mMenus.add(0, about);
    }

    /**
     * Copies every listed field by assignment, so object fields such as params, callback,
     * h5MenuIcon and extra point to the same objects as in the source item.
     */
    private void deepCopy(TinyMenuItemData newObj, TinyMenuItemData oldObj) {
        if (newObj == null || oldObj == null) {
            return;
        }
        newObj.action = oldObj.action;
        newObj.badgeType = oldObj.badgeType;
        newObj.callback = oldObj.callback;
        newObj.iconUrl = oldObj.iconUrl;
        newObj.latestMsgTime = oldObj.latestMsgTime;
        newObj.menuName = oldObj.menuName;
        newObj.messageCount = oldObj.messageCount;
        newObj.mid = oldObj.mid;
        newObj.params = oldObj.params;
        newObj.h5MenuIcon = oldObj.h5MenuIcon;
        newObj.extra = oldObj.extra;
    }

    /**
     * Returns false when either list is null or their sizes differ. With needCheckItemData it also
     * compares mids index by index, and any null item counts as a difference.
     */
    private boolean checkMenusEqual(List<TinyMenuItemData> menuList, boolean needCheckItemData) {
        if (mMenus == null || menuList == null) {
            return false;
        }
        int size1 = mMenus.size();
        int size2 = menuList.size();
        if (size1 != size2) {
            return false;
        }
        if (!needCheckItemData) {
            return true;
        }
        for (int i = 0; i < size1; i++) {
            if (i >= size2) {
                break;
            }
            TinyMenuItemData item1 = mMenus.get(i);
            TinyMenuItemData item2 = menuList.get(i);
            if (item1 == null || item2 == null) {
                return false;
            }
            if (!TextUtils.equals(item1.getMid(), item2.getMid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds every item view and the mid-to-view map. With nothing to show, it clears both the
     * map and the menu area and returns.
     */
    private void inflateMenuItems() {
        if (mContext == null || mMenuArea == null || mMenus == null || mMenus.size() <= 0) {
            mMenuItemViewByMid.clear();
            if (mMenuArea != null) {
                mMenuArea.removeAllViews();
            }
            return;
        }
        LinearLayout.LayoutParams rowerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Converts dip to pixels with rounding; for example 8 dip at density 2.75 gives
        // round(22.5) = 23 px.
        int marginTop = Math.round((float) (ROW_MARGIN_TOP * mDensity + 0.5));
        int marginHorizontal = Math.round((float) (ROW_MARGIN_HORIZONTAL * mDensity + 0.5));
        rowerLayoutParams.setMargins(marginHorizontal, marginTop, marginHorizontal, 0);

        // The width comes from initMenuItemWidth. It is 0 if initScreenWidth failed before setting
        // it.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(mMenuItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = Math.round((float) (MENU_HORIZONTAL_MARGIN * mDensity + 0.5));
        itemLayoutParams.setMargins(margin, 0, margin, 0);
        mMenuItemViewByMid.clear();
        mMenuArea.removeAllViews();
        int menuCount = mMenus.size();
        LinearLayout singleRowLayout = null;
        for (int i = 0; i < menuCount; i++) {
            TinyMenuItemData item = mMenus.get(i);
            if (item == null || TextUtils.isEmpty(item.getMid())) {
                continue;
            }
            // A new row starts at indexes 0, 5, 10 and so on of mMenus. Skipped items still take
            // up their index, so 7 valid items fill a row of five and a row of two.
            if (i % MAX_MENU_ITEM_COUNT_ROW == 0) {
                // create new row
                singleRowLayout = new LinearLayout(mContext);
                singleRowLayout.setClipChildren(false);
                mMenuArea.addView(singleRowLayout, rowerLayoutParams);
            }

            if (singleRowLayout != null) {
                RelativeLayout miniMenuItemView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mriver_menu_item, null);
                miniMenuItemView.setTag(item);
                miniMenuItemView.setClipChildren(false);
                // A lower Z for each later item keeps earlier items on top wherever their drawing
                // overflows, which clipChildren(false) allows.
                ViewCompat.setTranslationZ(miniMenuItemView, -i);
                inflateMenuItemView(item, miniMenuItemView);
                miniMenuItemView.setOnClickListener(this);
                // Keyed by mid, so an item with a repeated mid replaces the earlier view in the
                // map, though both views stay in the layout.
                mMenuItemViewByMid.put(item.getMid(), miniMenuItemView);
                singleRowLayout.addView(miniMenuItemView, itemLayoutParams);
            }
        }
    }

    /**
     * Chooses the icon in this order: with no URL and no drawable, it uses the font glyph for the
     * mid or the default glyph; with a URL, it loads the image asynchronously; otherwise it uses
     * the drawable. A URL wins over a drawable when both are set.
     */
    private void inflateMenuItemView(TinyMenuItemData menuItem, View menuItemView) {
        if (menuItemView == null || menuItem == null) {
            return;
        }
        TextView itemText = menuItemView.findViewById(R.id.menu_item_text);
        IconView fontIcon = menuItemView.findViewById(R.id.menu_item_font_icon);
        ImageView imageIcon = menuItemView.findViewById(R.id.menu_item_img_icon);
        //text
        if (itemText != null) {
            itemText.setText(menuItem.menuName);
        }
        if (fontIcon == null || imageIcon == null) {
            return;
        }
        if (TextUtils.isEmpty(menuItem.iconUrl) && menuItem.h5MenuIcon == null) {
            //use icon font
            fontIcon.setVisibility(View.VISIBLE);
            imageIcon.setVisibility(View.GONE);
            // Ids with no entry, such as the "1000" about id when it has no drawable, fall back to
            // the "default" glyph.
            String iconFont = mMenuItemIconFont.get(menuItem.mid);
            if (TextUtils.isEmpty(iconFont)) {
                iconFont = mMenuItemIconFont.get("default");
            }
            fontIcon.setIconfontFileName("mrv_iconfont.ttf");
            fontIcon.setIconfontUnicode(iconFont);
            fontIcon.setIconfontColor(Color.parseColor("#3C4550"));
        } else if (!TextUtils.isEmpty(menuItem.iconUrl)) {
            // The font icon is INVISIBLE rather than GONE, so it still takes up layout space while
            // the image shows.
            fontIcon.setVisibility(View.INVISIBLE);
            imageIcon.setVisibility(View.VISIBLE);
            H5ImageUtil.loadImage(menuItem.iconUrl, mAppId, new TinyAppImageLoader(imageIcon));
        } else if (menuItem.h5MenuIcon != null){
            fontIcon.setVisibility(View.INVISIBLE);
            imageIcon.setVisibility(View.VISIBLE);
            imageIcon.setImageDrawable(menuItem.h5MenuIcon);
        }
    }

    /**
     * Sets the flag first, so the close, back-key and item-click paths ignore further requests;
     * onStart clears it on the next show. With animation, dismiss runs when the animation ends;
     * without it, or with no content, dismiss runs at once.
     */
    @Override
    public void doDismissWithAnimation(boolean isAnimation) {
        mDoingDismissAnimation = true;
        if (mMenuContent != null && mContext != null) {
            if (isAnimation) {
                Animation anim = AnimationUtils.loadAnimation(mContext, getDismissAnimationId());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            dismiss();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mMenuContent.startAnimation(anim);
                return;
            }
        }
        try {
            dismiss();
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

    }

    /**
     * Full width, screen height from DimensionUtil, pinned to the top, with 40% dimming behind.
     * Subclasses can override this.
     */
    protected void initWindowManagerLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DimensionUtil.getScreenHeight(getContext());
        lp.gravity = Gravity.TOP;
        lp.dimAmount = 0.4f;
    }

    /**
     * 这个方法主要的作用，主要是为了处理，在模态 window，填充屏幕顶部和底部的问题。
     * 仅在 Android 8.0（API 26）以下版本进行处理。
     */
    private void initPaddingComp() {
        // Registered only below API 26; onGlobalLayout removes itself after the first pass.
        boolean belowOreo = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        if (belowOreo) {
            mMenuContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Passes two rectangles over the blurred bitmap: one starting below the status bar and
     * mMenuHeight tall, and one starting at 0 with the same height. For example, with a 72 px
     * status bar and a 600 px menu they span y 72..672 and 0..600. mMenuHeight must already be
     * set.
     */
    protected TinyMenuBgDrawable createTinyMenuBackground(Bitmap bitmap) {
        int statusBarH = StatusBarUtils.getStatusBarHeight(getContext());
        return new TinyMenuBgDrawable(bitmap, 0, statusBarH, bitmap.getWidth(), statusBarH + mMenuHeight, 0, 0, bitmap.getWidth(), mMenuHeight);
    }

    /**
     * When the menu's top is at or above y = 0 on screen, the parent gets top padding equal to the
     * status bar height, or 24 dip if that height is not positive. The listener then removes
     * itself, so this runs on the first layout only.
     */
    @Override
    public void onGlobalLayout() {
        int[] menuxy = new int[2];
        mMenuContent.getLocationOnScreen(menuxy);
        if (menuxy[1] <= 0 && mMenuContent.getParent() instanceof View) {
            int statusBarH = StatusBarUtils.getStatusBarHeight(getContext());
            if (statusBarH <= 0) {
                statusBarH = DimensionUtil.dip2px(getContext(), 24);
            }
            ((View) mMenuContent.getParent()).setPadding(0, statusBarH, 0, 0);
        }

        RVLogger.d(TAG, "onGlobalLayout Menu  c,x=" + menuxy[0] + ",y=" + menuxy[1]);

        mMenuContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * The animation and layout ids are protected hooks for subclasses. The layout has to contain
     * the view ids that onCreate looks up.
     */
    protected int getDismissAnimationId() {
        return R.anim.mriver_tiny_menu_out;
    }

    protected int getLayoutId() {
        return R.layout.mriver_menu_layout_xml;
    }

    protected int getShowAnimationId() {
        return R.anim.mriver_tiny_menu_in;
    }

    /**
     * Maps a menu id to an icon-font glyph string; it is filled once in the constructor.
     */
    private Map<String, String> mMenuItemIconFont = new HashMap<String, String>();
    /**
     * Rebuilt each time inflateMenuItems runs.
     */
    private Map<String, View> mMenuItemViewByMid = new HashMap<String, View>();
    /**
     * True from the start of a dismissal until the next onStart.
     */
    private boolean mDoingDismissAnimation = false;
    protected Context mContext;
    private float mDensity;
    protected View mMenuContent;
    protected View mInternalContent;
    private LinearLayout mMenuArea;
    private View mClose;
    private TextView mMenuTitle;                    //minitinyapp name as the title
    private IconView mMiniTinyAppAboutIcon;
    private TextView mTinyAppDescView;
    private LinearLayout mActionContent;
    private TextView mActionText;
    /**
     * Starts as an empty list rather than null.
     */
    private List<TinyMenuItemData> mMenus = new ArrayList<TinyMenuItemData>();
    protected int mMenuItemWidth;                   //every menu item width
    /**
     * Starts true so the first onStart always measures.
     */
    private boolean isNeedMeasure = true;
    private int mMenuOriginHeight = 0;
    private int mMenuHeight = 0;
    /**
     * Set by showMenu and cleared by onDismiss or when showMenu gives up early.
     */
    private boolean isShow = false;
    private ITinyMenuPopupWindow.OnMenuWindowDismissListener mMenuWindowDismissListener;
    /**
     * Mini的vm
     */
    private final TinyMenuViewModel mVM;
    /**
     * Written on the worker executor in showMenu, read on the main thread in onStart, and cleared
     * in onDismiss.
     */
    private Bitmap mBlurMenuBg;
    private Page mH5Page;
    private String mAppId;

    private long mMiniAboutDoubleClickLimitTime = 0;
    /**
     * Does nothing while the about icon is GONE, which onStart always sets. Otherwise it accepts
     * at most one tap per second and only dismisses the menu; for example, taps at 0 ms and 600 ms
     * dismiss once, and a tap at 1200 ms is accepted again.
     */
    private View.OnClickListener mMiniAboutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mMiniTinyAppAboutIcon != null && mMiniTinyAppAboutIcon.getVisibility() == View.GONE) {
                return;
            }
            long cur = System.currentTimeMillis();
            if ((cur - mMiniAboutDoubleClickLimitTime) < 1000) {
                return;
            }
            mMiniAboutDoubleClickLimitTime = cur;
            doDismissWithAnimation(true);
        }
    };
    /**
     * The display width last used to lay out items; initScreenWidth sets it.
     */
    private int mOldWidth = 0;

    /**
     * 小程序的ICON加载
     */
    public class TinyAppImageLoader implements H5ImageListener {
        private ImageView imageView;

        TinyAppImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onImage(Bitmap bitmap) {
            // A null bitmap is ignored, so the view keeps whatever image it had before.
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Compares the current display width with mOldWidth and rebuilds the items only when it has
     * changed, such as from 1080 to 2340 px on rotation. initScreenWidth then stores the new
     * width, so later layouts at that width do nothing.
     */
    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                RVLogger.debug(TAG, "on layout change width = " + width);
                if (width != mOldWidth) {
                    initScreenWidth();
                    inflateMenuItems();
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "onlayout change exception ", e);
            }
        }
    };
}

/*
 * Custom title bar for mPaaS mini-program pages. The constructor inflates a layout into a
 * TitleBarFrameLayout, looks up the status bar spacer, divider, title, back button, right options
 * container and a more button, and wires their clicks. The container then drives the bar through
 * ITitleView calls that set colors, alpha, the title text and which parts are visible. Back
 * presses are forwarded to the dispatcher passed to setTitleEventDispatcher, so that dispatcher
 * must be set before the back button can be clicked. Several interface methods have empty bodies
 * or return null or false.
 */
package com.galdarix.hfapp.mpaasmriver.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.AppletBottomDialog;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarFrameLayout;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.title.ITitleView;

import java.util.ArrayList;
import java.util.List;

public class HFCustomTitleView implements ITitleView, View.OnClickListener {

    public static final String TAG = "HFCustomTitleView";

    private TextView tvTitle;
    protected View statusBarAdjustView;
    protected TitleBarFrameLayout contentView;
    private ImageView btBack;
    protected View mDivider;
    private ImageView ivAppletMoreOpen;


    /**
     * Subclasses can fill this list because it is protected; while it is empty, setButtonIcon
     * returns without effect.
     */
    protected List<ImageButton> btIconList = new ArrayList<>();

    private IOptionMenuEventHandler iOptionMenuEventHandler;

    protected ITitleEventDispatcher mTitleEventDispatcher;
    /**
     * Count of option slots, set to 2 when setOptionMenu is called.
     */
    protected int visibleOptionNum;


    private Context mContext;

    private LinearLayout rightOptionsLayout;


    public HFCustomTitleView(Context context) {
        this.mContext = context;
        // The Activity's content view is passed as parent only so the inflater can resolve the
        // root's layout params. Because attachToRoot is false, attaching the view is left to
        // whoever calls getContentView. A non-Activity context inflates with no parent.
        ViewGroup rootViewGroup = null;
        if (mContext instanceof Activity && ((Activity) mContext).getWindow() != null) {
            rootViewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        }
        contentView = (TitleBarFrameLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.mriver_top_navigation_bar_new, rootViewGroup, false);
        statusBarAdjustView = contentView.findViewById(R.id.ht_h5_status_bar_adjust_view);
        mDivider = contentView.findViewById(R.id.hf_h5_h_divider_intitle);
        tvTitle = contentView.findViewById(R.id.hf_h5_tv_title);
        btBack = contentView.findViewById(R.id.hf_h5_tv_nav_back);
        btBack.setOnClickListener(this);
        rightOptionsLayout = contentView.findViewById(R.id.hf_h5_nav_options);

        btBack.setOnClickListener(v -> mTitleEventDispatcher.onBackPressed());

        ivAppletMoreOpen = contentView.findViewById(R.id.iv_applet_more_open);
        // Each click builds and shows a new bottom dialog.
        ivAppletMoreOpen.setOnClickListener(v -> {
            new AppletBottomDialog(mContext).show();
        });

    }

    @Override
    public void setStatusBarColor(int color) {
        // Sizes the spacer view to the real status bar height so the title content sits below it.
        // Nothing changes when status bar tinting is unsupported or the height reads 0.
        if (!StatusBarUtils.isSupport()) {
            return;
        }

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
        if (statusBarHeight == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarAdjustView.setLayoutParams(layoutParams);
        statusBarAdjustView.setVisibility(View.VISIBLE);
        try {
            // The cast assumes the context is an Activity. Any failure, including a failed cast,
            // is only logged, and the spacer stays visible.
            StatusBarUtils.setTransparentColor((Activity) mContext, color);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        contentView.getContentBgView().setColor(color);
    }

    @Override
    public void setAlpha(int alpha, boolean supportTransTitle) {
        // Only alpha is applied; supportTransTitle is not consulted.
        contentView.getContentBgView().setAlpha(alpha);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setTitle(String title) {
        // A null title or a URL leaves the previous title in place rather than clearing it.
        if (null != title && enableSetTitle(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }


    private boolean enableSetTitle(String title) {
        if (title.startsWith("http://") || title.startsWith("https://")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setTitleImage(Bitmap iconMark, String targetUrl) {

    }

    @Override
    public void showTitleLoading(boolean isShowLoadingView) {

    }

    @Override
    public void showBackButton(boolean isShowBackBtn) {
        MPLogger.debug(TAG, "back button: " + isShowBackBtn);
        // GONE rather than INVISIBLE, so the hidden button also frees its space.
        btBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOptionMenu(boolean isShowOptionBtn) {
        MPLogger.debug(TAG, "option button: " + isShowOptionBtn);
        rightOptionsLayout.setVisibility(isShowOptionBtn ? View.VISIBLE : View.GONE);
    }

    @Override

    public View getDivider() {
        return mDivider;
    }


    @Override
    public void setOptionMenu(Bitmap optionMenuIcon) {
        // The icon goes to the button at index 1.
        visibleOptionNum = 2;
        setButtonIcon(optionMenuIcon, 1);
    }

    protected void setButtonIcon(Bitmap btIcon, int index) {
        if (isOutOfBound(index, btIconList.size()))
            return;
        ImageButton imageButton = btIconList.get(index);
        imageButton.setImageBitmap(btIcon);
    }

    /**
     * True when the list is empty or smaller than num. For size 0 any index counts as out of
     * bound; for size 3 and index 1 it does not.
     */
    protected boolean isOutOfBound(int num, int size) {
        return size == 0 ||
                size < num;
    }

    @Override
    public View getOptionMenuContainer(int position) {
        return null;
    }

    @Override
    public View getOptionMenuContainer() {
        return null;
    }

    @Override
    public boolean isShowHomeButton() {
        return false;
    }

    @Override
    public void showHomeButton(boolean isShowHome) {
        MPLogger.debug(TAG, "home button: " + isShowHome);
    }

    @Override
    public void setPage(Page page) {

    }

    @Override
    public void setTitleEventDispatcher(ITitleEventDispatcher eventDispatcher) {
        mTitleEventDispatcher = eventDispatcher;
    }

    @Override
    public void addCapsuleButtonGroup(View capsuleGroup) {
        // Removes everything in the right options area before adding the group, so calling this
        // again leaves only the latest group.
        if (rightOptionsLayout != null) {
            rightOptionsLayout.removeAllViews();
            rightOptionsLayout.addView(capsuleGroup);
        }
    }

    @Override
    public void setTitlePenetrate(boolean isPenetrate) {
        // Penetrating means touches pass through to the page, so the frame blocks touches only
        // when isPenetrate is false.
        contentView.setPreventTouchEvent(!isPenetrate);
    }

    @Override
    public void applyTheme(TitleBarTheme theme) {
        if (theme == TitleBarTheme.DARK) {

        } else if (theme == TitleBarTheme.LIGHT) {

        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onClick(View v) {
        // Handles the back button only, and ignores the click while no dispatcher is set.
        if (v.equals(btBack)) {
            if (mTitleEventDispatcher != null)
                mTitleEventDispatcher.onBackPressed();
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

}

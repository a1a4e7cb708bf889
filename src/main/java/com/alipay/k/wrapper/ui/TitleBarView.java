/*
 * Builds the title bar view from an inflated layout holding a title text, a back button drawn with
 * an icon font, and a divider. attachPage pads the top by the status bar height when an immersive
 * status bar applies, and stores the handler that onClick forwards title and back taps to.
 * setBackgroundColor picks a dark or white title color from the luminance of the new color.
 */
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.alibaba.ariver.app.api.ui.StateListUtils;
import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.KEnvironment;
import com.alipay.k.KPage;
import com.alipay.k.ui.KTitleView;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * KApp 通用 title bar
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-k", Product = ":android-phone-wallet-k", Level = "product")
final class TitleBarView implements View.OnClickListener, KTitleView {
    private TextView titleText;
    private TextView backIcon;
    private ViewGroup rootView;
    private KTitleView.KTitleEventHandler eventHandler;
    private View divider;
    /**
     * Records whether the title currently uses the dark color, so setBackgroundColor recolors text
     * only when the light/dark choice flips; because it starts true, a first light background
     * changes no text.
     */
    private boolean darkText = true;

    TitleBarView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(O.layout.ariver_titlebar, null, false);
        titleText = rootView.findViewById(O.id.ariver_title);
        backIcon = rootView.findViewById(O.id.ariver_icon);
        // The back icon is a TextView, so its glyph comes from its text rendered in the font
        // loaded from assets, and its color from a state list built on 0xff111111.
        backIcon.setTypeface(Typeface.createFromAsset(context.getAssets(), "mrv_titlebar.ttf"));
        backIcon.setTextColor(StateListUtils.getStateColor(0xff111111));
        divider = rootView.findViewById(O.id.title_divider);
        titleText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public final void attachPage(KPage page, KTitleView.KTitleEventHandler handler) {
        // The adjust view is resized only when the environment supports an immersive status bar
        // and the noStatusBar scene param is not YES in any letter case; otherwise it keeps its
        // layout height.
        if (KEnvironment.supportsImmersiveStatusBar() && !"YES".equalsIgnoreCase(page.getApp().getSceneParams().getString("noStatusBar"))) {
            View adjustView = rootView.findViewById(O.id.ariver_adjust_view);
            // fill adjust height in status bar height
            adjustView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KEnvironment.getStatusBarHeight(rootView.getContext())));
        }
        this.eventHandler = handler;
    }

    @Override
    public final View getContent() {
        return rootView;
    }

    @Override
    public final void setBackgroundColor(int color) {
        // Casts the root background to ColorDrawable, so the background must be a plain color. An
        // unchanged color skips the text check, but the background is still set again below.
        if (color != ((ColorDrawable) rootView.getBackground()).getColor()) {
            // Luminance runs from 0 to 1. White (1.0) gives dark text and black (0) gives white
            // text. Pure red (about 0.21) is under 0.25, so it also gets white text.
            boolean lightBackground = ColorUtils.calculateLuminance(color) > 0.25;
            if (lightBackground != darkText) {
                darkText = lightBackground;
                titleText.setTextColor(lightBackground ? 0xff111111 : Color.WHITE);
            }
        }
        rootView.setBackgroundColor(color);
    }

    @Override
    public final int getBackgroundColor() {
        return ((ColorDrawable) rootView.getBackground()).getColor();
    }

    @Override
    public final void setAlpha(int alpha) {
        // Changes only the background drawable's alpha, so the title and icon keep full opacity.
        getContent().getBackground().setAlpha(alpha);
    }

    @Override
    public final String getTitle() {
        return titleText.getText().toString();
    }

    @Override
    public final void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public final void showBackButton(boolean show) {
        backIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final View getDivider() {
        return divider;
    }

    /**
     * eventHandler is read without a null check, so attachPage must run before any title or back
     * tap arrives.
     */
    @Override
    public final void onClick(View v) {
        if (v == titleText) {
            eventHandler.onTitleClick();
        } else if (v == backIcon) {
            eventHandler.onBackPressed();
        }
    }
}

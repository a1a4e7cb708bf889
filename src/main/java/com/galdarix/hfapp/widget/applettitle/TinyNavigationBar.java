/*
 * Builds the custom title bar shown by the H5 container pages. It inflates one layout, finds the
 * title, back, close, home, more-options and tab-bar views, and wires their clicks to the base
 * class page events or to bottom dialogs. The container then drives the bar through the overridden
 * AbsTitleView methods, which set text, colours and visibility on the views found in the
 * constructor. The close button either closes the page or, when a map is stored for the current
 * web view, sends that map to the top page's script instead. The inherited h5Page field supplies
 * the URL and web view that the click handlers use.
 */
package com.galdarix.hfapp.widget.applettitle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5ImageUtil;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.util.StringUtils;
import com.alipay.mobile.nebula.view.AbsTitleView;
import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.AppletBottomDialog;
import com.galdarix.hfapp.design.BrowserBottomDialog;
import com.galdarix.hfapp.js.LocalStoreMPaasH5PageUtil;
import com.galdarix.hfapp.utils.ToastUtil;
import com.mpaas.framework.adapter.api.MPFramework;

import java.util.List;
import java.util.Map;

public class TinyNavigationBar extends AbsTitleView {

    /**
     * Inflated root returned by getContentView; its content background view holds the bar colour
     * that the colour methods read and write.
     */
    private H5TitleBarFrameLayout content;
    private TextView mainTitleView;
    private TextView subTitleView;
    private View btnBack;
    private ImageView closePageView;

    /**
     * Options container; it is shown and hidden together with optionsMore, serves as the popup
     * anchor, and is the menu container for any index other than 1.
     */
    private View optionContainer;

    private View btHome;

    /**
     * More-options image view; a click on it opens the browser bottom dialog, and setOptionMenu
     * loads menu icons into it.
     */
    private View optionsMore;

    private Context context;
    private ImageView ivAppletDataTabBar;

    public TinyNavigationBar(final Context context) {
        this.context = context;
        // The content frame is passed as parent only so the layout params resolve; attachToRoot is
        // false, so the bar is not added to it, and a context that is not an Activity gives a null
        // parent.
        ViewGroup decorView = null;
        if (context instanceof Activity) {
            decorView = (ViewGroup) ((Activity)context).findViewById(android.R.id.content);
        }
        content = (H5TitleBarFrameLayout) LayoutInflater.from(context).inflate(R.layout.h5_new_title_layout, decorView,
                false);
        // The bar starts white; resetTitle later switches it to the accent colour instead.
        content.getContentBgView().setColor(context.getResources().getColor(R.color.white));
        mainTitleView = content.findViewById(R.id.mainTitle);
        subTitleView = content.findViewById(R.id.subTitle);
        btnBack = content.findViewById(R.id.back);
        closePageView = content.findViewById(R.id.h5_page_close);
        closePageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The web view's hash code is the key under which a map may have been stored for
                // this page.
                String tag = String.valueOf(h5Page.getWebView().hashCode());  //通过webview获取

                // When a map is stored for this web view, the page is not closed here; the stored
                // map is sent to script instead.
                if (LocalStoreMPaasH5PageUtil.icContainsKey(tag)) {  //通过key去找map

                    Map<String, Object> oamap=(Map<String, Object>) LocalStoreMPaasH5PageUtil.getValue(tag);  //通过key得到map

                    // Payload sent to script: result_code 1, an empty msg, and the stored map
                    // under content.
                    JSONObject json = new JSONObject();
                    json.put("result_code", 1);
                    json.put("msg", "");
                    json.put("content", oamap);

                    // The data goes to the container's current top page, looked up at click time,
                    // which can differ from this bar's own page; with no top page nothing is sent
                    // and nothing is closed.
                    H5Service service = (H5Service) MPFramework.getExternalService(H5Service.class.getName());
                    H5Page topH5Page = service.getTopH5Page();
                    if (topH5Page!=null) {
                        Log.e("oajs","uploadSuccess callback applet");
                        topH5Page.getBridge().sendDataWarpToWeb("closeCallHandle", json, new H5CallBack() {
                            @Override
                            public void onCallBack(JSONObject jsonObject) {
                                Log.e("oajs","onCallBack 我收到了js的回调");
                                if (jsonObject != null){
                                    Log.e("oajs","onCallBack 我收到了js的回调" + jsonObject.toJSONString());
                                }
                                ToastUtil.show(context,"我收到了js的回调！",0);

                            }
                        });
                    }

                } else {
                    // No map is stored for this web view, so the base class close event runs.
                    invokePageCloseEvent();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokePageBackEvent();
            }
        });

        optionContainer = content.findViewById(R.id.options);

        btHome = content.findViewById(R.id.home);

        // Top padding equal to the status bar height keeps the bar's controls clear of the status
        // bar area.
        content.setPadding(0, H5StatusBarUtils.getStatusBarHeight(context), 0, 0);

        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeHomeClickEvent();
            }
        });
        optionsMore = content.findViewById(R.id.iv_options_more);
        optionsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its reload listener are created before the URL checks, so every
                // path that shows the dialog has the listener attached.
                final BrowserBottomDialog browserBottomDialog = new BrowserBottomDialog(context, h5Page.getUrl());
                browserBottomDialog.setRefreshListener(new BrowserBottomDialog.RefreshWebViewListener() {
                    @Override
                    public void reloadUrl() {
                        h5Page.getWebView().reload();
                    }
                });

                String url = h5Page.getUrl();
                // An empty URL returns without showing any dialog; an unparsable URL, or one
                // without a host, shows the dialog with all of its entries.
                if( StringUtils.isEmpty(url)){
                    return;
                }
                Uri uri = Uri.parse(url);
                if(uri == null){
                    browserBottomDialog.show();
                    return;
                }
                String host = uri.getHost();

                if( StringUtils.isEmpty(host)){
                    browserBottomDialog.show();
                    return;
                }

                // For this one fixed host, the open-in-browser and copy entries are hidden before
                // the dialog is shown.
                if(host.equals("office.example")){
                    browserBottomDialog.controlBrowserOpenView(false);
                    browserBottomDialog.controlCopyView(false);
                }

                browserBottomDialog.show();
            }
        });

        ivAppletDataTabBar = content.findViewById(R.id.iv_applet_tabbar_data);
        // Hidden at creation; nothing in this class makes it visible again.
        ivAppletDataTabBar.setVisibility(View.GONE);
        ivAppletDataTabBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("导航栏增加","被点击");

                final AppletBottomDialog appletBottomDialog = new AppletBottomDialog(context);
                appletBottomDialog.show();
            }
        });
    }

    @Override
    public int getBackgroundColor() {
        return content.getContentBgView().getColor();
    }

    @Override
    public void setBackgroundAlphaValue(int value) {
        content.getContentBgView().setAlpha(value);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the RGB bits are tested. Any white at any alpha, such as 0xFFFFFFFF or 0x80FFFFFF,
        // gets black title text, and every other colour, even 0xFFFFFFFE, gets white text.
        if ((color & 0x00FFFFFF) == 0x00FFFFFF) {
            mainTitleView.setTextColor(Color.BLACK);
        } else {
            mainTitleView.setTextColor(Color.WHITE);
        }
        content.getContentBgView().setColor(color);
        // Raises the base class title-bar-changed notification once the new colour is set.
        notifyTitleBarChanged();
    }

    @Override
    public void setTitleImage(Bitmap bitmap) {
    }

    @Override
    public void setTitle(String title) {
        mainTitleView.setText(title);
    }

    @Override
    public void setSubTitle(String title) {
        subTitleView.setText(title);
    }

    @Override
    public TextView getMainTitleView() {
        return mainTitleView;
    }

    @Override
    public TextView getSubTitleView() {
        return subTitleView;
    }

    @Override
    public String getTitle() {
        return mainTitleView.getText().toString();
    }

    @Override
    public void resetTitle() {
        // Resets only the background, to the accent colour rather than the constructor's white;
        // the title text and its colour stay as they are.
        content.getContentBgView().setColor(
                context.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void showTitleLoading(boolean show) {
    }

    @Override
    public void showCloseButton(boolean show) {
        if (show) {
            closePageView.setVisibility(View.VISIBLE);
        } else {
            closePageView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void showBackButton(boolean show) {
        Log.e("小程序返回键",String.valueOf(show));
        if (show) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackHome(boolean show) {
        if (show) {
            btHome.setVisibility(View.VISIBLE);
        } else {
            btHome.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOptionMenu(boolean show) {
        Log.e("showOptionMenu",String.valueOf(show));
        // The options container and the more-options view always share one visibility.
        if (show) {
            optionContainer.setVisibility(View.VISIBLE);
        } else {
            optionContainer.setVisibility(View.GONE);
        }

        if (show) {
            optionsMore.setVisibility(View.VISIBLE);
        } else {
            optionsMore.setVisibility(View.GONE);
        }
    }

    @Override
    public View getPopAnchor() {
        return optionContainer;
    }

    @Override
    public View getOptionMenuContainer(int index) {
        // Index 1 maps to the more-options view; every other index, including 0 and negative
        // values, maps to the options container.
        if (index == 1) {
            return optionsMore;
        } else {
            return optionContainer;
        }

    }

    @Override
    public void setOptionMenu(boolean showLoading, boolean isTextStyle, boolean isTinyApp, List<AbsTitleView.MenuData> data) {
        // Looks at most at the first two menu entries and stops at the first index past the end of
        // the list.
        for (int i = 0; i < 2; i++) {
            if (i < data.size()) {
                MenuData menuData = data.get(i);
                if (isTinyApp) {
                    String iconUrl = menuData.getIcon();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // The load is asynchronous, and both entries write into the same
                        // more-options image, so when two icons are given, the one whose load
                        // finishes last is shown.
                        H5ImageUtil.loadImage(iconUrl, new H5ImageListener() {

                            @Override
                            public void onImage(Bitmap bitmap) {
                                ImageView imageView;
                                // optionsMore itself has this id, so findViewById returns
                                // optionsMore.
                                imageView  = optionsMore.findViewById(R.id.iv_options_more);
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }

                continue;
            }
            break;
        }
    }

}

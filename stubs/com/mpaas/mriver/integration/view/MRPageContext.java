// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.MRPageContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page context of the stand-in container
package com.mpaas.mriver.integration.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy;
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's context in its activity: the title view from the app's TitleViewFactoryProxy (its back
 * button goes back in the app) above a blank page area (the stand-in runs no JS), the splash from
 * its SplashViewFactoryProxy over the page area (with the app's name, from when the page is on
 * screen until the app has loaded), a loading view, and on the title the container's capsule whose
 * "more" button opens the menu the app's MRTinyMenuProxy makes. The app's screen (MRAppActivity)
 * shows getView().
 */
public class MRPageContext implements PageContext {
    private final Activity activity;
    private final ITitleView titleView;
    private final ISplashView splashView;
    private final LoadingView loadingView;
    private final TitleBar titleBar;
    private final LinearLayout view;
    private final FrameLayout pageArea;
    private ITinyMenuPopupWindow menuWindow;

    public MRPageContext(Activity activity, App app, Page page) {
        this.activity = activity;
        TitleViewFactoryProxy titleFactory = RVProxy.get(TitleViewFactoryProxy.class);
        titleView = activity != null && titleFactory != null ? titleFactory.createTitle(activity, app) : null;
        AppModel model = MriverResource.getAppModel(app.getAppId());
        String name = model != null && model.getAppInfoModel() != null ? model.getAppInfoModel().getName() : app.getAppId();
        if (titleView != null) {
            titleView.setPage(page);
            titleView.setTitle(name);
            titleView.setTitleEventDispatcher(() -> app.backPressed());
            MRTinyMenuProxy menuProxy = RVProxy.get(MRTinyMenuProxy.class);
            if (menuProxy != null) {
                android.widget.ImageView more = new android.widget.ImageView(activity);
                more.setContentDescription("more");
                more.setImageResource(android.R.drawable.ic_menu_more);
                more.setOnClickListener(v -> showMenu(menuProxy, app, page));
                titleView.addCapsuleButtonGroup(more);
            }
        }
        SplashViewFactoryProxy splashFactory = RVProxy.get(SplashViewFactoryProxy.class);
        splashView = activity != null && splashFactory != null ? splashFactory.createSplashView(activity) : null;
        view = activity != null ? new LinearLayout(activity) : null;
        pageArea = activity != null ? new FrameLayout(activity) : null;
        if (view != null) {
            view.setOrientation(LinearLayout.VERTICAL);
            if (titleView != null) {
                view.addView(titleView.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.addView(pageArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (splashView != null) {
            EntryInfo info = new EntryInfo();
            info.title = name;
            info.iconUrl = model != null && model.getAppInfoModel() != null ? model.getAppInfoModel().getLogo() : null;
            splashView.updateLoadingInfo(info);
            pageArea.addView(splashView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // runs once the page is on screen; the stand-in has loaded the app before
            pageArea.post(() -> {
                splashView.onStart();
                splashView.onStop();
                pageArea.removeView(splashView.getView());
            });
        }
        loadingView = activity != null ? new LoadingView(activity) : null;
        titleBar = new TitleViewBar();
    }

    /** The capsule's "more": the app's menu window for this page (made once), shown over the activity. */
    private void showMenu(MRTinyMenuProxy menuProxy, App app, Page page) {
        if (menuWindow == null) {
            menuWindow = menuProxy.createTinyMenuPopupWindow(activity, new TinyMenuViewModel() {
                @Override
                public String getAppId() {
                    return app.getAppId();
                }

                @Override
                public Page getPage() {
                    return page;
                }

                @Override
                public void invokeAction(TinyMenuItemData item) {
                    // The stand-in container has no menu items of its own to act on.
                }

                @Override
                public List<TinyMenuItemData> updateDisplayList() {
                    return new ArrayList<>();
                }
            });
        }
        menuWindow.showMenu(activity);
    }

    public ITitleView getTitleView() {
        return titleView;
    }

    public ISplashView getSplashView() {
        return splashView;
    }

    /** The title view above the page area, as a screen shows the page. */
    public View getView() {
        return view;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ViewGroup getContentView() {
        return pageArea;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public ErrorView getErrorView() {
        return null;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public PageContainer getPageContainer() {
        return null;
    }

    @Override
    public IEmbedViewManager getEmbedViewManager() {
        return null;
    }

    @Override
    public void applyTransparentTitle(boolean transparent) {
    }

    @Override
    public void destroy() {
        if (splashView != null) {
            splashView.onExit();
        }
        if (titleView != null) {
            titleView.onRelease();
        }
    }

    /** The TitleBar face of the app's title view. */
    private final class TitleViewBar implements TitleBar {
        private String title;
        private String subTitle;
        private String transparentTitle;
        private int color;

        @Override
        public View getContent() {
            return titleView == null ? null : titleView.getContentView();
        }

        @Override
        public void attachPage(Page page) {
            if (titleView != null) {
                titleView.setPage(page);
            }
        }

        @Override
        public void setTitle(String title, String subTitle, String imageTitle, String transparentTitle, boolean fromJs) {
            this.title = title;
            this.subTitle = subTitle;
            this.transparentTitle = transparentTitle;
            if (titleView != null) {
                titleView.setTitle(title);
            }
        }

        @Override
        public String getTitle() {
            return titleView != null ? titleView.getTitle() : title;
        }

        @Override
        public String getSubTitle() {
            return subTitle;
        }

        @Override
        public String getTransparentTitle() {
            return transparentTitle;
        }

        @Override
        public android.graphics.Bitmap getImgTitle() {
            return null;
        }

        @Override
        public View getDivider() {
            return titleView == null ? null : titleView.getDivider();
        }

        @Override
        public void setDivider(View divider) {
        }

        @Override
        public void setTitleColor(int color, boolean isTransparent, boolean fromJs) {
            this.color = color;
        }

        @Override
        public int getTitleColor() {
            return color;
        }

        @Override
        public void showBackButton(boolean show) {
            if (titleView != null) {
                titleView.showBackButton(show);
            }
        }

        @Override
        public void showTitleLoading(boolean show) {
            if (titleView != null) {
                titleView.showTitleLoading(show);
            }
        }

        @Override
        public void showOptionMenu(boolean show) {
            if (titleView != null) {
                titleView.showOptionMenu(show);
            }
        }

        @Override
        public void setTransparentTitle(String transparentTitle) {
            this.transparentTitle = transparentTitle;
        }

        @Override
        public void onDestroy() {
        }
    }
}

// Stand-in for the mini-program container's com.alibaba.ariver.app.activity.DefaultFragmentManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page fragment manager
package com.alibaba.ariver.app.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.mpaas.mriver.integration.app.MRAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages shown in an activity's fragment container. A page of an app type with a
 * MRAppManager.NodeFactory is shown there with the factory's title bar above its page container.
 */
public class DefaultFragmentManager implements IFragmentManager {
    private final App app;
    private final int containerId;
    private final FragmentActivity activity;
    private final List<Page> pages = new ArrayList<>();

    public DefaultFragmentManager(App app, int containerId, FragmentActivity activity) {
        this.app = app;
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public void pushPage(Page page) {
        if (pages.contains(page)) {
            return;
        }
        pages.add(page);
        MRAppManager.NodeFactory factory = MRAppManager.nodeFactory(app.getSceneParams());
        ViewGroup container = activity == null ? null : (ViewGroup) activity.findViewById(containerId);
        if (factory == null || container == null) {
            return;
        }
        TitleBar titleBar = factory.createTitleBar(activity, app, page);
        PageContainer pageContainer = factory.createPageContainer(activity, app, page);
        LinearLayout pageView = new LinearLayout(activity);
        pageView.setOrientation(LinearLayout.VERTICAL);
        if (titleBar != null && titleBar.getContent() != null) {
            pageView.addView(titleBar.getContent(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (pageContainer != null) {
            pageView.addView(pageContainer.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        page.bindContext(new ShownPageContext(activity, pageView, titleBar, pageContainer));
        if (titleBar != null) {
            titleBar.attachPage(page);
        }
        if (pageContainer != null) {
            pageContainer.attachPage(page);
            if (page.getRender() != null && page.getRender().getView() != null) {
                pageContainer.addRenderView(page.getRender().getView());
            }
        }
        // Unlike the library's manager, which shows each page in a fragment of its own, this stub
        // creates no fragment. The new page's views replace whatever the container showed, so
        // earlier pages remain only in the list.
        container.removeAllViews();
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void release() {
        pages.clear();
    }

    public List<Page> getPages() {
        return pages;
    }

    /** The views a page is shown with. */
    private static final class ShownPageContext implements PageContext {
        private final Activity activity;
        private final ViewGroup contentView;
        private final TitleBar titleBar;
        private final PageContainer pageContainer;

        ShownPageContext(Activity activity, ViewGroup contentView, TitleBar titleBar, PageContainer pageContainer) {
            this.activity = activity;
            this.contentView = contentView;
            this.titleBar = titleBar;
            this.pageContainer = pageContainer;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public ViewGroup getContentView() {
            return contentView;
        }

        @Override
        public LoadingView getLoadingView() {
            return null;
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
            return pageContainer;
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
            if (titleBar != null) {
                titleBar.onDestroy();
            }
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
    }
}

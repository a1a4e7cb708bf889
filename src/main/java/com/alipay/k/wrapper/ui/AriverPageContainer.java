/*
 * Page container that wraps each page's render view in a PullContainer inside a FrameLayout,
 * giving pull-down bounce and pull-to-refresh. attachPage reads the page's start parameters to
 * turn these on and links the pull events to the render. For cube-rendered pages it also feeds the
 * render's over-scroll into the pull container. addRenderView sets the render view as the pull
 * container's content, and the other methods pass straight through to the PullContainer.
 */
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubecore.api.CKView;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.IPullable;
import com.mpaas.mriver.engine.cube.view.NXBaseViewCubeView;
import com.mpaas.mriver.integration.view.content.H5PullFinishListener;
import com.mpaas.mriver.integration.view.content.IPullHeaderCreator;
import com.mpaas.mriver.integration.view.content.IPullHeaderView;
import com.mpaas.mriver.integration.view.content.IPullableStateObserver;
import com.mpaas.mriver.integration.view.content.PullContainer;
import com.mpaas.mriver.integration.view.content.PullHeader;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public class AriverPageContainer implements PageContainer, IPullable {

    private ViewGroup container;
    private PullContainer pullContainer;
    private boolean canPullDown;
    private boolean canRefresh;
    private Page mNebulaPage;

    public AriverPageContainer(Context context, App app){
        // The FrameLayout is what getView returns, and the pull container fills all of it.
        container = new FrameLayout(context);
        pullContainer = new PullContainer(context);
        pullContainer.setHeaderCreator(new IPullHeaderCreator() { // 创建下拉头
            @Override
            public IPullHeaderView createHeader(Context context, ViewGroup viewGroup) {

                // A new PullHeader is built each time the container asks for one.
                return new PullHeader(context, viewGroup);
            }
        });
        container.addView(pullContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void attachPage(final Page page) {
        mNebulaPage =  page;
        // Only cube renders are hooked up here; for other renders the pull container gets no
        // over-scroll input from this method.
        if(page.getRender() instanceof NXBaseViewCubeView){
            NXBaseViewCubeView baseViewCubeView = (NXBaseViewCubeView)page.getRender();
            baseViewCubeView.getCkView().setOverScrollListener(new CKView.CKOverScrollListener(){
                @Override
                public void onOverScroll(int deltaX, int deltaY) {
                    // Only the two deltas are forwarded, and the two trailing values are passed as
                    // zero.
                    pullContainer.onOverScrolled(deltaX, deltaY, 0, 0);
                }
            });
        }
        pullContainer.setPullStateObserver(new IPullableStateObserver() { // 状态监测器
            @Override
            public void onOpen() {
            }

            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onOver() {
            }

            @Override
            public void onLoading() {
                // When refresh starts, the render gets a "firePullToRefresh" event with from set
                // to "manual"; nothing is sent if the page has no render.
                if(mNebulaPage.getRender() !=null ){
                    JSONObject object = new JSONObject();
                    object.put("from", "manual");
                    MREngineUtils.sendToRender(mNebulaPage.getRender(), "firePullToRefresh", object, null);
                }
            }

            @Override
            public void beforeCollapseAnimation(H5PullFinishListener h5PullFinishListener) {
                // The finish callback runs at once, so the header collapses without waiting for
                // the page.
                if(h5PullFinishListener != null){
                    h5PullFinishListener.onPullFinish();
                }
            }

            @Override
            public void onRefreshFinish() {
            }

            @Override
            public void onFinish() {
            }
        });
        // pullRefresh defaults to false, and pull-down is on only when allowsBounceVertical is
        // exactly "YES", with "NO" as the default. A page with neither parameter can neither pull
        // nor refresh.
        canRefresh = BundleUtils.getBoolean(page.getStartParams(),"pullRefresh", false);
        String allowsBounceVertical = BundleUtils.getString(page.getStartParams(), "allowsBounceVertical", "NO");
        canPullDown = "YES".equals(allowsBounceVertical);
        pullContainer.setCanPull(canPullDown);
        pullContainer.setCanRefresh(canRefresh);
    }

    @Override
    public void addRenderView(View view) {
        KLogger.d("AriverPageContainer", "addRenderView " + view);
        // The render view is made to fill the pull container, replacing any layout params it had.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        pullContainer.setContentView(view);
    }

    @Override
    public ViewGroup getView() {
        return container;
    }

    @Override
    public void startPullToRefresh() {
        pullContainer.startPullToRefresh();
    }

    @Override
    public void restorePullToRefresh() {
        pullContainer.restorePullToRefresh();
    }

    @Override
    public void setCanPullDown(boolean canPullDown) {
        // A call after attachPage overrides the value taken from the start parameters.
        this.canPullDown = canPullDown;
        pullContainer.setCanPull(canPullDown);
    }

    @Override
    public void setBackgroundColor(int color) {
        pullContainer.setBackgroundColor(color);
    }
}

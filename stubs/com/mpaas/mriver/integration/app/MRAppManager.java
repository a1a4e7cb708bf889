// Stand-in for the mini-program container's com.mpaas.mriver.integration.app.MRAppManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the container app manager
package com.mpaas.mriver.integration.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeInstance;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.mpaas.mriver.engine.cube.CubeEngineProxyImpl;
import com.mpaas.mriver.integration.view.MRPageContext;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts apps: an app node and its first page (startParams "page", else its entry "url", else
 * "index") are made from the start bundle, bound to the launching activity, put on the app stack, and the lifecycle points
 * (create, start, load result, page init, resume) are fired, and the app is opened on the container's
 * screen (MRAppActivity), which hosts it from then on. Exiting takes the app off the stack.
 * An app type (sceneParams "appType") with a registered NodeFactory gets its app and page nodes
 * from that factory. A NATIVE_CUBE (K) app's Cube engine (CubeEngineProxyImpl) is on EngineStack while it runs.
 */
public class MRAppManager extends NodeInstance implements AppManager {
    private final Stack<App> appStack = new Stack<>();
    private WeakReference<Context> launchContext = new WeakReference<>(null);
    private static final Map<String, NodeFactory> NODE_FACTORIES = new ConcurrentHashMap<>();

    /** Makes the app and page nodes of one app type, and the title bar and container of its pages. */
    public interface NodeFactory {
        AppNode createApp(AppManager appManager);

        Page createPage(App app, String pageURI, Bundle startParams, Bundle sceneParams);

        default TitleBar createTitleBar(Context context, App app, Page page) {
            return null;
        }

        default PageContainer createPageContainer(Context context, App app, Page page) {
            return null;
        }
    }

    public static void registerNodeFactory(String appType, NodeFactory factory) {
        NODE_FACTORIES.put(appType, factory);
    }

    public static NodeFactory nodeFactory(Bundle sceneParams) {
        String appType = sceneParams == null ? null : sceneParams.getString("appType");
        return appType == null ? null : NODE_FACTORIES.get(appType);
    }

    public MRAppManager() {
        super(null);
    }

    public void setLaunchContext(Context context) {
        launchContext = new WeakReference<>(context);
    }

    @Override
    public Stack<App> getAppStack() {
        return appStack;
    }

    @Override
    public App preCreateApp(String appId, Bundle startParams, Bundle sceneParams) {
        NodeFactory factory = nodeFactory(sceneParams);
        AppNode app = factory != null ? factory.createApp(this) : new MRApp(this);
        app.init(appId, startParams, sceneParams);
        return app;
    }

    @Override
    public App startApp(String appId, Bundle startParams, Bundle sceneParams) {
        Bundle start = startParams != null ? startParams : new Bundle();
        App app = preCreateApp(appId, start, sceneParams);
        pushChild(app);
        appStack.push(app);
        if ("NATIVE_CUBE".equals(app.getAppType())) {
            EngineStack.getInstance().push(new CubeEngineProxyImpl(app));
        }
        ExtensionPoint.as(AppCreatePoint.class).node(app).create().onAppCreate(app);
        final Context context = launchContext.get();
        app.bindContext(new AppContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        String pageUri = start.getString("page");
        if (pageUri == null || pageUri.isEmpty()) {
            pageUri = start.getString("url");
        }
        if (pageUri == null || pageUri.isEmpty()) {
            pageUri = "index";
        }
        NodeFactory factory = nodeFactory(sceneParams);
        Page page = factory != null ? factory.createPage(app, pageUri, start, app.getSceneParams())
                : new PageNode(app, pageUri, start, app.getSceneParams());
        Activity activity = context instanceof Activity ? (Activity) context : null;
        page.bindContext(new MRPageContext(activity, app, page));
        if (app instanceof AppNode) {
            ((AppNode) app).pushPage(page);
        } else {
            app.pushChild(page);
        }
        app.start();
        if (factory == null && context != null) {
            // the container's own screen hosts the app from now on
            Intent screen = new Intent(context, MRAppActivity.class).putExtra(MRAppActivity.EXTRA_START_TOKEN, app.getStartToken());
            context.startActivity(context instanceof Activity ? screen : screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return app;
    }

    @Override
    public App findApp(long nodeId) {
        for (App app : appStack) {
            if (app.getNodeId() == nodeId) {
                return app;
            }
        }
        return null;
    }

    @Override
    public App findAppByToken(long startToken) {
        for (App app : appStack) {
            if (app.getStartToken() == startToken) {
                return app;
            }
        }
        return null;
    }

    @Override
    public App findAppByAppId(String appId) {
        for (int i = appStack.size() - 1; i >= 0; i--) {
            App app = appStack.get(i);
            if (appId != null && appId.equals(app.getAppId())) {
                return app;
            }
        }
        return null;
    }

    @Override
    public App findTopApp() {
        return appStack.isEmpty() ? null : appStack.peek();
    }

    @Override
    public App findTopAppById(String appId) {
        App top = findTopApp();
        return top != null && appId != null && appId.equals(top.getAppId()) ? top : null;
    }

    @Override
    public void exitApp(long nodeId) {
        App app = findApp(nodeId);
        if (app != null) {
            appStack.remove(app);
            removeChild(app);
            RVEngine engine = EngineStack.getInstance().getByNode(app);
            if (engine != null) {
                EngineStack.getInstance().remove(engine);
                engine.destroy();
            }
            if (!app.isExited()) {
                app.exit();
            }
        }
    }

    @Override
    public InstanceType getInstanceType() {
        return InstanceType.MPAAS;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Node getParentNode() {
        return null;
    }
}

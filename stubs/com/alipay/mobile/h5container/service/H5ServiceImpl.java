// Stand-in for the mini-program container's com.alipay.mobile.h5container.service.H5ServiceImpl (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 container
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The H5 container: sessions of pages opened by MPNebula.startUrl/startApp, the plugins registered
 * (MPNebula.registerH5Plugin), one instance of each kept by the service; a page's call goes as an
 * H5Event to the plugins whose filter (onPrepare, plus the registered events) has the action,
 * until one handles it. Answers (sendBridgeResult) and events sent to the page
 * (sendDataWarpToWeb) are recorded on the page. A page's WebView takes the user agent of the
 * H5UaProvider set in H5Utils.
 */
public class H5ServiceImpl implements H5Service {
    private static final H5ServiceImpl INSTANCE = new H5ServiceImpl();

    private final Stack<H5Session> sessions = new Stack<>();
    private final Map<String, String[]> pluginConfigs = new LinkedHashMap<>();
    private final Map<String, H5Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, H5EventFilter> filters = new LinkedHashMap<>();

    public static H5ServiceImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPlugin(String className, String[] events) {
        pluginConfigs.put(className, events != null ? events : new String[0]);
    }

    private synchronized void loadPlugins(H5Page page) {
        for (Map.Entry<String, String[]> e : pluginConfigs.entrySet()) {
            if (plugins.containsKey(e.getKey())) {
                continue;
            }
            try {
                H5Plugin plugin = (H5Plugin) Class.forName(e.getKey()).getDeclaredConstructor().newInstance();
                plugin.onInitialize(page);
                H5EventFilter filter = new H5EventFilter();
                plugin.onPrepare(filter);
                for (String event : e.getValue()) {
                    filter.addAction(event);
                }
                plugins.put(e.getKey(), plugin);
                filters.put(e.getKey(), filter);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create H5 plugin " + e.getKey(), ex);
            }
        }
    }

    /** The actions the registered plugins handle. */
    public synchronized List<String> getActions() {
        List<String> out = new ArrayList<>();
        for (H5EventFilter f : filters.values()) {
            out.addAll(f.actions());
        }
        return out;
    }

    public synchronized Page openPage(String url, Bundle params) {
        Session session = new Session(params != null ? params : new Bundle());
        Page page = new Page(session, url, currentActivity());
        session.pages.add(page);
        sessions.push(session);
        loadPlugins(page);
        return page;
    }

    private static Activity currentActivity() {
        return MRAppUtil.getTopActivity();
    }

    @Override
    public synchronized H5Page getTopH5Page() {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            List<H5Page> pages = sessions.get(i).getPages();
            if (!pages.isEmpty()) {
                return pages.get(pages.size() - 1);
            }
        }
        return null;
    }

    @Override
    public Stack<H5Session> getSessions() {
        return sessions;
    }

    /** Sends a page's call to the plugins; false when none handled it. */
    public boolean dispatch(Page page, String action, JSONObject param) {
        H5Event event = new H5Event(action, param, page, page.activity);
        List<H5Plugin> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, H5Plugin> e : plugins.entrySet()) {
                if (filters.get(e.getKey()).hasAction(action)) {
                    targets.add(e.getValue());
                }
            }
        }
        for (H5Plugin p : targets) {
            if (p.interceptEvent(event, page.bridgeContext) || p.handleEvent(event, page.bridgeContext)) {
                return true;
            }
        }
        return false;
    }

    /** Closes the H5 apps started with appId (all of them when appId is null), with their pages. */
    public void finishApps(String appId) {
        List<H5Page> pages = new ArrayList<>();
        synchronized (this) {
            for (H5Session session : sessions) {
                if (appId == null || appId.equals(session.getParams().getString("appId"))) {
                    pages.addAll(session.getPages());
                }
            }
        }
        for (H5Page page : pages) {
            page.exitPage();
        }
    }

    synchronized void close(Page page) {
        page.session.pages.remove(page);
        if (page.session.pages.isEmpty()) {
            sessions.remove(page.session);
        }
    }

    /** A run of an H5 app. */
    public static final class Session implements H5Session {
        private final Bundle params;
        final List<H5Page> pages = new ArrayList<>();

        Session(Bundle params) {
            this.params = params;
        }

        @Override
        public Bundle getParams() {
            return params;
        }

        @Override
        public List<H5Page> getPages() {
            return pages;
        }
    }

    /** An H5 page with its recorded answers and events. */
    public static final class Page implements H5Page {
        private final Session session;
        private final String url;
        private final Activity activity;
        private WebView webView;
        private H5TitleView titleView;
        private boolean exited;
        private final List<JSONObject> results = Collections.synchronizedList(new ArrayList<>());
        private final List<Map.Entry<String, JSONObject>> events = Collections.synchronizedList(new ArrayList<>());
        final H5BridgeContext bridgeContext = new H5BridgeContext() {
            @Override
            public boolean sendBridgeResult(JSONObject result) {
                // This stub only stores the result in the page's list and reports success, so
                // nothing reaches a web page; the real container sends the result back to the
                // page's JavaScript caller. Read the stored results with getResults.
                results.add(result);
                return true;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        private final H5Bridge bridge = new H5Bridge() {
            @Override
            public void sendDataWarpToWeb(String name, JSONObject data, H5CallBack callBack) {
                // This stub only records the event and then answers the callback at once with an
                // empty JSON object. The real container sends the event to the page's JavaScript
                // and passes the page's own answer to the callback.
                events.add(new java.util.AbstractMap.SimpleEntry<>(name, data));
                if (callBack != null) {
                    callBack.onCallBack(new JSONObject());
                }
            }
        };

        Page(Session session, String url, Activity activity) {
            this.session = session;
            this.url = url;
            this.activity = activity;
        }

        /** Calls an action as the page's JavaScript does. */
        public boolean call(String action, JSONObject param) {
            return INSTANCE.dispatch(this, action, param);
        }

        public List<JSONObject> getResults() {
            synchronized (results) {
                return new ArrayList<>(results);
            }
        }

        public List<Map.Entry<String, JSONObject>> getEvents() {
            synchronized (events) {
                return new ArrayList<>(events);
            }
        }

        public Activity getActivity() {
            return activity;
        }

        public void setH5TitleBar(H5TitleView titleView) {
            this.titleView = titleView;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Bundle getParams() {
            return session.params;
        }

        @Override
        public synchronized WebView getWebView() {
            if (webView == null) {
                Context c = activity != null ? activity : MRAppUtil.getAppContext();
                webView = new WebView(c);
                H5UaProvider ua = H5Utils.getProvider(H5UaProvider.class.getName());
                if (ua != null) {
                    webView.getSettings().setUserAgentString(ua.getUa(webView.getSettings().getUserAgentString()));
                }
            }
            return webView;
        }

        @Override
        public H5Bridge getBridge() {
            return bridge;
        }

        /** The page's title bar: the one set, else the container's own plain bar. */
        @Override
        public synchronized H5TitleView getH5TitleBar() {
            if (titleView == null) {
                View bar = new FrameLayout(activity != null ? activity : MRAppUtil.getAppContext());
                titleView = () -> bar;
            }
            return titleView;
        }

        @Override
        public H5Session getSession() {
            return session;
        }

        @Override
        public boolean exitPage() {
            if (exited) {
                return false;
            }
            exited = true;
            INSTANCE.close(this);
            return true;
        }

        public boolean isExited() {
            return exited;
        }
    }
}

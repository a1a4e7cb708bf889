// Stand-in for the mini-program container's com.alibaba.ariver.app.activity.DefaultFragmentManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page fragment manager
package com.alibaba.ariver.app.activity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;

import java.util.ArrayList;
import java.util.List;

/** Keeps the pages shown in an activity's fragment container. */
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
        pages.add(page);
    }

    @Override
    public void release() {
        pages.clear();
    }

    public List<Page> getPages() {
        return pages;
    }
}

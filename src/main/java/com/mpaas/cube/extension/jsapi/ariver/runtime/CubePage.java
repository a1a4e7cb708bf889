/*
 * Defines a page node for one card id that supplies its own render and page context instead of the
 * framework's defaults.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;

public class CubePage extends PageNode {

    private String mCardId;

    public CubePage(App app, String cardId, Bundle startParams, Bundle extra) {
        super(app,cardId, startParams, extra);
        mCardId = cardId;
    }

    @Override
    public Render getRender() {
        // A new CubeRender is built on each call, and setPage is never called on it, so that
        // render's getPage returns null.
        return new CubeRender(mCardId);
    }

    @Override
    public PageContext getPageContext() {
        // A fresh context is returned each time, which is harmless because CubePageContext holds
        // no state.
        return new CubePageContext();
    }
}

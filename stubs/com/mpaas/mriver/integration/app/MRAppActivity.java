// Stand-in for the mini-program container's screen for a started mini-program (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the activity a started app shows in
package com.mpaas.mriver.integration.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.integration.view.MRPageContext;

/**
 * The screen MRAppManager opens for a mini-program it starts (the intent carries the app's start
 * token): the app is hosted here, its page shown with the title view, the splash and the page area
 * (MRPageContext); back goes back in the app; the app exiting (back, navigateBackMiniProgram,
 * finishing it) finishes the screen, and the screen finishing exits the app.
 */
public class MRAppActivity extends Activity {
    public static final String EXTRA_START_TOKEN = "startToken";

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MriverApp.getAppManager().findAppByToken(getIntent().getLongExtra(EXTRA_START_TOKEN, -1));
        if (app == null || app.isExited()) {
            finish();
            return;
        }
        app.bindContext(new AppContext() {
            @Override
            public Context getContext() {
                return MRAppActivity.this;
            }

            @Override
            public void start(Page page) {
                MRPageContext pageContext = new MRPageContext(MRAppActivity.this, app, page);
                page.bindContext(pageContext);
                setContentView(pageContext.getView());
            }

            @Override
            public void destroy() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) {
            app.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (app != null) {
            app.pause();
        }
    }

    @Override
    public void onBackPressed() {
        if (app == null || app.isExited()) {
            super.onBackPressed();
        } else {
            app.backPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app != null && isFinishing() && !app.isExited()) {
            app.exit();
        }
    }
}

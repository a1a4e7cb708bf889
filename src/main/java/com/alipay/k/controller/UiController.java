/*
 * Starts the KMinpActivity page for a mini-app's launch, loading or error state, and forwards
 * later events to a page that is already up. onControllerCreated must come first: it takes the
 * context from the host and reads the "ktoken" extra, which is -1 if missing. The first of
 * onLaunch, onLoading or onError starts the activity with flags 1, 2 or 3. After that, started
 * blocks further starts, and a later launch or error is posted to the token as a sticky MCenter
 * message. A launch also loads and starts the app in the background while the activity opens.
 */
package com.alipay.k.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.CodecacheUtil;
import com.alipay.k.KLogger;
import com.alipay.k.AppLoader;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.ui.KPageArgs;
import com.alipay.k.vo.KAppVo;
import com.alipay.message.sdk.MCenter;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class UiController implements ControllerListener {

    protected long token;
    protected MinpContext context;
    /**
     * Set by the first start; FragmentUiController reads and sets it the same way.
     */
    protected boolean started = false;

    @Override
    public void onControllerCreated(ContextHost host) {
        context = host.getContext();
        token = context.extras.getLong("ktoken", -1L);
    }

    @Override
    public void onLaunch() {
        if(!started) {
            startAction(1, getTitle());
        }else {
            KLogger.d("KUIProxy", "onFinish:" + token);
            MCenter.getInstance().postStickyTo(token, "MESSAGE_START_APP");
        }
    }

    /**
     * Uses the app's name when its info model is loaded; otherwise it uses the localized loading
     * title.
     */
    protected final String getTitle() {
        KAppModel appModel = context.appModel;
        if (appModel != null && appModel.appInfoModel != null) {
            return appModel.appInfoModel.name;
        } else {
            return context.context.getString(O.string.loading_title);
        }
    }

    @Override
    public void onLoading(String title) {
        // Once a page has started, this call does nothing, because startAction returns early.
        startAction(2, title);
    }

    @Override
    public void onError(String errorMessage) {
        if (!started) {
            startAction(3, errorMessage);
        } else {
            MCenter.getInstance().postStickyTo(token, "MESSAGE_SHOW_ERROR", errorMessage);
        }
    }

    protected final KPageArgs buildParams(int type, String title) {
        Bundle startParams = context.params;
        Bundle sceneParams = context.extras;
        KPageArgs kPageArgs = new KPageArgs();
        kPageArgs.token = token;
        kPageArgs.url = context.appId;
        kPageArgs.startParams = startParams;
        kPageArgs.sceneParams = sceneParams;
        // flags carries the action: 1 launch, 2 loading, 3 error. type holds the title, or the
        // error message for errors.
        kPageArgs.flags = type;
        KAppModel appModel = context.appModel;
        // The logo goes into tag, or an empty string when there is no app info.
        kPageArgs.tag = (appModel != null && appModel.appInfoModel != null) ? appModel.appInfoModel.logo : "";
        kPageArgs.type = title;
        return kPageArgs;
    }

    private void startAction(final int type, String title) {
        if(started) {
            return;
        }
        KLogger.i("KMinpUI", "startForAction:" + type);
        started = true;
        Intent intent = new Intent();
        intent.setClassName(context.context, "com.alipay.k.activity.KMinpActivity");
        // Stamped before startActivity, so StageTracer's uiLaunch covers the time until the
        // activity stamps its creation.
        context.getTracer().stub("RENDER_START_ACTIVITY");
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context.context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The page args travel as a single long command built from the token, not as intent
        // extras.
        intent.putExtra("INTENT_UI_START_CMD", CodecacheUtil.buildStartCmd(token, buildParams(type, title)));
        context.context.startActivity(intent);
        if (type == 1) {
            // prepare the app in the background while the activity launches
            CodecacheUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    KLogger.i("KMinpUI", "pre new app:" + context.appId);
                    context.getTracer().stub("CONTROL_APP_PRE_START");
                    // The result is cast to KAppVo; a null app is skipped and not started.
                    KAppVo kAppVo = (KAppVo) AppLoader.loadApp(context.appId, context.params, context.extras);
                    if (kAppVo != null) {
                        kAppVo.start();
                    }
                }
            });
        }
        KLogger.i("KMinpUI", "startForAction:" + type + " finish");
    }
}

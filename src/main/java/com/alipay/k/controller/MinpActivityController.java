/*
 * Runs one activity's mini-app lifecycle. create looks up a cached KPageArgs by the token in the
 * intent extras, applies window options, then finds or creates the app, attaches it to the
 * activity and, depending on the command's flags, starts it or shows the loading view. Android
 * callbacks are forwarded to the app and the host's loading view, and calls into the app are
 * skipped while it is null. A sticky MESSAGE_START_APP subscription, registered under the command
 * token, can start the app later. Subclasses decide what happens when no command or app is
 * available by overriding showEmptyState.
 */
package com.alipay.k.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.alipay.k.CodecacheUtil;
import com.alipay.k.KApp;
import com.alipay.k.KEnvironment;
import com.alipay.k.KLogger;
import com.alipay.k.AppLoader;
import com.alipay.k.ui.KPageArgs;
import com.alipay.k.vo.KAppVo;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.message.annotations.Subscribe;
import com.alipay.message.sdk.MCenter;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * app启动控制器
 * <br/>
 * {@link MinpLoadingController}
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class MinpActivityController {
    /**
     * Read from startParams in create; when true, the opening transition is replaced with no
     * animation.
     */
    private boolean closeAnimation;
    /**
     * 初始化任务
     */
    protected KPageArgs startCommand;
    /**
     * 当前app
     */
    protected KAppVo app;
    /**
     * Most callbacks below dereference the host's loading view, so host must be non-null.
     */
    protected LoadingHost host;
    @SuppressWarnings("FieldCanBeLocal")
    protected FragmentActivity activity;

    public MinpActivityController(FragmentActivity activity, LoadingHost host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Becomes true only once a non-null start command has been applied; create uses it to choose
     * between the tracer stub and showEmptyState.
     */
    private boolean started = false;

    /**
     * extras must be non-null. If no start command is cached for its token, or no app
     * can be found or created, showEmptyState runs and nothing is attached.
     */
    public final void create(final Bundle extras, final ViewGroup containerView, int containerViewId, int tabBarViewId) {
        // A missing key yields -1, which is still passed to the cache lookup.
        final long token = extras.getLong("INTENT_UI_START_CMD", -1);
        startCommand = (KPageArgs) CodecacheUtil.get(token);
        // Reset so that a repeated create on the same controller does not keep an earlier success.
        started = false;
        if (startCommand != null) {
            final Bundle sceneParams = startCommand.sceneParams;
            if (KEnvironment.isDebug()) {
                if ("YES".equalsIgnoreCase(sceneParams.getString("noStatusBar"))) {
                }
            }

            String snapshot = startCommand.startParams.getString("snapshot");
            // The comparison ignores case, so "no" also sets FLAG_SECURE; a missing value is null
            // and leaves the window unchanged.
            if ("NO".equalsIgnoreCase(snapshot)) {
                // 禁止任务快照
                KLogger.d("KMinpActivityController", "not allowed to task snapshot " + snapshot);
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // With the default "", neither branch runs and the current orientation stays; only the
            // exact, case-sensitive values "landscape" and "auto" change it.
            String launchMode = startCommand.startParams.getString("landscape", "");
            if (launchMode.equals("landscape")) {
                // 横屏
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 锁定横屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (launchMode.equals("auto")) {
                //noinspection ResourceType
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // 自动
                    //noinspection ResourceType
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            closeAnimation = startCommand.startParams.getBoolean("closeAllActivityAnimation", false);
            if (closeAnimation) {
                activity.overridePendingTransition(0, 0);
            }


            started = true;
        } else {
            KLogger.e("KMinpActivityController", "empty startCmd,return:" + token);
        }

        if (started) {
            // The tracer is keyed by startCommand.token, not by the extras token; when none is
            // registered, stub is called on KTracer.NULL.
            KTracerContainer.getNonNull(startCommand.token).stub("RENDER_ACTIVITY_CREATE");
        }

        if (!started) {
            // An empty Bundle is passed because there are no start params; the base showEmptyState
            // just finishes the activity.
            showEmptyState(containerView, "empty startCmd", new Bundle());
            return;
        }

        KLogger.e("KMinpActivityController", "onCreate wait app! ");

        // An app already started for this token is reused; otherwise one is built from the
        // command's url, start params and scene params.
        app = (KAppVo) AppLoader.findStartedApp(startCommand.token);
        if (app == null) {
            app = (KAppVo) AppLoader.createApp(startCommand.url, startCommand.startParams, startCommand.sceneParams);
        } else {
            KLogger.d("KMinpActivityController", "onCreate find quickStarted app! ");
        }

        if (app == null) {
            KLogger.d("KMinpActivityController", "onCreate find null app! ");
            showEmptyState(containerView, "onCreate find null app!", startCommand.startParams);
            return;
        }

        // Happens only once an app exists, so onMessageAppStart can rely on startCommand and app;
        // onDestroy undoes it.
        MCenter.getInstance().regist(this, startCommand.token);

        AppLoader.attach(app, activity, containerViewId, tabBarViewId, startCommand.transparent);
        // Flag 1 starts the app at once. Flags 2 and 3 add the loading view full-size to the
        // container only if it has no parent yet, because an Android view with a parent cannot be
        // added again; they then pass it the type and tag, or the type as its title. Any other
        // flag only attaches.
        switch (startCommand.flags) {
            case 1:
                app.start();
                break;

            case 2:
                if (host.getLoadingView().getContentView().getParent() == null) {
                    containerView.addView(host.getLoadingView().getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                host.getLoadingView().onMessage(startCommand.type, startCommand.tag);
                break;

            case 3:
                if (host.getLoadingView().getContentView().getParent() == null) {
                    containerView.addView(host.getLoadingView().getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                host.getLoadingView().onTitleChanged(startCommand.type);
                break;
        }
        // Subscribed after the loading view shows its title, so an error already posted (sticky) replaces it.
        host.getLoadingView().onResult(startCommand.token, startCommand.startParams);
    }

    /**
     * 展示空布局
     *
     * @param containerView 容器
     * @param message       提示信息
     * @param startParams   初始化参数
     */
    protected void showEmptyState(ViewGroup containerView, String message, Bundle startParams) {
        // The default empty state closes the activity; message and startParams are ignored here,
        // but MinpLoadingController uses them.
        activity.finish();
    }

    public final void onPause() {
        host.getLoadingView().onHide();
        if (app != null) {
            app.pause();
        }
    }


    public final void onStart() {
        host.getLoadingView().onShow();
    }

    public final void onResume() {
        if (app != null) {
            app.resume();
        }
    }

    /**
     * 销毁
     */
    public final void onDestroy() {
        MCenter.getInstance().unRegist(this);

        // onReload runs on every destroy, even when create ended in the empty state.
        host.getLoadingView().onReload();

        if (app != null) {
            app.exit();
        }

        MCenter.getInstance().dump();
    }

    @Subscribe(value = "MESSAGE_START_APP", sticky = true)
    public void onMessageAppStart() {
        // The sticky event for this token is removed first, so it is not handled again, and then
        // the app is started.
        MCenter.getInstance().removeStickyEvent("MESSAGE_START_APP", startCommand.token);

        if (app != null) {
            app.start();
        }
    }

    public final boolean onKeyDown(KeyEvent event) {
        // Only the first back press (repeat count 0) is handled; repeats, other keys, or a missing
        // app return false and leave the key to the activity.
        boolean isBack = event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        if (isBack && app != null) {
            // While the loading view is visible, back opens a loading dialog whose cancel finishes
            // the activity, and the key counts as consumed.
            if (host.getLoadingView().isVisible()) {
                AriverAdaptor.createLoadingDialog(activity, app, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }).show();
                return true;
            }
            // Otherwise the adaptor may take the key; if it does not, the app's own onBackPressed
            // result is returned.
            if (AriverAdaptor.interceptBackKey(app)) {
                return true;
            } else {
                return app.onBackPressed();
            }
        }
        return false;
    }

    public final KApp getApp() {
        return app;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (app != null) {
            app.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (app != null) {
            app.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

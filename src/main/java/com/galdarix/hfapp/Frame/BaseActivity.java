/*
 * Base activity for the app's screens. It pins the font scale at 1.0 on every Android version,
 * splitting the work between attachBaseContext above API 24 (N) and getResources up to N. onCreate
 * builds a loading dialog that outside touches can't cancel, and the show and hide helpers toggle
 * it. onStop marks when the whole app has gone to the background, and the next onResume consumes
 * that mark to step the photograph state kept in shared preferences. It also wires a refresh
 * layout to overridable refresh and loadMore hooks and offers toast, log and Glide image helpers.
 */
package com.galdarix.hfapp.Frame;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.LoadingDialogWithContent;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * onStop sets this only when no process of this package is in the foreground, so moving to
     * another activity of the app leaves it false. onResume reads it to decide whether the
     * photograph flow runs.
     */
    private boolean stoppedInBackground = false;
    private LoadingDialogWithContent mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Emptying the bundle before super.onCreate leaves the framework nothing to restore, so a
        // recreated activity starts as if new.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        // The dialog exists only after onCreate, so showLoadingDialog and hideLoadingDialog must
        // not be called earlier; their isShowing checks turn repeated calls into no-ops.
        mDialog = new LoadingDialogWithContent(BaseActivity.this, getString(R.string.loading));
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            stoppedInBackground = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Photograph return flow driven by photographSkip. An empty value becomes "1". On "1"
            // the three values reset if no photo was taken, otherwise it advances to "2". On "2"
            // all three reset. stoppedInBackground is cleared only when whetherClickPhotograph is true. The
            // keys keep their surrounding spaces and must match the writers exactly.
            if (stoppedInBackground) {
                SharedPrefrenceUtils.getString(this, "unlockType", "5");
                SharedPrefrenceUtils.getBoolean(this, " whetherShowUnlock ", true);
                SharedPrefrenceUtils.getBoolean(this, " whetherSkipUnlock ", true);
                boolean whetherClickPhotograph = SharedPrefrenceUtils.getBoolean(this, " whetherClickPhotograph ");
                boolean whetherPhotograph = SharedPrefrenceUtils.getBoolean(this, " whetherPhotograph ");
                String photographSkip = SharedPrefrenceUtils.getString(this, " photographSkip ");
                // When no photograph click is recorded, nothing changes and stoppedInBackground
                // stays true for the next resume. Example: across three background returns with a
                // photo taken, photographSkip goes from empty to "1", then "2", then back to
                // empty, one step per resume because each branch returns.
                if (whetherClickPhotograph) {
                    stoppedInBackground = false;
                    if (TextUtils.isEmpty(photographSkip)) {
                        SharedPrefrenceUtils.saveString(this, " photographSkip ", "1");
                        return;
                    }
                    if ("1".equals(photographSkip)) {
                        if (!whetherPhotograph) {
                            SharedPrefrenceUtils.saveBoolean(this, " whetherClickPhotograph ", false);
                            SharedPrefrenceUtils.saveBoolean(this, " whetherPhotograph ", false);
                            SharedPrefrenceUtils.saveString(this, " photographSkip ", "");
                        } else {
                            SharedPrefrenceUtils.saveString(this, " photographSkip ", "2");
                        }
                        return;
                    }
                    if ("2".equals(photographSkip)) {
                        SharedPrefrenceUtils.saveBoolean(this, " whetherClickPhotograph ", false);
                        SharedPrefrenceUtils.saveBoolean(this, " whetherPhotograph ", false);
                        SharedPrefrenceUtils.saveString(this, " photographSkip ", "");
                    }
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns true only if a running process named exactly as the package has
     * IMPORTANCE_FOREGROUND. Processes named with a suffix never match, and a null process list
     * gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void showLoadingDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Does nothing when refreshLayout is null. Otherwise it sets the header and footer heights
     * from DensityUtil.px2dp of 120 and 100, and routes pull-to-refresh and load-more gestures to
     * refresh and loadMore.
     */
    public void initRecycleView(RecyclerView recycleView, RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.setHeaderHeight(DensityUtil.px2dp(120));
            refreshLayout.setFooterHeight(DensityUtil.px2dp(100));
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    loadMore();

                }
            });
        }
    }

    /**
     * Empty by default; subclasses override it to reload when the user pulls down on a layout set
     * up by initRecycleView.
     */
    public void refresh() {

    }

    /**
     * Empty by default; it is called for load-more gestures on the layout set up by
     * initRecycleView.
     */
    public void loadMore() {

    }

    /**
     * Logs at error level under the NormalConfig.log1 tag; the boolean overload logs the value's
     * text form.
     */
    public void showLog(String str) {
        Log.e(NormalConfig.log1, str);
    }

    public void showLog(boolean value) {
        Log.e(NormalConfig.log1, value + "");
    }

    /**
     * Uses the application context, so the toast holds no reference to this activity.
     */
    public void showToast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads url through Glide, tied to the view's context, and sets the drawable once it is ready.
     * Any Throwable raised while starting the request is swallowed, leaving the view unchanged.
     */
    public static void loadImage(String url, final ImageView iv) {
        try {
            Glide.with(iv.getContext()).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    iv.setImageDrawable(resource);
                }
            });
        } catch (Throwable ignore) {
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Up to API 24, forcing fontScale here on every call keeps text from following the system
        // font size setting; newer versions are handled in attachBaseContext.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Above API 24, the activity is attached to a configuration context with fontScale 1.0;
        // older versions take the updateConfiguration path in getResources instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = 1.0f;
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        } else {
            super.attachBaseContext(newBase);
        }
    }
}

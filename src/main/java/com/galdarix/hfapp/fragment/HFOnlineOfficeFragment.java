/*
 * Shows a web application in a WebView with a title bar, a menu icon, a back button and a loading
 * overlay. initView passes this fragment as WebViewPageListener to the client and chrome callback
 * objects and sets up the WebView through WebViewManager. initData sets the session cookie and
 * loads the online office URL, and the cookie is set again each time the fragment is shown. For
 * uploads, onWebFileUpload asks for permissions and builds an HFUploadFileToWebViewImpl around the
 * launcher registered in onCreate; the launcher's result is routed back to that same object
 * through the shared hfUploadFileToWebViewImpl field.
 */
package com.galdarix.hfapp.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.BrowserBottomDialog;
import com.galdarix.hfapp.design.FileAndPictureChooseDialog;
import com.galdarix.hfapp.hfweb.HFUploadFileToWebViewImpl;
import com.galdarix.hfapp.hfweb.HFWebViewLongClickImpl;
import com.galdarix.hfapp.hfweb.SettingUrlUtil;
import com.galdarix.hfapp.hfweb.WebViewManager;
import com.galdarix.hfapp.hfweb.WebViewPageListener;
import com.galdarix.hfapp.hfweb.webclient.WebChromeCallbackImpl;
import com.galdarix.hfapp.hfweb.webvclient.WebViewClientCallbackImpl;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

import java.util.Map;

/**
 * getModel returns null and both network callbacks are empty, so all content comes through the
 * WebView.
 */
public class HFOnlineOfficeFragment extends BaseMvpFragment implements WebViewPageListener {

    private static final String TAG = "HFOnlineOfficeFragment";

    @BindView(R.id.home_yunword_webview)
    WebView yunWordWebV;

    @BindView(R.id.yun_word_swipe_refresh_layout)
    LinearLayout yunWordSwipeRefreshLayout;

    //标题
    @BindView(R.id.title_title_tv_wbv_yun)
    TextView tabPageYunTitle;

    //菜单
    @BindView(value = R.id.ivmenu_yun)
    ImageView rightIv;

    //混合加载
    @BindView(R.id.ll_mpaas_view)
    LinearLayout llMPaasParentView;
    //加载gif图片
    @BindView(R.id.iv_online_load_icon)
    ImageView ivLoadingOnline;
    @BindView(R.id.ll_load_view)
    LinearLayout llLoadView;
    @BindView(value = R.id.tv_back_wbv_yun)
    TextView onlineOfficeBack;

    private WebViewClientCallbackImpl webViewClientCallbackImpl;
    private WebChromeCallbackImpl webChromeCallbackImpl;

    /**
     * Captured in initView and used by the upload and permission callbacks, so those need initView
     * to have run first.
     */
    private Activity mCurrentActivity;

    private static final int WEB_FILE_CHOOSER = 600;

    /**
     * Registered in onCreate because an activity result launcher must be registered while the
     * fragment is being created, not when a chooser is needed.
     */
    private ActivityResultLauncher activityResultLauncher;
    private HFUploadFileToWebViewImpl hfUploadFileToWebViewImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.e(TAG, result.toString());
                // A result can arrive with no upload helper created yet; it is then dropped.
                if (hfUploadFileToWebViewImpl == null) {
                    return;
                }
                // Only RESULT_OK passes the returned intent; any other code, such as a cancel,
                // passes null data so the helper can end the request.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    hfUploadFileToWebViewImpl.notifyWebWiewFromFile(result.getResultCode(), result.getData());
                } else {
                    hfUploadFileToWebViewImpl.notifyWebWiewFromFile(result.getResultCode(), null);
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View inflate) {
        mCurrentActivity = getActivity();
        rightIv.setImageDrawable(getResources().getDrawable(R.mipmap.html_menu_icon));
        tabPageYunTitle.setText("海舟系统");
        Util.expandViewTouchDelegate(rightIv, 100, 30, 30, 50);
        webViewClientCallbackImpl = new WebViewClientCallbackImpl(getActivity(), HFOnlineOfficeFragment.this);
        webChromeCallbackImpl = new WebChromeCallbackImpl(HFOnlineOfficeFragment.this);
        // Long presses on the page go to HFWebViewLongClickImpl with the current activity.
        yunWordWebV.setOnLongClickListener(new HFWebViewLongClickImpl(mCurrentActivity));
        //给webview设置一个下载监听的类，下载链接交给系统打开
        WebViewManager.setHFWebView(yunWordWebV, getActivity(), webViewClientCallbackImpl, webChromeCallbackImpl, new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e(TAG, url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The download URL is handed to whatever app handles ACTION_VIEW for it; if none
                // exists the exception is caught and logged, so the fragment does not crash and
                // nothing visible happens.
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No app can open: " + url, e);
                }
            }
        });
        //设置webview相关参数
        WebViewManager.hfWebViewWebSetting(yunWordWebV, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onlineoffice", "onResume" + isHidden());
    }

    /**
     * 页面重新显示时，重新设置wps cookie
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onlineoffice", "onHiddenChanged" + hidden);
        // Only showing the fragment resets the cookie; hiding it leaves everything as it is.
        if (!hidden) {
            //显示
            checkAndSetCookie();
        }
    }

    /**
     * Builds the cookie string into the static SettingUrlUtil.WPS_SID, so other readers of that
     * field see the latest value, then sets it for the fixed office host; for example, id "abc"
     * gives "wps_sid=abc", and an empty id gives the key followed by a space.
     */
    private void checkAndSetCookie() {
        // getUserInfo() must return a user object here, or this line throws a
        // NullPointerException.
        String wpsId = UserDataStore.getInstance().getUserInfo().getWpsId();
        if (!TextUtils.isEmpty(wpsId)) {
            SettingUrlUtil.WPS_SID = "wps_sid=" + wpsId;
        } else {
            SettingUrlUtil.WPS_SID = "wps_sid= ";
        }
        SettingUrlUtil.setCookie("office.example", SettingUrlUtil.WPS_SID);
    }

    @Override
    public void initData() {
        // The cookie is set before loadUrl so the very first request carries it.
        checkAndSetCookie();
        yunWordWebV.loadUrl(NetConfig.getOnlineOfficeUrl());
        // The overlay stays up until onLoading(false) is called.
        onLoading(true);
    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public Object getModel() {
        return null;
    }

    @OnClick(value = {R.id.ivmenu_yun, R.id.tv_back_wbv_yun})
    public void onClickUseView(View view) {
        switch (view.getId()) {
            case R.id.ivmenu_yun: {
                //打开底部栏
                String currentUrl = yunWordWebV.getUrl();
                // getUrl is empty before the first page has loaded, so the menu falls back to the
                // start URL.
                if (StringUtils.isEmpty(currentUrl)) {
                    currentUrl = NetConfig.getOnlineOfficeUrl();
                }
                BrowserBottomDialog browserBottomDialog = new BrowserBottomDialog(getActivity(), currentUrl);
                // The copy and open-in-browser entries are hidden; only the refresh action is
                // wired back to this page.
                browserBottomDialog.controlCopyView(false);
                browserBottomDialog.controlBrowserOpenView(false);
                browserBottomDialog.setRefreshListener(new BrowserBottomDialog.RefreshWebViewListener() {
                    @Override
                    public void reloadUrl() {
                        // Reloading shows the loading overlay again, as the initial load does.
                        yunWordWebV.reload();
                        onLoading(true);
                    }
                });
                browserBottomDialog.show();
            }
            break;
            case R.id.tv_back_wbv_yun: {
                //页面后退
                if (yunWordWebV.canGoBack()) {
                    yunWordWebV.goBack();
                }
            }
            break;
        }
    }

    @Override
    public void controlPageBack(boolean isShow) {
        if (isShow) {
            onlineOfficeBack.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the back button's space from the title bar.
            onlineOfficeBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading(boolean isShowLoading) {
        if (isShowLoading) {
            llLoadView.setVisibility(View.VISIBLE);
            //在此处加载我们的本地图片
            Glide.with(getActivity()).asGif().load(R.drawable.hf_online_loading_gif).into(ivLoadingOnline);
        } else {
            llLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivePageProgress(int progress) {

    }

    @Override
    public void onReceiveTitle(String newTitle) {
        // The title view is null once the binding is cleared, so a late title callback is then
        // ignored.
        if (tabPageYunTitle != null) {
            //设置标题
            if (StringUtils.isNotEmpty(newTitle)) {
                // Titles longer than six characters are cut to six plus an ellipsis: "Document
                // Center" becomes "Docume..."; a title of exactly six characters stays whole.
                if (newTitle.length() > 6) {
                    newTitle = newTitle.substring(0, 6) + "...";
                }
                tabPageYunTitle.setText(newTitle);
            } else {
                // An empty title is shown as a single space instead of keeping the previous page's
                // title.
                tabPageYunTitle.setText(" ");
            }
        }
    }

    /**
     * Returning true tells the WebView this fragment handles the chooser, so filePathCallback must
     * receive a value later; the denied branch sends null to end the request.
     */
    @Override
    public boolean onWebFileUpload(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        //文件上传
        PermissionUtils.requestCameraAndWritePermission(mCurrentActivity, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorMsg, Map content) {
                if (isSuccess) {
                    // Each upload replaces the previous helper, so the launcher result always goes
                    // to the latest request.
                    hfUploadFileToWebViewImpl = new HFUploadFileToWebViewImpl(mCurrentActivity, filePathCallback, fileChooserParams, activityResultLauncher);
                    FileAndPictureChooseDialog fileAndPictureChooseDialog = new FileAndPictureChooseDialog(mCurrentActivity, hfUploadFileToWebViewImpl);
                    fileAndPictureChooseDialog.show();
                } else {
                    //若果用户不同意使用该权限，那么文件不给上传
                    filePathCallback.onReceiveValue(null);
                    // Posted with runOnUiThread so the toast shows on the main thread, whatever
                    // thread the permission callback runs on.
                    mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(mCurrentActivity, "请打开相机和读取相册权限", 2);
                        }
                    });
                }
            }
        });
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        PermissionUtils.hfCheckLocationPermission(getActivity(), true, true, true, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorMsg, Map content) {
                // Grants or denies location for this origin as the permission check decided; the
                // last argument, false, keeps the decision from being retained.
                callback.invoke(origin, isSuccess, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; upload results arrive through the launcher registered in onCreate
        // instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmentyunwordlayout;
    }
}

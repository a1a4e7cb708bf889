/*
 * Web view screen for the online office pages, built on BaseHFWebViewActivity. It writes the
 * session cookie from UserDataStore before the base view is set up and again on every resume. It
 * also registers a JavaScript bridge named HFJsBridge and offers a bottom menu with a reload
 * action. For web video fullscreen, it attaches the player view to the decor view in landscape,
 * then restores the saved UI flags and portrait orientation afterwards. Volume keys change the
 * system volume and push the new level into the page's player.
 */
package com.galdarix.hfapp.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.BrowserBottomDialog;
import com.galdarix.hfapp.hfweb.HFReceiveOnlineJs;
import com.galdarix.hfapp.hfweb.SettingUrlUtil;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

public class HFOnlineOfficeActivity extends BaseHFWebViewActivity {
    private View mCustomView;
    private int mOriginalSystemUiVisibility;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private AudioManager audioManager;


    @Override
    public void initView() {
        // This runs before super.initView so the cookie is already in place when the base class
        // sets up the web view.
        checkAndSetCookie();
        super.initView();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        hfWebView.addJavascriptInterface(new HFReceiveOnlineJs(this), "HFJsBridge");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAndSetCookie();

    }

    /**
     * Each call rewrites the shared static SettingUrlUtil.WPS_SID. An empty or null wps id still
     * produces a cookie pair whose value is a single space.
     */
    private void checkAndSetCookie() {
        String wpsId = UserDataStore.getInstance().getUserInfo().getWpsId();
        if (!TextUtils.isEmpty(wpsId)) {
            SettingUrlUtil.WPS_SID = "wps_sid=" + wpsId;
        } else {
            SettingUrlUtil.WPS_SID = "wps_sid= ";
        }
        SettingUrlUtil.setCookie("office.example", SettingUrlUtil.WPS_SID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivmenu:
                //打开底部对话框
                String url = hfWebView.getUrl();
                BrowserBottomDialog browserBottomDialog = new BrowserBottomDialog(this, url);
                browserBottomDialog.controlBrowserOpenView(false);
                browserBottomDialog.controlCopyView(false);
                browserBottomDialog.setRefreshListener(new BrowserBottomDialog.RefreshWebViewListener
                        () {
                    @Override
                    public void reloadUrl() {
                        hfWebView.reload();
                    }
                });
                browserBottomDialog.show();
                break;
            default:
                break;
        }
    }

    //全屏播放：
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is held at a time. A second request while one is showing closes the
        // current one and does not show the new view.
        if (mCustomView != null) {
            onHideCustomView();    // Hide previous view when entering new one.
            return;
        }

        mCustomView = view;
        // Saved so onHideCustomView can restore the exact previous UI flags instead of a fixed
        // value.
        mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        mCustomViewCallback = callback;
        int height = DeviceUtils.getScreenHeight(this);
        int width = DeviceUtils.getScreenWidth(this);
        FrameLayout contentLayout = (FrameLayout) getWindow().getDecorView();
        // Width and height are passed as screen height and screen width, matching the landscape
        // orientation requested below. For example, on a 1080x2340 portrait screen the view is
        // laid out 2340 wide by 1080 high.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height, width);
        contentLayout.addView(mCustomView, lp);
        webViewTopBar.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    public void onHideCustomView() {
        webViewTopBar.setVisibility(View.VISIBLE);
        ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
        mCustomView = null;
        getWindow().getDecorView().setSystemUiVisibility(
                mOriginalSystemUiVisibility);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    // 横竖屏转换
        // Tells the web view the fullscreen view is gone. The callback is then dropped so a later
        // show starts clean.
        mCustomViewCallback.onCustomViewHidden();

        mCustomViewCallback = null;
    }

    /**
     * 音量键调节系统音量并同步到网页播放器
     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only the key-down half of a volume press is consumed and changes the volume.
                // Key-up and all other keys fall through to the default dispatch.
                if (action == KeyEvent.ACTION_DOWN) {

                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    syncVolumeWithSystem();
                    handled = true;
                    break;
                }
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    syncVolumeWithSystem();
                    handled = true;
                    break;
                }
                return super.dispatchKeyEvent(event);
            default:
                return super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private void syncVolumeWithSystem() {
        /**
         * 同步网页音量与系统
         */
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume is sent as a 0..1 fraction of the music stream maximum; for example, level 5
        // of 15 becomes 0.33333334 in the script. The script checks that the player object exists
        // before calling setVolume.
        float volumeValue = (float) currentVolume / (float) maxVolume;
        String js = "javascript:var video = window.haierPlayerExample;" +
                "if(video) video.setVolume ( " + volumeValue + ");";
        hfWebView.evaluateJavascript(js, null);

    }
}

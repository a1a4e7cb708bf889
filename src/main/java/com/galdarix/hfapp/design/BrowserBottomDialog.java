/*
 * Bottom sheet of actions for a web page URL given at construction: copy it to the clipboard, pass
 * it to GotoAppletOrWeb.skipWebView, reload the page through a caller-supplied listener, or
 * cancel. The visibility of the copy and open rows is decided once in initView from two flags. So
 * controlCopyView and controlBrowserOpenView must be called before the first show, when onCreate
 * runs.
 */
package com.galdarix.hfapp.design;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

/**
 * 浏览器的底部弹窗
 */
public class BrowserBottomDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private String webUrl;  //当前打开的url
    private LinearLayout copyUrl;  //复制链接按钮
    private LinearLayout outSideBrowserOpen;  //在浏览器中打开按钮
    private LinearLayout cancel;   //取消视图
    private LinearLayout llReloadUrl;

    /**
     * Optional; when it is unset, the reload row does nothing and the sheet stays open.
     */
    private RefreshWebViewListener refreshWebViewListener;
    /**
     * 标识是否可见复制链接视图
     */
    private boolean isVisibleCopyView = true;
    /**
     * 标识是否可见在浏览器中打开视图
     */
    private boolean isVisibleBrowserOpenView = true;

    /**
     * Only stores the context and the URL; the URL cannot change afterwards.
     */
    public BrowserBottomDialog(Context context, String webUrl) {
        super(context, R.style.appletDialogStyle);

        Log.e("BrowserBottomDialog","BrowserBottomDialog");

        mContext = context;
        this.webUrl = webUrl;
    }

    public void setRefreshListener(RefreshWebViewListener refreshListener){
        refreshWebViewListener = refreshListener;
    }

    @Override
    public void show() {
        Log.e("BrowserBottomDialog","show");
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_bottom_layout);
        Log.e("BrowserBottomDialog","onCreate");
        initView();
        initData();
    }

    /**
     * 判断是否可见复制链接视图
     * @param isVisibleCopy
     */
    public void controlCopyView(boolean isVisibleCopy){
        isVisibleCopyView = isVisibleCopy;
    }

    /**
     * 判断是否可见在浏览器中打开视图
     * @param isVisibleBrowserOpen
     */
    public void controlBrowserOpenView(boolean isVisibleBrowserOpen){
        isVisibleBrowserOpenView = isVisibleBrowserOpen;
    }

    private void initView(){
        // A transparent background, full screen width and bottom gravity place the window as a
        // sheet along the bottom edge.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        lp.width = displayMetrics.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        copyUrl = findViewById(R.id.ll_copy_url);
        copyUrl.setOnClickListener(this::onClick);
        // Read only here, during onCreate; setting the flag after the dialog has been created does
        // not change the row.
        if(isVisibleCopyView){
            copyUrl.setVisibility(View.VISIBLE);
        }else{
            copyUrl.setVisibility(View.GONE);
        }

        outSideBrowserOpen = findViewById(R.id.ll_outside_browser_open_url);
        outSideBrowserOpen.setOnClickListener(this::onClick);
        if(isVisibleBrowserOpenView){
            outSideBrowserOpen.setVisibility(View.VISIBLE);
        }else{
            outSideBrowserOpen.setVisibility(View.GONE);
        }

        cancel = findViewById(R.id.ll_browser_bottom_dialog_bar);
        cancel.setOnClickListener(this::onClick);

        llReloadUrl = findViewById(R.id.ll_reload_url);
        llReloadUrl.setOnClickListener(this::onClick);
    }

    private void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Copying puts the URL on the system clipboard as plain text with the label "label",
            // shows a toast and dismisses.
            case R.id.ll_copy_url://复制URL
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("label", webUrl);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtil.show(mContext, "已复制", 0);
                dismiss();
                break;
            case R.id.ll_outside_browser_open_url://在浏览器中打开链接
                GotoAppletOrWeb.skipWebView(mContext, webUrl);
                dismiss();
                break;
            // Dismisses only after the listener has been asked to reload.
            case R.id.ll_reload_url:
                if(refreshWebViewListener != null){
                    refreshWebViewListener.reloadUrl();
                    dismiss();
                }
                break;
            case R.id.ll_browser_bottom_dialog_bar:
                dismiss();
                break;
        }
    }

    /**
     * Implemented by the caller that owns the page, to reload it when the reload row is tapped.
     */
    public interface RefreshWebViewListener{
        void reloadUrl();
    }
}

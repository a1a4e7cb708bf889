/*
 * Handles long presses on a WebView by asking it what lies under the touch and acting only on
 * images; other hit types are just logged. An image source that java.net.URL accepts ends in a
 * not-supported toast, while one it rejects is treated as comma-separated base64 data, decoded to
 * a Bitmap and shown in SaveAndSharePicDialog, with a separate toast for each failed step.
 */
package com.galdarix.hfapp.hfweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.galdarix.hfapp.design.SaveAndSharePicDialog;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class HFWebViewLongClickImpl implements View.OnLongClickListener {

    private Activity mActivity;

    public HFWebViewLongClickImpl(Activity context) {
        mActivity=context;
    }

    @Override
    public boolean onLongClick(View view) {
        Log.e("hitTestResult", "webView long click");
        // The cast assumes this listener is only set on a WebView; any other view would throw
        // ClassCastException here.
        WebView webView = (WebView) view;
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        switch (hitTestResult.getType()) {
            case WebView.HitTestResult.UNKNOWN_TYPE: {
                Log.e("hitTestResult", "UNKNOWN_TYPE");
                break;
            }
            case WebView.HitTestResult.PHONE_TYPE: {
                Log.e("hitTestResult", "PHONE_TYPE");
                break;
            }
            case WebView.HitTestResult.GEO_TYPE: {
                Log.e("hitTestResult", "GEO_TYPE");
                break;
            }
            case WebView.HitTestResult.EMAIL_TYPE: {
                Log.e("hitTestResult", "EMAIL_TYPE");
                break;
            }
            case WebView.HitTestResult.IMAGE_TYPE: {
                //保存图片
                String extra = hitTestResult.getExtra();
                // For an image hit the extra holds the image source; with none there is nothing to
                // save.
                if (StringUtils.isEmpty(extra)) {
                    ToastUtil.show(mActivity, "获取图片失败", 2);
                } else {
                    Log.e("hitTestResult", "IMAGE_TYPE将图片保存到本地" + ("extra:" + extra));
                    try {
                        URL url = new URL(extra);
                        ToastUtil.show(mActivity, "暂不支持url下载图片！", 2);
                    } catch (MalformedURLException exception) {
                        // The second comma-separated part is the payload, e.g.
                        // 'data:image/png;base64,iVBOR...' splits into two parts and part 1 is
                        // decoded; with no comma the array has one element, imgByte stays null and
                        // the decode-failure toast shows.
                        String[] splitB64Str = extra.split(",");
                        byte[] imgByte = null;
                        if (splitB64Str.length > 1) {
                            try {
                                imgByte = Base64.decode(splitB64Str[1], Base64.DEFAULT);
                            } catch (IllegalArgumentException decodeException) {
                                imgByte = null;
                            }
                        }
                        if (imgByte == null) {
                            ToastUtil.show(mActivity, "图片解码失败！", 2);
                        } else {
                            // decodeByteArray returns null when the bytes are not a recognised
                            // image format, which the next check turns into a toast.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                            if (bitmap == null) {
                                ToastUtil.show(mActivity, "图片生成bitmap失败！", 2);
                            } else {
                                SaveAndSharePicDialog dialog = new SaveAndSharePicDialog(mActivity, bitmap);
                                dialog.show();
                            }
                        }
                    }
                }
                break;
            }
            case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
                Log.e("hitTestResult", "SRC_ANCHOR_TYPE");
            }
            break;

            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                Log.e("hitTestResult", "SRC_IMAGE_ANCHOR_TYPE");
            }
            break;

            case WebView.HitTestResult.EDIT_TEXT_TYPE: {
                Log.e("hitTestResult", "EDIT_TEXT_TYPE");
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the WebView's own long-press handling
        // still runs after this.
        return false;
    }

}

/*
 * Turns a screenshot file into a feedback request and shares images. A feedback click compresses
 * the file, uploads the compressed copy to the OSS folder feedBack/, then uses MPNebula.startApp
 * to open the app whose id NetConfig.getFeedBackAppletId returns, passing the user's token and the
 * uploaded image URL in its query. The steps are chained through callbacks, so each starts only
 * after the previous one reports a result. A compression failure shows a toast and stops the
 * chain, and an empty upload URL stops it silently.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.share.ShareUtils;
import com.galdarix.hfapp.utils.bitmaptoolkit.BitmapCompressor;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class FloatViewFunctionUtil {

    /**
     * One shared instance is created lazily in an AtomicReference; the class lock with a second
     * null check stops two threads from each creating one.
     */
    private final static AtomicReference<FloatViewFunctionUtil> instance = new AtomicReference<>();

    private FloatViewFunctionUtil() {
    }

    public static FloatViewFunctionUtil getInstance() {
        if (instance.get() == null) {
            synchronized (FloatViewFunctionUtil.class) {
                if (instance.get() == null) {
                    instance.set(new FloatViewFunctionUtil());
                }
            }
        }
        return instance.get();
    }

    public void clickFeedBack(Context context, File shotImgFile) {
        // A null file does nothing and shows nothing; a file that does not exist shows a toast.
        if (shotImgFile != null) {
            if (!shotImgFile.exists()) {
                ToastUtil.show(context, "文件不存在", 2);
                return;
            }
            // The screenshot is passed as a file URI with resize(200, 200), a byte limit of 100 *
            // 1024 = 102400 and RGB_565, which stores two bytes per pixel instead of four.
            BitmapCompressor.with(context).load(Uri.fromFile(shotImgFile)).resize(200, 200).limitByteSize(100 * 1024).config(Bitmap.Config.RGB_565).compress(new BitmapCompressor.CompressCallback() {
                @Override
                public void onComplete(String filePath) {
                    // Uploading starts only when the compressor returns a non-empty path.
                    if (StringUtils.isNotEmpty(filePath)) {
                        uploadFeedBackImg(context, filePath);
                    } else {
                        ToastUtil.show(context, "获取压缩截屏路径缩略图失败", 1);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.show(context, "获取压缩截屏路径缩略图失败", 1);
                }
            });
        }
    }

    public void uploadFeedBackImg(Context context, String imgPath) {
        CallbackForOSSUpload callbackForOSSUpload = new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String img_url) {
                // An empty URL ends the chain without opening the app.
                if (StringUtils.isNotEmpty(img_url)) {
                    startFeedBackApplet(context, img_url);
                }
            }
        };
        MyOSSUtils.getInstance().upScreenShotImage(context, callbackForOSSUpload, "feedBack/", imgPath);
    }

    private void startFeedBackApplet(Context context, String img_url) {
        Bundle bundle = new Bundle();
        String token = UserDataStore.getInstance().getUserInfo().getToken();
        bundle.putString("page", "pages/index/index");
        // The query reads token=<token>&pictureType=2&image=<url>, with both values inserted as
        // they are given.
        bundle.putString("query", "token=" + token + "&pictureType=2&image=" + img_url);
        MPNebula.startApp(NetConfig.getFeedBackAppletId(), bundle);
    }

    public void startShare(Context context, String imgPath) {
        // imgPath is passed straight to ShareUtils with the fixed type key img_share.
        ShareUtils.getNetManager().share(context, "img_share", "", "海融云服", imgPath, null, true);
    }
}

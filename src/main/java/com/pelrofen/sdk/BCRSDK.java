package com.pelrofen.sdk;

import android.content.Context;

import com.pelrofen.libcamera.BcrRecognizeResultCallback;
import com.pelrofen.nativelib.BCREngine;
import com.pelrofen.sdk.utils.LogUtils;
import com.pelrofen.sdkinner.AppkeySDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point over BCREngine. InitEngine runs the licence check (AppkeySDK); only when
 * the last InitEngine returned 0 do detection and recognition reach the engine. Otherwise
 * RecognizeCard reports the init code through onRecognizeError, and detection finds nothing.
 */
public class BCRSDK {
    public static final int DETECT_YUV420SP = 0;
    public static final int DETECT_RGB = 1;

    /**
     * Room for the corners of this many cards in DetectCardEdgeArray.
     */
    private static final int MAX_CARDS = 10;
    private static final String PROCESSED_IMAGE = "bcr_processed.jpg";

    private static BCRSDK sInstance;

    private Context mContext;
    private String mAppKey;
    private File mWorkDir;
    private volatile boolean mInited = false;

    public static synchronized BCRSDK getInstance() {
        if (sInstance == null) {
            sInstance = new BCRSDK();
        }
        return sInstance;
    }

    /**
     * @param dir                 working folder (processed images are written there)
     * @param templatePath        the card template file
     * @param addressTemplatePath the address template file
     * @param appKey              the licence key
     * @param callback            engine update notice (this SDK has no update channel)
     * @return 0 when the engine is ready, else the licence/init code (CommonUtil.commentMsg)
     */
    public int InitEngine(Context context, File dir, String templatePath, String addressTemplatePath,
                          String appKey, OnUpdateCallback callback) {
        mInited = false;
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mWorkDir = dir;
        int code = new AppkeySDK().initIDCardScan(mContext, appKey, templatePath, addressTemplatePath,
                CommonUtil.sVendorId);
        mInited = code == 0;
        LogUtils.log("BCRSDK InitEngine", code);
        return code;
    }

    /**
     * @return the 8 corner coordinates (x,y four times) of the card in an NV21 frame, or null
     * when none is found or the engine is not initialised
     */
    public int[] DetectCardEdge(byte[] yuv, int width, int height) {
        if (!mInited) {
            return null;
        }
        int[] corners = new int[8];
        int found = BCREngine.DetectCardEdge(yuv, width, height, corners);
        return found > 0 ? corners : null;
    }

    /**
     * @param type DETECT_YUV420SP for a preview frame, DETECT_RGB for a picture
     * @return 8 corner coordinates per card found, one card after the other; empty when none is
     * found or the engine is not initialised
     */
    public List<Integer> DetectCardEdgeArray(byte[] data, int width, int height, int type) {
        List<Integer> list = new ArrayList<Integer>();
        if (!mInited) {
            return list;
        }
        int[] corners = new int[8 * MAX_CARDS];
        int cards = BCREngine.DetectCardEdgeArray(data, width, height, corners, type);
        for (int i = 0; i < Math.min(cards, MAX_CARDS) * 8; i++) {
            list.add(corners[i]);
        }
        return list;
    }

    /**
     * Cuts the card inside border (8 corner coordinates) out of a JPEG and writes it to path.
     *
     * @return the engine's result, or BCREngine.OCR_ERROR_INITIALIZE when not initialised
     */
    public int ImageProcessDataWithBorder(byte[] jpeg, int[] border, String path) {
        if (!mInited) {
            return BCREngine.OCR_ERROR_INITIALIZE;
        }
        return BCREngine.ImageProcessDataWithBorder(jpeg, path, border);
    }

    /**
     * Recognises the card in a JPEG file; see RecognizeCard(byte[], ...).
     */
    public void RecognizeCard(String imagePath, int[] languages, boolean cropImage, boolean precise,
                              BcrRecognizeResultCallback callback) {
        if (!mInited) {
            refuse(callback);
            return;
        }
        if (cropImage) {
            String processed = processedImagePath();
            int ret = BCREngine.ImageProcess(imagePath, processed);
            callback.onImageProcessed(ret, processed);
            if (ret >= 0) {
                imagePath = processed;
            }
        }
        recognize(imagePath, null, languages, precise, callback);
    }

    /**
     * Recognises the card in JPEG data, on the calling thread. With cropImage the card is cut out
     * first (onImageProcessed) and the cut-out is recognised; the result goes to onRecognize, and
     * with precise also to onReceivePrecisedResult. Unless the last InitEngine returned 0, only
     * onRecognizeError is called, with the init code.
     */
    public void RecognizeCard(byte[] jpeg, int[] languages, boolean cropImage, boolean precise,
                              BcrRecognizeResultCallback callback) {
        if (!mInited) {
            refuse(callback);
            return;
        }
        if (cropImage) {
            String processed = processedImagePath();
            int ret = BCREngine.ImageProcessData(jpeg, processed);
            callback.onImageProcessed(ret, processed);
            if (ret >= 0) {
                recognize(processed, null, languages, precise, callback);
                return;
            }
        }
        recognize(null, jpeg, languages, precise, callback);
    }

    private void recognize(String path, byte[] jpeg, int[] languages, boolean precise,
                           BcrRecognizeResultCallback callback) {
        BCREngine.Result result;
        int ret = BCREngine.SetLanguage(languages);
        if (ret < 0) {
            result = new BCREngine.Result();
            result.result = ret;
        } else {
            result = path != null ? BCREngine.RecognizeCard(path) : BCREngine.RecognizeCard(jpeg);
        }
        ContactInfo info = new ContactInfo(result);
        callback.onRecognize(result.result, info);
        // The engine has one recognition pass; precise mode hands its result on as the precise one.
        if (precise) {
            callback.onReceivePrecisedResult(result.result, info);
        }
    }

    private void refuse(BcrRecognizeResultCallback callback) {
        int code = CommonUtil.code;
        LogUtils.log("BCRSDK refused, init code", code);
        if (callback == null) {
            return;
        }
        String log = mContext != null && mAppKey != null
                ? CommonUtil.getPkgSigKeyLog(mContext, mAppKey) : CommonUtil.commentMsg(code);
        callback.onRecognizeError(code, log);
    }

    private String processedImagePath() {
        File dir = mWorkDir != null ? mWorkDir : mContext.getFilesDir();
        return new File(dir, PROCESSED_IMAGE).getAbsolutePath();
    }

    public interface OnUpdateCallback {
        void onEngineUpdate(String updateFolder, String sdkVersion);
    }

    public interface ProgressCallback {
        /**
         * @param status the engine's progress
         * @return what BCREngine.onBCRProgress hands back to the engine (1 when no callback is set)
         */
        int onProgress(int status);
    }
}

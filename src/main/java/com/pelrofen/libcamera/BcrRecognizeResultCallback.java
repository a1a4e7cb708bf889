package com.pelrofen.libcamera;

import com.pelrofen.sdk.ContactInfo;

/**
 * Results of a card recognition (BCRSDK.RecognizeCard and the capture screens). Called on the
 * recognising thread, not the UI thread.
 */
public interface BcrRecognizeResultCallback {

    /**
     * @param errorCode   the engine's result; negative when recognition failed
     * @param contactInfo the recognised fields
     */
    boolean onRecognize(int errorCode, ContactInfo contactInfo);

    /**
     * @param errorCode negative when the image could not be processed
     * @param path      the processed (cropped) card image
     */
    boolean onImageProcessed(int errorCode, String path);

    /**
     * The result of precise mode.
     */
    boolean onReceivePrecisedResult(int errorCode, ContactInfo contactInfo);

    /**
     * The SDK refused to work: code is its init/licence code (see CommonUtil.commentMsg), msg
     * the package/signature/key log for the vendor's support.
     */
    void onRecognizeError(int code, String msg);
}

package com.pelrofen.libcamera;

import android.graphics.Canvas;

/**
 * What LegacyCameraView reports to its owner: preview frames, the taken picture, camera errors,
 * and the overlay drawing of its RenderView. The owner may also ask for preview and picture sizes.
 */
public interface CameraStatusCallback {

    /**
     * @param msgId 100 when the camera could not be opened or set up
     */
    void onError(int msgId);

    /**
     * @return the preview size wanted, or null for no preference
     */
    Size getPreviewSize();

    /**
     * @return the picture size wanted, or null for no preference
     */
    Size getPictureSize();

    /**
     * One preview frame (NV21), called on the camera view's background thread.
     */
    void onPreview(byte[] data, int width, int height);

    /**
     * The JPEG data of a taken picture.
     */
    void onPicture(byte[] jpeg);

    /**
     * Draws the overlay over the preview; called from RenderView.onDraw.
     */
    void onRender(Canvas canvas);

    class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

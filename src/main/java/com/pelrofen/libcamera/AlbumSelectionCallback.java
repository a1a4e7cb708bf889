package com.pelrofen.libcamera;

import android.content.Context;

/**
 * Called when the album button of the capture screen is pressed; the host picks a picture and
 * recognises it itself.
 */
public interface AlbumSelectionCallback {
    void albumSelection(Context context);
}

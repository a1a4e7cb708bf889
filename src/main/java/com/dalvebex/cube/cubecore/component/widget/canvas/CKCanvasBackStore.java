/*
 * Owns the off-screen surface a canvas draws into. The surface is a pooled bitmap object, a plain
 * bitmap or a recorded Picture, and the kind is chosen once at construction.
 * playbackCommandsToCanvas replays command lists onto the surface's draw canvas,
 * presentToViewCanvas scales the result into a view's canvas, and makeBitmapSnapshot exposes it as
 * a bitmap. Bitmap-backed surfaces keep one draw canvas for their whole life, so each frame draws
 * over the previous pixels. A Picture surface must be reopened with prepareNextFrame before each
 * playback after the first, because playback ends its recording.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKBitmapUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

class CKCanvasBackStore {

    /**
     * Target for command playback. For kPicture it is replaced on every beginRecording, and it is
     * null after destroyBackStore, which makes later playback draw nothing.
     */
    private Canvas mBackStoreDrawCanvas;
    private int mCanvasWidth;
    private int mCanvasHeight;
    private Picture mBackStorePicture;
    private BitmapManager.BitmapObject mBackStoreBitmapObject;
    private Bitmap mBackStoreBitmap;
    private Type mType;

    enum Type {
        kPicture,
        kBitmap,
        kBitmapObject,
    }

    Type type() {
        return mType;
    }

    public CKCanvasBackStore(int width, int height, Type backstoreType) {
        mCanvasWidth = width;
        mCanvasHeight = height;
        mType = backstoreType;
        // Only the field matching the type is allocated and the others stay null, so every later
        // method branches on mType before touching them.
        if (mType == Type.kBitmapObject) {
            mBackStoreBitmapObject = CKSDKUtils.getBitmap(width, height);
        } else if (mType == Type.kBitmap) {
            mBackStoreBitmap = CKBitmapUtil.createBitmap(width, height);
        } else if (mType == Type.kPicture) {
            mBackStorePicture = new Picture();
        }
        // Runs last because it needs the surface just allocated. For kPicture this opens the first
        // recording, so the first frame needs no prepareNextFrame.
        ensureDrawCanvas();
    }

    public void playbackCommandsToCanvas(CKCanvasCommandList commandList, CKCanvasStateContext stateContext) {
        if (mBackStoreDrawCanvas != null) {
            commandList.playback(mBackStoreDrawCanvas, stateContext);
        }
        // Ending the recording makes the Picture drawable by presentToViewCanvas and
        // makeBitmapSnapshot, but leaves the current draw canvas closed until prepareNextFrame.
        if (mType == Type.kPicture && mBackStorePicture != null) {
            mBackStorePicture.endRecording();
        }
    }

    public void prepareNextFrame() {
        if (mType == Type.kPicture) {
            // beginRecording starts new Picture content, so each Picture frame holds only that
            // frame's commands, unlike the bitmap types, which accumulate.
            mBackStoreDrawCanvas = mBackStorePicture.beginRecording(mCanvasWidth, mCanvasHeight);
            mBackStoreDrawCanvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);
        }
    }

    public void destroyBackStore() {
        mBackStoreDrawCanvas = null;
        if (mType == Type.kBitmapObject) {
            if (mBackStoreBitmapObject != null
                    && mBackStoreBitmapObject.getBitmap() != null
                    && !mBackStoreBitmapObject.getBitmap().isRecycled()) {
                mBackStoreBitmapObject.getBitmap().recycle();
                mBackStoreBitmapObject = null;
            }
        } else if (mType == Type.kPicture) {
            mBackStorePicture = null;
        } else if (mType == Type.kBitmap) {
            mBackStoreBitmap = null;
        }
    }

    public void presentToViewCanvas(Canvas viewCanvas) {
        if (mType == Type.kBitmapObject) {
            // CLEAR mode first wipes the view canvas to fully transparent pixels, so transparent
            // parts of the backing bitmap do not show old view content.
            viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (mBackStoreBitmapObject != null) {
                Bitmap bitmap = mBackStoreBitmapObject.getBitmap();
                // The source is the whole bitmap and the destination the whole view canvas, so the
                // image is stretched. For example, a 300x150 bitmap on a 600x300 view is drawn at
                // 2x.
                viewCanvas.drawBitmap(
                        bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(0, 0, viewCanvas.getWidth(), viewCanvas.getHeight()),
                        null);
            }
        } else if (mType == Type.kBitmap) {
            viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            viewCanvas.drawBitmap(
                    mBackStoreBitmap,
                    new Rect(0, 0, mBackStoreBitmap.getWidth(), mBackStoreBitmap.getHeight()),
                    new Rect(0, 0, viewCanvas.getWidth(), viewCanvas.getHeight()),
                    null);
        } else if (mType == Type.kPicture) {
            // No clear is done here; the Picture is scaled to the view bounds the same way the
            // bitmaps are.
            viewCanvas.drawPicture(
                    mBackStorePicture,
                    new Rect(0, 0, viewCanvas.getWidth(), viewCanvas.getHeight()));
        }
    }

    /**
     * kBitmap returns its live backing bitmap, not a copy, so later playback changes what the
     * caller holds. kPicture renders into a new bitmap of the recorded size. Null comes back when
     * the backing is gone or no branch matches.
     */
    public Bitmap makeBitmapSnapshot() {
         if (mType == Type.kBitmapObject) {
            if (mBackStoreBitmapObject != null) {
                return mBackStoreBitmapObject.getBitmap();
            }
        } else if (mType == Type.kBitmap) {
            return mBackStoreBitmap;
        } else if (mType == Type.kPicture) {
            if (mBackStorePicture != null) {
                Bitmap bitmap = CKBitmapUtil.createBitmap(mBackStorePicture.getWidth(), mBackStorePicture.getHeight());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawPicture(mBackStorePicture);
                return bitmap;
            }
        }
        return null;
    }

    private void ensureDrawCanvas() {
        if (mType == Type.kBitmapObject) {
            mBackStoreDrawCanvas = new Canvas(mBackStoreBitmapObject.getBitmap());
        } else if (mType == Type.kBitmap) {
            mBackStoreDrawCanvas = new Canvas(mBackStoreBitmap);
        } else if (mType == Type.kPicture) {
            mBackStoreDrawCanvas = mBackStorePicture.beginRecording(mCanvasWidth, mCanvasHeight);
        }
        if (mBackStoreDrawCanvas != null) {
            // Every draw canvas gets the shared paintFlagsSmoothingDrawFilter, so bitmap and
            // picture surfaces draw with the same paint flags.
            mBackStoreDrawCanvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);
        }
    }

}

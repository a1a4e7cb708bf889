/*
 * Shows canvas output in a transparent TextureView that ignores touches. playbackScreenStore
 * records the latest back store and draws it onto the surface at once when a surface exists.
 * Before that, output is kept in lastBufferBitmap, either by replaying picture stores into it or
 * by taking a bitmap snapshot. When the surface becomes available or changes size, a redraw of the
 * recorded store is posted to the canvas native thread; presentScreenStore first stretches any
 * kept bitmap over the surface, then draws the store on top. presentLock and surfaceAvailable keep
 * a present from overlapping surface destruction or window detach.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;

import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKBitmapUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CKCanvasTextureView extends TextureView
{
    /**
     * Never reset once set, so every later surface-available or resize event triggers a redraw.
     */
    private AtomicBoolean screenStoreAccessed = new AtomicBoolean(false); // 是否有操作输入到当前screenStore
    private AtomicBoolean surfaceAvailable = new AtomicBoolean(false); // 当前TextureView是否有效
    private Lock presentLock = new ReentrantLock(); // 用于控制访问presentScreenStore
    private CKCanvasBackStore screenStore = null;
    private Bitmap lastBufferBitmap = null; // 类似于磁带机的临时存储区，用于在赋值给canvas之前进行截图临时操作时存储
    private Canvas lastBufferCanvas = null;

    public CKCanvasTextureView(Context context)
    {
        super(context);
        // Non-opaque so transparent canvas pixels show the content behind the view.
        setOpaque(false);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    private final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
        {
            // Set before presenting, because presentScreenStore returns early while this flag is
            // false.
            surfaceAvailable.set(true);
            checkAndPresentScreen();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            checkAndPresentScreen();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
        {
            // Taken so a present that already holds the lock finishes before the surface is marked
            // unusable. Returning true lets TextureView release the SurfaceTexture.
            presentLock.lock();
            surfaceAvailable.set(false);
            presentLock.unlock();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {
        }
    };

    private void checkAndPresentScreen()
    {
        if (screenStoreAccessed.get())
        {
            // The posted task reads the screenStore field when it runs, so it presents whichever
            // store is newest at that moment.
            CKThreadManager.runOnNativeThread(CKThreadManager.Role_Canvas, new Runnable()
            {
                @Override
                public void run()
                {
                    presentScreenStore(screenStore);
                }
            });
        }
    }

    public void destroy()
    {
        // Only drops the flag: later presents return early, and playbackScreenStore falls back to
        // buffering.
        surfaceAvailable.set(false);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The lock is held across super.onDetachedFromWindow so no present can lock the canvas
        // while the view detaches.
        presentLock.lock();
        surfaceAvailable.set(false);
        super.onDetachedFromWindow();
        presentLock.unlock();
    }

    /**
     * Records backStore as the current screen store. With a usable surface it is drawn at once.
     * Otherwise a kPicture store is replayed into lastBufferBitmap, created at view size when it has
     * no canvas yet, and any other type replaces lastBufferBitmap with its own snapshot.
     */
    public void playbackScreenStore(CKCanvasBackStore backStore)
    {
        // 当有指令响应入栈后，记录活跃点
        screenStoreAccessed.set(true);
        screenStore = backStore;
        // Both checks are needed: the flag follows listener and detach events, while isAvailable
        // reports whether a SurfaceTexture exists.
        if (surfaceAvailable.get() && isAvailable())
        {
            presentScreenStore(screenStore);
        }
        else if (backStore.type() == CKCanvasBackStore.Type.kPicture)
        {
            // A null canvas means the buffer is only a snapshot or absent, so it is copied into a
            // fresh view-sized bitmap that picture stores can draw on. Example: a 200x100 snapshot
            // in a 400x200 view is stretched twice in each direction.
            if (lastBufferCanvas == null)
            {
                final Bitmap snapshot = lastBufferBitmap;
                lastBufferBitmap = CKBitmapUtil.createBitmap(getWidth(), getHeight());
                lastBufferCanvas = new Canvas(lastBufferBitmap);
                if (snapshot != null)
                {
                    lastBufferCanvas.drawBitmap(snapshot, new Rect(0, 0, snapshot.getWidth(), snapshot.getHeight()), new Rect(0, 0, lastBufferBitmap.getWidth(), lastBufferBitmap.getHeight()), null);
                }
            }
            // Drawn over what the buffer already holds, so consecutive picture stores accumulate
            // until the surface appears.
            backStore.presentToViewCanvas(lastBufferCanvas);
        }
        else
        {
            // A new snapshot supersedes earlier buffered content. Clearing the canvas makes the
            // next picture store rebuild a view-sized copy of it.
            lastBufferBitmap = backStore.makeBitmapSnapshot();
            lastBufferCanvas = null;
        }
    }

    private void presentScreenStore(CKCanvasBackStore backStore)
    {
        presentLock.lock();
        // Rechecked under the lock, since the surface may have gone between posting and running.
        if (!surfaceAvailable.get() || !isAvailable())
        {
            presentLock.unlock();
            return;
        }

        // lockCanvas can return null; then nothing is drawn and the lock is still released below.
        Canvas canvas = lockCanvas();
        if (canvas != null)
        {
            canvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);
            // Buffered output is stretched to the canvas size and dropped after one use, so it
            // reappears only if playback buffers again.
            if (null != lastBufferBitmap)
            {
                final Bitmap snapshot = lastBufferBitmap;
                canvas.drawBitmap(snapshot, new Rect(0, 0, snapshot.getWidth(), snapshot.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                lastBufferBitmap = null;
                lastBufferCanvas = null;
            }
            backStore.presentToViewCanvas(canvas);
            // Posting hands the frame to the TextureView; without it the canvas would stay locked.
            unlockCanvasAndPost(canvas);
        }
        presentLock.unlock();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false leaves touch handling to other views.
        return false;
    }
}

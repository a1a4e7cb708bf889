/*
 * Paints a host view's content from a CKCanvas, which is a list of draw commands placed at a
 * destination rect. When the CKCanvas already holds a bitmap, draw just blits it. When the canvas
 * is marked demotion, draw renders every command once into a pooled bitmap and blits that.
 * Otherwise it replays each command directly on the view canvas, clipped to the destination size.
 * updateCanvas swaps in new commands and a new position after handing the old bitmap back to the
 * BitmapManager pool. pushCache and release hand back the same bitmap, and only pushCache
 * invalidates the host. init creates the paint and path that draw passes to every command.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dalvebex.cube.cubecore.draw.CKDrawHelper;
import com.dalvebex.cube.cubecore.draw.CRViewDrawCmd;
import com.dalvebex.cube.platform.context.CKCanvas;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

public class CKWidgetDrawable extends BitmapDrawable {

   public CKCanvas canvas;

   public CKWidgetDrawable(View view) {
      this.hostView = view;
   }

   /**
    * Reused on each draw as the target rect. It has the destination's size but sits at the origin,
    * because the canvas is already translated by the destination's offset.
    */
   Rect mTmpRect = new Rect(0, 0, 0, 0);
   /**
    * Replaced by reference in updateCanvas, so it is the caller's Rect instance.
    */
   Rect mDstRect = new Rect(0, 0, 0, 0);
   // Paint used by the draw commands
   public Paint paint;
   // Path reused by the draw commands
   private Path path;
   public View hostView;

   protected void init() {
      paint = new Paint();
      path = new Path();
   }

   @Override
   public void draw(Canvas canvas) {
      // Nothing is drawn until updateCanvas supplies a CKCanvas.
      if (this.canvas == null) {
         return;
      }
      // save and restore undo the translation and the clip, so they do not affect anything the
      // host view draws afterwards.
      canvas.save();
      canvas.translate(mDstRect.left, mDstRect.top);
      canvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);

      /**
       * 如果已预合成到 Bitmap 则直接绘制
       * 如果降级, 则将 cmd 预合成到 bitmap 中, 避免直接在 view canvas 上绘制每个 cmd
       * 其余情况直接在 view canvas 上绘制每个 cmd
       */
      if (!drawBitmap(canvas)) {
         // For example, a destination of (10,20,110,70) gives (0,0,100,50), which is drawn at
         // offset 10,20 because of the earlier translate.
         mTmpRect.set(0, 0, mDstRect.width(), mDstRect.height());

         if (this.canvas.demotion) {
            BitmapManager.BitmapObject bmObject = CKSDKUtils.getBitmap(mTmpRect.width(), mTmpRect.height());
            // Storing the bitmap on the CKCanvas makes later draws take the drawBitmap fast path
            // until pushCache returns the bitmap.
            this.canvas.bitmap = bmObject;
            this.canvas.canvas = new Canvas(bmObject.bitmap);

            for (Object object : this.canvas.cmdList) {
               // Null entries in cmdList are skipped, and every other entry must be a
               // CRViewDrawCmd.
               if (object == null) {
                  continue;
               }
               CRViewDrawCmd viewDrawCmd = (CRViewDrawCmd) object;
               CKDrawHelper.drawCmd(mTmpRect, viewDrawCmd, this.canvas.canvas, paint, path);
            }

            // This call now succeeds, because the bitmap was just filled.
            drawBitmap(canvas);
         } else {
            canvas.clipRect(mTmpRect);
            for (Object object : this.canvas.cmdList) {
               if (object == null) {
                  continue;
               }
               CRViewDrawCmd viewDrawCmd = (CRViewDrawCmd) object;
               CKDrawHelper.drawCmd(mTmpRect, viewDrawCmd, canvas, paint, path);
            }
         }
      }

      canvas.restore();
   }

   /**
    * Returns true only when a cached bitmap exists. The bitmap is drawn unscaled, using the same
    * rect as source and destination at the translated origin, and isCmd is set.
    */
   private boolean drawBitmap(Canvas canvas) {
      if (this.canvas.bitmap != null) {
         Rect dst = new Rect();
         dst.left = 0;
         dst.right = this.canvas.bitmap.bitmap.getWidth();
         dst.top = 0;
         dst.bottom = this.canvas.bitmap.bitmap.getHeight();
         canvas.drawBitmap(this.canvas.bitmap.bitmap, dst, dst, null);
         this.canvas.isCmd = true;
         return true;
      }
      return false;
   }

   public void pushCache() {
      pushCache(true);
   }

   public void release() {
      pushCache(false);
   }

   /**
    * With needInvalidate true, a demotion canvas keeps its bitmap, so pushCache() does nothing
    * there while release() still frees it. Otherwise the bitmap goes back to the pool and the
    * bitmap and canvas references are cleared, so the next draw re-renders.
    */
   protected void pushCache(boolean needInvalidate) {
      if (needInvalidate && canvas != null && canvas.demotion) {
         return;
      }
      if (canvas != null && canvas.bitmap != null) {
         BitmapManager.getInstance().pushCache(canvas.bitmap);
         this.canvas.bitmap = null;
         this.canvas.canvas = null;
         this.canvas.isCmd = true;
         if (needInvalidate) {
            hostView.invalidate();
         }
      }
   }

   /**
    * 更新绘制命令和新的位置, 并触发 hostView 刷新
    *
    * @param canvas  绘制命令
    * @param dstRect 相对 View 的绘制位置
    */
   public void updateCanvas(CKCanvas canvas, Rect dstRect) {
      if (hostView == null) {
         CKLogUtil.w("CKWidgetDrawable", "updateCanvas Error: hostView is null.");
         return;
      }
      // The old bitmap belongs to the previous CKCanvas, so it is returned before the swap. It is
      // returned without invalidating, because the invalidate follows below.
      pushCache(false);
      this.canvas = canvas;
      this.mDstRect = dstRect;
      hostView.invalidate();
   }

   /**
    * Returns the left, top, right and bottom border widths of the first command, truncated to int.
    * It returns all zeros when the list is empty or its first entry is null. It needs canvas to be
    * set.
    */
   public int[] getBorderWidth() {
      int[] res = new int[4];
      if (canvas.cmdList.size() > 0 && canvas.cmdList.get(0) != null) {
         CRViewDrawCmd viewDrawCmd = (CRViewDrawCmd) (canvas.cmdList.get(0));
         res[0] = (int) (viewDrawCmd.borderLeftWidth);
         res[1] = (int) (viewDrawCmd.borderTopWidth);
         res[2] = (int) (viewDrawCmd.borderRightWidth);
         res[3] = (int) (viewDrawCmd.borderBottomWidth);
      }
      return res;
   }

}

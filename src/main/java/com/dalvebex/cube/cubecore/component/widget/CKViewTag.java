/*
 * Per-view state that merges three hide flags into one View visibility and keeps a 3D style flag
 * in step with an optional transformer. Each visibility setter recomputes only when its own flag
 * actually changes. The 3D flag can be set before or after the transformer is attached, and
 * whichever call comes second applies the current value.
 */
package com.dalvebex.cube.cubecore.component.widget;

import android.view.View;

import com.dalvebex.cube.cubecore.component.animation.threedimens.CK3DTransformer;

public class CKViewTag {
   private CK3DTransformer ck3DTransformer;

   public String nodeId = "";
   public String tag = "";

   private boolean isFrameAnimation = false;

   private boolean isHidden = false;
   private boolean isScrollHidden = false;
   private boolean is3DStyle = false;


   public void setHidden(View view, boolean isHiddenFlag) {
      if (isHidden != isHiddenFlag) {
         isHidden = isHiddenFlag;
         updateHidden(view);
      }
   }

   public Boolean getAnimation() {
      return isFrameAnimation;
   }

   public void setFrameAnimation(View view, boolean isAnimation) {
      if (isFrameAnimation != isAnimation) {
         isFrameAnimation = isAnimation;
         updateHidden(view);
      }
   }

   public void setScrollHidden(View view, boolean isScrollHiddenFlag) {
      if (isScrollHidden != isScrollHiddenFlag) {
         isScrollHidden = isScrollHiddenFlag;
         updateHidden(view);
      }
   }

   /**
    * An explicit hide always wins, and scroll hiding counts only when no frame animation is
    * running. For example, isHidden=false, isFrameAnimation=true and isScrollHidden=true gives
    * VISIBLE. Hiding uses INVISIBLE, so the view keeps its layout space, and visibility is written
    * only when it differs from the current value.
    */
   private void updateHidden(View view) {
      boolean hidden = isHidden;
      if (!isHidden && !isFrameAnimation) {
         hidden = isScrollHidden;
      }

      if (hidden) {
         if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
         }
      } else {
         if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
         }
      }
   }

   public void setIs3DStyle(boolean is3DStyle) {
      this.is3DStyle = is3DStyle;
      if (ck3DTransformer != null) {
         ck3DTransformer.setIs3DStyle(is3DStyle);
      }
   }

   public void set3DTransformer(CK3DTransformer ck3DTransformer) {
      this.ck3DTransformer = ck3DTransformer;
      // This applies any value stored by an earlier setIs3DStyle call, so the order of the two
      // calls does not matter.
      ck3DTransformer.setIs3DStyle(is3DStyle);
   }

   public CK3DTransformer get3DTransformer() {
      return ck3DTransformer;
   }
}

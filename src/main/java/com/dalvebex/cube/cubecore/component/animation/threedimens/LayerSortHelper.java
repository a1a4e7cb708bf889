/*
 * Orders views for drawing by each view's 3D distance to the camera, as reported by the
 * transformer in its CKViewTag.
 */
package com.dalvebex.cube.cubecore.component.animation.threedimens;

import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.cube.cubecore.component.widget.CKViewTag;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayerSortHelper {
    private static final CK3DTransformer.Distance NO_ANIMATION_VIEW_DISTANCE = new CK3DTransformer.Distance();
    private static Comparator<View> sOrderComparator = new Comparator<View>() {
        @Override
        public int compare(View lhs, View rhs) {
            // A distance exists only when the tag is a CKViewTag holding a 3D transformer;
            // otherwise it is null.
            CK3DTransformer.Distance lhsDistance = lhs.getTag() instanceof CKViewTag
                    && ((CKViewTag) lhs.getTag()).get3DTransformer() != null ?
                    ((CKViewTag) lhs.getTag()).get3DTransformer().getDistanceToCamera()
                    : null;
            CK3DTransformer.Distance rhsDistance = rhs.getTag() instanceof CKViewTag
                    && ((CKViewTag) rhs.getTag()).get3DTransformer() != null ?
                    ((CKViewTag) rhs.getTag()).get3DTransformer().getDistanceToCamera()
                    : null;

            if (lhsDistance == null && rhsDistance == null) {
                return 0;
            }

            // views without a distance sort first
            if (lhsDistance == null) {
                return -1;
            }

            if (rhsDistance == null) {
                return 1;
            }

            // The distance comparison decides the order whenever it gives a nonzero result.
            int distanceTest = lhsDistance.isCloserThan(rhsDistance);
            if (distanceTest != 0) {
                return distanceTest;
            }

            // 当距离相同时,尝试使用view在同parent中的顺序排序, 以保持重绘前后的顺序一致
            ViewGroup parent = (ViewGroup) lhs.getParent();
            if (parent != null && parent == rhs.getParent()) {
                // Index difference keeps siblings in their child order, e.g. indexes 2 and 5 give
                // -3, so lhs goes first.
                return parent.indexOfChild(lhs) - parent.indexOfChild(rhs);
            }

            return 0;
        }
    };


    public static void sortViews(List<View> views) {
        // Sorts the given list in place; Collections.sort is stable, so views comparing equal keep
        // their input order.
        Collections.sort(views, sOrderComparator);
    }

}

/*
 * Builds an ItemTouchHelper whose callback allows dragging in four directions under a
 * GridLayoutManager and up/down otherwise, with no swiping. Each move reorders the given list and
 * tells the adapter, so the list must be the data the adapter shows. Long-press dragging is
 * checked on every gesture by reading the mode view's tag, which lets a screen turn dragging on
 * and off by setting an Integer tag. The helper is attached to the RecyclerView before it is
 * returned.
 */
package com.galdarix.hfapp.utils;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Drag-to-reorder for a grid or list: a long press drags an item, and the shared list is reordered with
 * it. Dragging is on while the title's right button carries a mode other than 0x00 in its tag (the
 * mode given here until the screen sets one).
 */
public class MyItemTouchHelper {

    public static ItemTouchHelper initItemTouchHelper(Activity activity, RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter,
                                                      final List<?> list, final TextView modeView, final int initialMode) {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                int drag = rv.getLayoutManager() instanceof GridLayoutManager
                        ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                        : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // Swipe flags are 0, so onSwiped is never called.
                return makeMovementFlags(drag, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromPos = from.getAdapterPosition();
                int toPos = to.getAdapterPosition();
                // Adapter positions can be -1 while layout changes are pending. Refusing such
                // moves keeps the swaps inside the list.
                if (fromPos < 0 || toPos < 0 || fromPos >= list.size() || toPos >= list.size()) {
                    return false;
                }
                // Adjacent swaps shift every item between the two positions by one. Example:
                // moving index 1 to 4 in [a,b,c,d,e] gives [a,c,d,e,b], which matches
                // notifyItemMoved rather than a swap of the two ends.
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                Object tag = modeView == null ? null : modeView.getTag();
                // A missing or non-Integer tag falls back to initialMode, so with a null modeView
                // only initialMode decides.
                int mode = tag instanceof Integer ? (Integer) tag : initialMode;
                return mode != 0x00;
            }
        });
        helper.attachToRecyclerView(recyclerView);
        return helper;
    }
}

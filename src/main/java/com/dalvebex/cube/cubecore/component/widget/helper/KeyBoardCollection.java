/*
 * Keeps one static list of views, filled through add and remove, and checks whether a touch point
 * lies outside all of them. isShouldHideKeyBord returns false once the point is inside any listed
 * view's window bounds, and true otherwise, including when the list is empty.
 */
package com.dalvebex.cube.cubecore.component.widget.helper;

import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

public class KeyBoardCollection {
    private static LinkedList<View> mKeyboardCollections = new LinkedList<>();

    public static void add(View view){
        mKeyboardCollections.add(view);
    }

    public static void remove(View view){
        mKeyboardCollections.remove(view);
    }

    public static boolean isShouldHideKeyBord(float x, float y){
        Iterator<View> iterator = mKeyboardCollections.iterator();
        while (iterator.hasNext()){
            View view = iterator.next();
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // The comparisons are strict, so a point exactly on an edge counts as outside this
            // view.
            if (x > left && x < right && y > top && y < bottom) {
                return false;
            }
        }
        return true;
    }
}

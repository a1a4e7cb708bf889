/*
 * Frame layout that carries an integer index alongside its children, set and read through a plain
 * setter and getter; its constructors only forward to FrameLayout.
 */
package com.dalvebex.cube.cubecore.component.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CKBaseItem extends FrameLayout {

    private int m_index;

    public CKBaseItem(Context context) {
        super(context);
    }

    public CKBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CKBaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndex(int index) {
        m_index = index;
    }

    public int getIndex() {
        return m_index;
    }
}

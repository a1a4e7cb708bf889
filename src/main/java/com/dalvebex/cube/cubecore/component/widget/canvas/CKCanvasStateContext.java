/*
 * Owns the per-canvas drawing context: the current path and last point, reusable Paint objects,
 * and a stack of CKCanvasState whose top entry is the active state. addNew pushes a deep copy of
 * the top for a save and popBack discards it for a restore. The constructor seeds one default
 * state so getState has something to return.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.Stack;

class CKCanvasStateContext {
    public String appInstanceId;
    public String pageInstanceId;

    private Stack<CKCanvasState> stateStack = null;

    // 当前路径
    public Path nowPath = null;
    public PointF lastPoint = null;

    // 全局paint
    public Paint globalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint globalImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Static, so this one Paint is shared by every context.
     */
    public static Paint gCompositePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /*
    Path数据的作用，每次调用moveTo和线相关的api，就会修改当前的path
     */
    public CKCanvasStateContext() {
        globalPaint.setAntiAlias(true);
        globalPaint.setColor(Color.BLACK);
        globalPaint.setAlpha(255);
        stateStack = new Stack<>();
        stateStack.push(new CKCanvasState());
    }

    CKCanvasState getState() {
        return stateStack.peek();
    }

    /**
     * Returns the same top entry as getState.
     */
    CKCanvasState getBackStateRef() {
        return stateStack.peek();
    }

    int statesSize() {
        return stateStack.size();
    }

    /**
     * Popping the only entry leaves the stack empty, and the next getState then throws
     * EmptyStackException; statesSize lets callers keep at least one entry.
     */
    void popBack() {
        stateStack.pop();
    }

    void addNew() {
        stateStack.push(this.getState().deepCopy());
    }
}

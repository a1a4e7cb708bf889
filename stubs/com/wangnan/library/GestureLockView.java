// Stand-in for GestureLockView (com.wangnan.library, not on Maven Central): a 3x3 grid of points;
// a drag across them builds the pattern (point indices 0-8 in touch order) and reports it.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;

/**
 * Splits the view into a 3x3 grid of equal cells and draws a point at each centre. One drag builds
 * a pattern string of the touched indices (row*3+column) in touch order, each index at most once,
 * and joins successive points with lines. The listener gets onStarted on down, onProgress for each
 * new point and onComplete on up, while a cancel goes to View and completes nothing.
 */
public class GestureLockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pattern = new StringBuilder();
    private OnGestureLockListener listener;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    /** Forgets the drawn pattern. */
    public void clearView() {
        pattern.setLength(0);
        invalidate();
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    /** The index of the point whose circle (a third of a cell across) holds (x, y), or -1. */
    private int pointAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return -1;
        }
        float dx = x - (column + 0.5f) * cellWidth();
        float dy = y - (row + 0.5f) * cellHeight();
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        return dx * dx + dy * dy <= radius * radius ? row * 3 + column : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.setLength(0);
                if (listener != null) {
                    listener.onStarted();
                }
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addPoint(event.getX(), event.getY());
                if (listener != null) {
                    listener.onComplete(pattern.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addPoint(float x, float y) {
        int point = pointAt(x, y);
        if (point >= 0 && pattern.indexOf(String.valueOf(point)) < 0) {
            pattern.append(point);
            invalidate();
            if (listener != null) {
                listener.onProgress(pattern.toString());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        for (int i = 0; i < 9; i++) {
            boolean selected = pattern.indexOf(String.valueOf(i)) >= 0;
            paint.setColor(selected ? Color.parseColor("#0845C3") : Color.LTGRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cellWidth(), (i / 3 + 0.5f) * cellHeight(), radius, paint);
        }
        paint.setColor(Color.parseColor("#0845C3"));
        for (int i = 1; i < pattern.length(); i++) {
            int a = pattern.charAt(i - 1) - '0';
            int b = pattern.charAt(i) - '0';
            canvas.drawLine((a % 3 + 0.5f) * cellWidth(), (a / 3 + 0.5f) * cellHeight(),
                    (b % 3 + 0.5f) * cellWidth(), (b / 3 + 0.5f) * cellHeight(), paint);
        }
    }
}

/*
 * Line background span that draws a line along the top of each line it covers, as wide as that
 * line's covered text.
 */
package com.dalvebex.cube.cubecore.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;

public class OverlineSpan implements LineBackgroundSpan {
  private int mWidth;
  private Paint linePaint;

  public OverlineSpan() {
    // Stays -1 until the first draw, then holds the last measured width.
    mWidth = -1;
  }

  @Override
  public void drawBackground(
      Canvas c,
      Paint p,
      int left,
      int right,
      int top,
      int baseline,
      int bottom,
      CharSequence text,
      int start,
      int end,
      int lnum) {
    c.save();
    // The paint is copied once from the first paint seen and reused, so later changes to the
    // passed paint do not reach it.
    if(linePaint==null) {
      linePaint = new Paint(p);
      linePaint.setStrokeWidth(MFSystemInfo.getScreenDp());
    }
    int width = (int) linePaint.measureText(text, start, end);
    mWidth = width;
    // The line starts at the line's left edge and runs the measured width of the text in start to
    // end.
    c.drawLine(left, top, left + width, top,  linePaint);
    c.restore();
  }
}

/*
 * Line height span that resizes each line's font metrics to exactly mHeight, with the extra odd
 * pixel going below.
 */
package com.dalvebex.cube.cubecore.layout;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class CKLineHeightSpan implements LineHeightSpan {
  private final int mHeight;

  public CKLineHeightSpan(int height) {
    mHeight = height;
  }

  @Override
  public void chooseHeight(
      CharSequence text,
      int start,
      int end,
      int spanstartv,
      int lineHeight,
      Paint.FontMetricsInt fm) {
    int fontHeight = fm.descent - fm.ascent;
    int centerY = fm.ascent + fontHeight / 2;
    int halfHeight = mHeight / 2;
    int remainder = mHeight % 2;
    // A height no taller than the font centers on the ascent–descent midpoint, otherwise on the
    // top–bottom midpoint. With ascent -20, descent 6 and height 21, the center is -7; ascent and
    // top become -17 and bottom and descent become 4, spanning 21.
    if (mHeight - fontHeight <= 0) {
      fm.ascent = centerY - halfHeight;
      fm.top = fm.ascent;
      fm.bottom = centerY + halfHeight + remainder;
      fm.descent = fm.bottom;
    } else {
      int systemCenterY = fm.top + (fm.bottom - fm.top) / 2;
      fm.ascent = systemCenterY - halfHeight;
      fm.top = fm.ascent;
      fm.bottom = systemCenterY + halfHeight + remainder;
      fm.descent = fm.bottom;
    }
  }
}

/*
 * Span that draws its content string as a bordered box inline in text. The caller sets the fields,
 * calls parseBorderStyle, then calls compute, which lays the string out and records its size and
 * first-line ascent. getSize reports the width of text plus border, margin and padding. draw uses
 * those stored values to place the border and text relative to the baseline.
 */
package com.dalvebex.cube.cubecore.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.dalvebex.cube.cubecore.draw.CKDrawCenter;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.platform.common.CKJNIObject;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKSDKUtils;

public class CKBorderSpan extends ReplacementSpan {

  String contentStr;
  int textColor;
  int textHeight = 0;
  int textWidth = 0;
  /**
   * Written by getSize and read by draw for the decoration line length, so draw relies on getSize
   * having run first.
   */
  int spanWidth = 0;
  float textSize;
  int fontWeight;
  /**
   * Filled by compute from the native cache; draw only uses element 0.
   */
  Layout[] drawLayout;
  /**
   * Distance from the first line's top to its baseline, used to lift drawing from the baseline y
   * up to the text top.
   */
  float offsetY = 0;
  String fontFamily; // 字体类型
  float marginTop;
  float marginBottom;
  float marginLeft;
  float marginRight;
  float paddingTop;
  float paddingBottom;
  float paddingLeft;
  float paddingRight;
  float borderWidth;
  /**
   * Holds a CKBorderStyle ordinal, not the style string.
   */
  int borderStyle;
  int borderColor;
  float borderRadius;
  int textDecrotation = CKStyle.CKTextDecoration.MFTEXT_DECORATION_None.value();
  int lineColor;
  String sceneId;

  public CKBorderSpan() {}

  public void parseBorderStyle(String style) {
    // Null or empty means no border; an unrecognized string such as "double" leaves the previous
    // borderStyle unchanged.
    if (style == null || TextUtils.isEmpty(style)) {
      borderStyle = CKStyle.CKBorderStyle.MFBorder_NONE.ordinal();
      return;
    }
    if (style.equals("dashed")) {
      borderStyle = CKStyle.CKBorderStyle.MFBorder_DASHED.ordinal();
    } else if (style.equals("dotted")) {
      borderStyle = CKStyle.CKBorderStyle.MFBorder_DOTTED.ordinal();
    } else if (style.equals("solid")) {
      borderStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    }
  }

  /**
   * Must run before getSize and draw, because both read textWidth, textHeight, offsetY and
   * drawLayout, which only this method sets.
   */
  public void compute(boolean mainThread) {
    CKTextLayout layoutObj =
        CKLayoutUtil.getLabelLayout(
            0x7fffffff,
            0x7fffffff,
            false,
            false,
            contentStr,
            textColor,
            textSize,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0.0f,
            0,
            1,
            0,
            fontWeight,
            0,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            false,
            false,
            fontFamily,
            null,
            sceneId,
            mainThread);
    CKJNIObject cacheObject = (CKJNIObject) layoutObj.layout;
    // The layout comes back as a CKJNIObject whose cache and index are resolved to the real Layout
    // array.
    drawLayout = (Layout[]) CKSDKUtils.getPlatformObject(cacheObject.cache, cacheObject.index);

    // size holds width at index 0 and height at index 1, truncated to int here.
    textHeight = (int) layoutObj.size[1];
    textWidth = (int) layoutObj.size[0];
    offsetY = Math.abs(drawLayout[0].getLineTop(0) - drawLayout[0].getLineBaseline(0));
  }

  @Override
  public int getSize(
      Paint paint,
      CharSequence text,
      int start,
      int end,
      Paint.FontMetricsInt fontMetricsInt) {
    // Each float is cast before adding, and borderWidth is cast before doubling: borderWidth 1.5
    // adds 2, not 3, and a margin of 4.7 adds 4.
    spanWidth =
        textWidth
            + (int) borderWidth * 2
            + (int) marginLeft
            + (int) marginRight
            + (int) paddingLeft
            + (int) paddingRight;
    // fontMetricsInt is left untouched, so the line height comes from the surrounding text, not
    // from the box.
    return spanWidth;
  }

  @Override
  public void draw(
      Canvas canvas,
      CharSequence text,
      int start,
      int end,
      float x,
      int top,
      int y,
      int bottom,
      Paint paint) {
    canvas.save(); // 保存一个图层，
    float borderLeft = x + marginLeft;
    // The text top is y minus offsetY; marginTop moves it down and marginBottom moves it up.
    float borderTop = y - offsetY - marginBottom + marginTop;
    float borderWidth = this.borderWidth;
    float borderBoxWidth = textWidth + paddingLeft + paddingRight + 2 * borderWidth;
    float borderBoxHeight = 2 * borderWidth + (textHeight + paddingTop + paddingBottom);
    float cornerRadius = borderRadius;

    int borderSty = borderStyle;
    int borderCol = borderColor;

    Path path = new Path();
    // The box top sits border plus padding above the text top. For y=50, offsetY=12, no margins,
    // border 1, padding 2 and textHeight 16, the text top is 38, the box top is 35 and the box
    // height is 2+16+4=22, ending at 57. All corners get the same radius, and all sides share one
    // style, width and color.
    CKDrawCenter.drawBorder(
        canvas,
        borderLeft,
        borderTop - (int) borderWidth - paddingTop,
        borderBoxWidth,
        borderBoxHeight,
        1.0f,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        borderSty,
        borderSty,
        borderSty,
        borderSty,
        borderWidth,
        borderCol,
        borderWidth,
        borderCol,
        borderWidth,
        borderCol,
        borderWidth,
        borderCol,
        paint,
        path);
    // Moves the origin to the text's top-left inside padding and border so the layout draws there.
    canvas.translate(x + marginLeft + paddingLeft + borderWidth, y - offsetY - marginBottom + marginTop);
    drawLayout[0].draw(canvas);
    // The exact reverse translate returns to span coordinates before decorations, which are drawn
    // before restore.
    canvas.translate(-(x + marginLeft + paddingLeft + borderWidth), -(y-offsetY - marginBottom + marginTop));

    if (textDecrotation != -1) {
      // 恢复画笔属性
      paint.reset();
      paint.setColor(textColor);
      paint.setStrokeWidth(MFSystemInfo.getScreenDp());

      if (CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value() == textDecrotation) {
        // Both lines span the full spanWidth, including margins. Line-through sits half the text
        // height above the baseline using integer division, so height 17 gives 8; underline sits
        // on the baseline.
        canvas.drawLine(x, y - textHeight / 2, x + spanWidth, y - textHeight / 2, paint);
      } else if (CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value() == textDecrotation) {
        canvas.drawLine(x, y, x + spanWidth, y, paint);
      }
    }

    // Pairs with the save at the start of draw.
    canvas.restore(); // 画布返回原来图层
  }
}

/*
 * Style span that adjusts the text paint's weight and typeface for a given font weight, and
 * applies an explicit typeface when one is given. The base StyleSpan style is applied first, and
 * the weight rules and typeface override act on that result.
 */
package com.dalvebex.cube.cubecore.layout;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.platform.util.CKSDKUtils;

public class CKCustomFontSpan extends StyleSpan {

  int fontWeight;
  Typeface typeface;
  String fontFamily; // 字体类型
  TextPaint textPaint;

  public CKCustomFontSpan(int style, int fontWeight, Typeface typeface, String fontFamily) {
    super(style);
    this.fontWeight = fontWeight;
    this.typeface = typeface;
    this.fontFamily = fontFamily;
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    super.updateDrawState(textPaint);
    // Weights are compared by CKFontWeight ordinal. Strictly between 400 and 700 gives a normal
    // typeface with fake bold. At 700 or above only the fake-bold flag changes, from the device
    // check. From 0 up to 400 gives a normal typeface without fake bold. A negative weight leaves
    // the base style's result.
    if (fontWeight > CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()
        && fontWeight < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
      textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));
      textPaint.setFakeBoldText(true);
    } else if (fontWeight >= CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
      textPaint.setFakeBoldText(CKSDKUtils.checkVivo());
    } else if (fontWeight >= 0) {
      textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));
      textPaint.setFakeBoldText(false);
    }
    // An explicit typeface replaces whatever typeface the branches chose, but the fake-bold flag
    // set above stays.
    if (this.typeface != null) {
      textPaint.setTypeface(this.typeface);
    }
  }
}

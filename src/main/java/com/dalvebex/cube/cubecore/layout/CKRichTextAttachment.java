/*
 * Keeps an opaque platform handle and cache index, resolving and casting them to a Bitmap on each
 * getBitmap call.
 */
package com.dalvebex.cube.cubecore.layout;

import android.graphics.Bitmap;

import com.dalvebex.cube.platform.util.CKSDKUtils;

public class CKRichTextAttachment {

  Object bitmap;
  int cacheIndex;

  public CKRichTextAttachment(Object bitmap, int index) {
    this.bitmap = bitmap;
    this.cacheIndex = index;
  }

  public Bitmap getBitmap() {
    return (Bitmap) CKSDKUtils.getPlatformObject(bitmap, cacheIndex);
  }
}

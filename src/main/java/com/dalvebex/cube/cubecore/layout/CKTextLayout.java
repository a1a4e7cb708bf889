/*
 * Holds a measured text layout: its size array, read elsewhere as width then height, an opaque
 * layout object, link arrays and a vertical offset.
 */
package com.dalvebex.cube.cubecore.layout;

public class CKTextLayout {

  public float[] size;
  public Object layout;
  public CKTextLayoutLink[] spanLinks;
  public CKTextLayoutLink[] autoLinks;
  public float verticalOffset;

  public CKTextLayout(Object layout, float[] bounds, float offset) {
    this.layout = layout;
    this.size = bounds;
    this.verticalOffset = offset;
  }
}

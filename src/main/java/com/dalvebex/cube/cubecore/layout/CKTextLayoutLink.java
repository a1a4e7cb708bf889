/*
 * Data holder for one link in laid-out text: data string, frame array and attributes; the
 * no-argument constructor leaves all three null.
 */
package com.dalvebex.cube.cubecore.layout;

import java.util.Map;

public class CKTextLayoutLink {
  public String linkData;
  public float[] frames;
  public Map attributes;

  public CKTextLayoutLink(String data, float[] aframes, Map atrributes) {
    this.linkData = data;
    this.frames = aframes;
    this.attributes = atrributes;
  }

  public CKTextLayoutLink() {}
}

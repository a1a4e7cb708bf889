/*
 * Data holder for one parsed part of label text: its text, tag label, identifier (the constants
 * name "html" and "emoji"), attribute map and two positions.
 */
package com.dalvebex.cube.cubecore.layout;

import java.util.Map;

public class CKLabelComponent {
  public static final String CKSHtmlIndentifer = "html";
  public static final String CKSEmojiIndentifer = "emoji";

  public int charPosition;
  /**
   * getPosition returns only charPosition; wcharPositon has no getter and is read through the
   * public field.
   */
  public int wcharPositon;
  public String text;
  public String tagLabel;
  public String indentifer;
  public Map attributes;

  public CKLabelComponent(
      String text,
      String tagLabel,
      String indifier,
      Map atrributes,
      int position,
      int wcharPos) {
    this.text = text;
    this.tagLabel = tagLabel;
    this.indentifer = indifier;
    this.attributes = atrributes;
    this.charPosition = position;
    this.wcharPositon = wcharPos;
  }

  public String getText() {
    return this.text;
  }

  public String getTagLabel() {
    return this.tagLabel;
  }

  public Map getAttributes() {
    return this.attributes;
  }

  public int getPosition() {
    return this.charPosition;
  }
}

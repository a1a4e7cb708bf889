/*
 * Holds parsed text data with its text components and auto-link components, set once by the
 * constructor.
 */
package com.dalvebex.cube.cubecore.layout;

import java.util.Arrays;

public class CKTextParseResult {
  public String data;
  public CKLabelComponent textComponents[];
  public CKLabelComponent autoLinks[];

  public CKTextParseResult(
      String data,
      CKLabelComponent[] textComponents,
      CKLabelComponent[] autoLinkComponents) {
    this.data = data;
    this.textComponents = textComponents;
    this.autoLinks = autoLinkComponents;
  }

  @Override
  public String toString() {
    // Only the first character of data is shown when it is longer than 2, so "abc" prints "a"
    // while "ab" prints whole; autoLinks are left out.
    return "CKTextParseResult{"
        + "data='"
        + (this.data == null
            ? "null"
            : (this.data.length() > 2 ? this.data.substring(0, 1) : this.data))
        + '\''
        + ", textComponents="
        + Arrays.toString(textComponents)
        + '}';
  }
}

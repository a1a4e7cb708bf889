/*
 * Holds parted text, its line count and a package-private overflow flag.
 */
package com.dalvebex.cube.cubecore.layout;

public class CKPartedText {
  public CharSequence partedString;
  public int lineCnt;
  boolean overflowFlag;
}

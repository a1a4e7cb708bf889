package com.dalvebex.cube.cubecore.layout;

/**
 * A link found in text: its url, its kind (a CKLinkify mask bit) and where it starts.
 */
public class CKLinkSpec {
    public String url;
    public int type;
    public int start;
    public int end;
}

/*
 * Describes a font family. Its Typeface is either given directly, which makes it usable at once,
 * or loaded later from a url or path. A state field tracks the load as init, loading, success or
 * failure, and the font counts as usable only when the load has succeeded and a typeface is
 * present.
 */
package com.dalvebex.cube.platform.draw;

import android.graphics.Typeface;

public class CSFont {
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    private String familyName;
    private Typeface typeface;
    private String url;
    private String path;
    private int state = STATE_INIT;

    public CSFont(String familyName, Typeface typeface) {
        this.familyName = familyName;
        // Only this constructor rejects null, because it marks the font as loaded straight away.
        if (typeface == null) {
            throw new IllegalArgumentException("typeface can't be null");
        }
        this.typeface = typeface;
        this.state = STATE_SUCCESS;
    }

    /**
     * Starts in STATE_INIT with no typeface, so isAviable stays false until a typeface is set and
     * the state is moved to STATE_SUCCESS.
     */
    public CSFont(String familyName, String url) {
        this.familyName = familyName;
        this.url = url;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both conditions must hold: a success state with a null typeface, or a typeface in any other
     * state, gives false.
     */
    public boolean isAviable(){
        if(state == STATE_SUCCESS && typeface != null){
            return true;
        }
        return false;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

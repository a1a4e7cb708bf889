/*
 * Drawing target that is either a real Canvas backed by a pooled bitmap or, in command mode, a
 * list that collects drawing commands.
 */
package com.dalvebex.cube.platform.context;

import android.graphics.Canvas;

import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;

public class CKCanvas {
    public Canvas canvas = null;
    public BitmapManager.BitmapObject bitmap = null;
    public boolean opaque = false;
    public boolean isCmd = false;
    public boolean demotion = false;

    public ArrayList<Object> cmdList = new ArrayList<Object>();
    public double w;
    public double h;

    public CKCanvas(double w, double h, boolean isCmd, boolean opaque) {
        this.isCmd = isCmd;
        this.opaque = opaque;
        this.w = w;
        this.h = h;
        if(!isCmd) {
            // Width and height are rounded to whole pixels, so a 10.5 by 3.2 canvas requests an 11
            // by 3 bitmap.
            this.bitmap = BitmapManager.getInstance().acquireBitmap_CP((int) Math.round(w), (int) Math.round(h));
            if(bitmap == null || bitmap.bitmap == null){
                CKLogUtil.e("CKCanvas", "create Bmp fail!");
                // Without a bitmap, the canvas switches to command mode so callers can still
                // record drawing, and canvas stays null.
                this.isCmd = true;
                return;
            }
            this.canvas = new Canvas(this.bitmap.bitmap);
        }
    }

    /**
     * Commands are appended in the order they are added.
     */
    public void addCmd(Object cmd){
        cmdList.add(cmd);
    }
}

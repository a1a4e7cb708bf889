package com.dalvebex.cube.cubecore.component.widget.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** C7: canvas text commands parse into a command list that paints onto an android Canvas; measureText. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeCanvasCommandsTest {

    @Test
    public void drawCommandsPaintAndTextIsMeasured() {
        final boolean[] completed = new boolean[1];
        CKCanvasCommandList commands = new CKCanvasCommandList();
        // fill colour red, fill a 10x10 rect at (0,0); fill colour blue, fill text at (20,30)
        CKCanvasCommandExec.ExecuteCommand("F#ff0000;n0,0,10,10;F#0000ff;T" + "Hi,20,30;", commands, 1, 1,
                "canvas1", "", false, new CKCanvasCommandExec.ExecCallback() {
                    @Override
                    public void onCompleted() {
                        completed[0] = true;
                    }
                });
        assertTrue(completed[0]);

        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        commands.playback(new Canvas(bitmap), new CKCanvasStateContext());

        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(0, bitmap.getPixel(50, 50));

        JSONObject size = CKCanvasComponentView.measureText("Hello", "20px sans-serif");
        JSONObject longer = CKCanvasComponentView.measureText("Hello world", "20px sans-serif");
        assertTrue(size.getFloatValue("width") > 0);
        assertNotEquals(size.getFloatValue("width"), longer.getFloatValue("width"), 0.01f);
    }
}

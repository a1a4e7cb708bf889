/*
 * Checks the Cube canvas: command strings are parsed by ExecuteCommand into a CKCanvasCommandList,
 * which is then played back onto a Canvas over a 64×64 bitmap with a new CKCanvasStateContext.
 * Native graphics mode makes the pixels real, so colours can be read back. Other tests cover
 * measureText widths and the touch events CKCanvasWebEventProducer sends.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.platform.context.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** Canvas text commands parse into a command list that paints onto an android Canvas; measureText. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeCanvasCommandsTest {

    @Test
    public void drawCommandsPaintAndTextIsMeasured() {
        // A one-slot array, because the anonymous callback cannot assign a local variable.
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
        // Checked right after the call, so this requires ExecuteCommand to run the callback before
        // it returns.
        assertTrue(completed[0]);

        // A new ARGB_8888 bitmap starts fully transparent, so a pixel nothing paints reads 0.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        commands.playback(new Canvas(bitmap), new CKCanvasStateContext());

        // (5,5) lies inside the 10×10 rect, so it is red. (50,50) is outside both the rect and the
        // text, so it stays 0.
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(0, bitmap.getPixel(50, 50));

        JSONObject size = CKCanvasComponentView.measureText("Hello", "20px sans-serif");
        JSONObject longer = CKCanvasComponentView.measureText("Hello world", "20px sans-serif");
        assertTrue(size.getFloatValue("width") > 0);
        // The two widths must differ by more than 0.01, which shows the text is actually measured.
        assertNotEquals(size.getFloatValue("width"), longer.getFloatValue("width"), 0.01f);
    }

    private static Bitmap draw(String command) {
        CKCanvasCommandList commands = new CKCanvasCommandList();
        // A null callback is passed here, and the helper still plays the commands back.
        CKCanvasCommandExec.ExecuteCommand(command, commands, 1, 1, "canvas1", "", false, null);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        commands.playback(new Canvas(bitmap), new CKCanvasStateContext());
        return bitmap;
    }

    @Test
    public void unknownCommandSkipsItsArguments() {
        Bitmap bitmap = draw("Q#ff0000;F#0000ff;n0,0,10,10;");
        // Blue at (5,5) shows that the unknown command's argument was consumed, so the following
        // fill colour and rect still ran.
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
    }

    @Test
    public void arcToWithoutCurrentPointStartsThePath() {
        // beginPath, arcTo with no moveTo, two lines and fill: a red triangle
        Bitmap bitmap = draw("F#ff0000;b;h0,0,20,0,5;i20,20;i0,20;L;");
        // (5,15) lies inside the shape whose first point comes from arcTo. Red there means the
        // arcTo opened the path and was not dropped.
        assertEquals(Color.RED, bitmap.getPixel(5, 15));
    }

    @Test
    public void anticlockwiseEllipseSweepsTheOtherWay() {
        CKCanvasCommandList commands = new CKCanvasCommandList();
        CKCanvasCommandExec.ExecuteCommand("F#ff0000;b;", commands, 1, 1, "canvas1", "", false, null);
        // from 0 to π/2 anticlockwise: three quarters of the circle, through its left side
        commands.addCmd(new CKCanvasCommandList.CKCanvasOPEllipse(32, 32, 20, 20, 0, 0, (float) (Math.PI / 2), true));
        CKCanvasCommandExec.ExecuteCommand("L;", commands, 1, 1, "canvas1", "", false, null);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        commands.playback(new Canvas(bitmap), new CKCanvasStateContext());
        // (20,32) is 12 px left of the centre. A clockwise sweep from 0 to π/2 closes only the
        // lower-right quarter and would leave it empty, so red here means the sweep went
        // anticlockwise.
        assertEquals(Color.RED, bitmap.getPixel(20, 32));
    }

    @Test
    public void changedTouchesMatchTouchesWithPixelFactor() {
        ContextHolder.initApplicationContext(RuntimeEnvironment.getApplication());
        final JSONObject[] sent = new JSONObject[1];
        CKCanvasWebEventProducer producer = new CKCanvasWebEventProducer(RuntimeEnvironment.getApplication(), false, 2f,
                new CKCanvasWebEventProducer.EventSender() {
                    @Override
                    public void sendEvent(String event, MotionEvent nativeEvent, JSONObject data) {
                        // The data is serialised and parsed again, so later changes to the
                        // producer's object cannot alter what was captured.
                        sent[0] = JSON.parseObject(JSON.toJSONString(data));
                    }
                });
        producer.setBindEvents(Collections.singletonList("touchstart"));
        // A single-pointer down event at (40,60), sent to a producer created with factor 2 and
        // bound to touchstart only.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0);
        producer.buildEventAndCallSend(down, 0, 0, 0, 0, 0, 0);
        JSONObject touch = sent[0].getJSONArray("touches").getJSONObject(0);
        JSONObject changed = sent[0].getJSONArray("changedTouches").getJSONObject(0);
        // Both lists must report the same point, so the factor has to be applied to changedTouches
        // the same way as to touches.
        assertEquals(touch.getFloatValue("x"), changed.getFloatValue("x"), 0.01f);
        assertEquals(touch.getFloatValue("y"), changed.getFloatValue("y"), 0.01f);
    }

    @Test
    public void radialGradientWithoutStopsFillsNothing() {
        Bitmap bitmap = draw("H10,10,0,10,10,20,0;n0,0,20,20;F#0000ff;n30,30,10,10;");
        // The gradient has no stops, so the rect filled with it leaves (5,5) transparent. The blue
        // rect drawn after it shows that later commands still paint.
        assertEquals(0, bitmap.getPixel(5, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(35, 35));
    }
}

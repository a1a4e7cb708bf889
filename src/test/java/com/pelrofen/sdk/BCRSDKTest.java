/*
 * Checks album recognition after a failed init. InitEngine with empty template files and an
 * offline-style key returns a non-zero code. RecognizeCard then calls onRecognizeError exactly
 * once, with that same code and a message naming the key, and calls no success callback.
 * DetectCardEdge afterwards returns null.
 */
package com.pelrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.pelrofen.libcamera.BcrRecognizeResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Album recognition refuses, with the init code, unless the last InitEngine succeeded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BCRSDKTest {

    @Test
    public void recognizeCardRefusesAfterFailedInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "bcrsdk");
        dir.mkdirs();
        File template = new File(dir, "IS_BCRAllTemplete.dat");
        // Zero-length files exist at the expected paths but hold no template data.
        new FileOutputStream(template).close();
        File picture = new File(dir, "card.jpg");
        new FileOutputStream(picture).close();

        int code = BCRSDK.getInstance().InitEngine(context, dir, template.getAbsolutePath(),
                template.getAbsolutePath(), "ABCDEF-123_offline", null);
        // Only non-zero is required; the actual value is reused below to match the error code.
        assertNotEquals(0, code);

        final List<String> calls = new ArrayList<String>();
        // The type array and flags are passed through; the test checks none of their effects.
        BCRSDK.getInstance().RecognizeCard(picture.getAbsolutePath(), new int[]{5, 11}, true, true,
                new BcrRecognizeResultCallback() {
                    @Override
                    public boolean onRecognize(int errorCode, ContactInfo contactInfo) {
                        calls.add("recognize");
                        return true;
                    }

                    @Override
                    public boolean onImageProcessed(int errorCode, String path) {
                        calls.add("processed");
                        return true;
                    }

                    @Override
                    public boolean onReceivePrecisedResult(int errorCode, ContactInfo contactInfo) {
                        calls.add("precise");
                        return true;
                    }

                    @Override
                    public void onRecognizeError(int errorCode, String msg) {
                        calls.add("error " + errorCode);
                        assertTrue(msg.contains("Appkey:ABCDEF-123_offline"));
                    }
                });

        // Checked as soon as RecognizeCard returns, so the error callback must have run on the
        // calling thread before the return.
        assertEquals(1, calls.size());
        assertEquals("error " + code, calls.get(0));
        // The 24-byte buffer is a 4 by 4 frame in 4:2:0 YUV (16 luma plus 8 chroma bytes).
        assertNull(BCRSDK.getInstance().DetectCardEdge(new byte[24], 4, 4));
    }
}

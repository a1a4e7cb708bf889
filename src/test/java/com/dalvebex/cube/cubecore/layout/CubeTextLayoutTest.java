/*
 * Checks text layout for the engine. CKLayoutUtil.getLabelLayout returns a CKTextLayout whose size
 * holds a width and a height, and getLocalLink finds the links in a text.
 */
package com.dalvebex.cube.cubecore.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.dalvebex.cube.platform.context.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Text measured for the engine: one line fits, a long text wraps to more lines; links are found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeTextLayoutTest {

    /**
     * Every argument except the text and the maximum width is fixed, so two results differ only
     * because of those two values.
     */
    private static CKTextLayout label(String text, int width) {
        return CKLayoutUtil.getLabelLayout(width, 0, false, false, text, Color.BLACK, 20f, 0, 0, 0, 0, 0, 0, 0,
                0f, 0, 0, 0, 4, 0, 0f, 0f, 0f, 0f, false, true, null, null, null, false);
    }

    @Test
    public void labelsAreMeasuredAndWrapped() {
        ContextHolder.initApplicationContext(RuntimeEnvironment.getApplication());

        CKTextLayout shortText = label("Hi", 200);
        CKTextLayout longText = label("a much longer text that cannot fit on one line of this width", 200);

        assertTrue(shortText.size[0] > 0 && shortText.size[1] > 0);
        assertTrue(shortText.size[0] < 200);
        // the box is one pixel wider than the widest line
        assertTrue(longText.size[0] <= 201);
        // More than 1.5 times the single-line height means the long text took at least two lines.
        assertTrue(longText.size[1] > shortText.size[1] * 1.5f);

        CKLabelComponent[] links = CKLayoutUtil.getLocalLink("see https://example.com now", 1);
        assertNotNull(links);
        // The text holds exactly one URL, so exactly one link component is expected.
        assertEquals(1, links.length);
    }
}

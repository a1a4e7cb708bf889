/*
 * Smooths an on-screen quadrilateral, stored as four x,y corner pairs in eight floats, as new
 * corner detections arrive. addFrame starts a new animation toward the new corners and grades
 * their shape. getFrame is polled on each draw, takes one interpolation step per call, and asks
 * the LegacyCameraView to render again until the target is reached.
 */
package com.pelrofen.libcamera;

import android.os.SystemClock;

import com.pelrofen.sdk.utils.LogUtils;

import java.util.Arrays;

class FrameManager {

    static final int EDGE_TOO_SMALL = -1;

    static final int EDGE_LESS_CORNER = -3;

    static final int EDGE_TOO_UNDEFINE = 0;
    static final int EDGE_TOO_OK = 1;

    public static final int EDGE_LESS_SHAKE = -4;


    private boolean hasReset = false;

    /**
     * Number of interpolation steps in the current animation, which addFrame keeps between 1 and
     * 12. curFrameIdx counts the steps taken, from 0 up to this value.
     */
    private int maxFrame = 12;
    private int curFrameIdx = 0;

    private float[] defaultFrame;
    private float[] currentFrame;
    private float[] lastFrame;

    /**
     * True while makeSureAnim drives rendering, so getFrame skips its own render requests.
     */
    private boolean makeSureAnim = false;

    private long lastdrawTime = 0;

    private int width = 0, height = 0;

    private LegacyCameraView legacyCameraView;

    FrameManager(int width, int height, LegacyCameraView legacyCameraView) {
        this.defaultFrame = new float[]{0, 0, width, 0, width, height, 0, height};
        this.currentFrame = new float[]{0, 0, width, 0, width, height, 0, height};
        this.lastFrame = new float[8];
        this.width = width;
        this.height = height;
        this.legacyCameraView = legacyCameraView;
    }

    void resetFrame() {
        System.arraycopy(defaultFrame, 0, currentFrame, 0, 8);
        hasReset = true;
    }

    int addFrame(int[] edges) {
        // After a reset the animation starts from the full rectangle. Otherwise it starts from the
        // point the running animation had reached, so a new detection arriving mid-animation
        // causes no jump.
        if (hasReset) {
            hasReset = false;
            System.arraycopy(currentFrame, 0, lastFrame, 0, 8);
        } else {
            //lastedge -> current
            System.arraycopy(calFrame(lastFrame, currentFrame, curFrameIdx, maxFrame), 0, lastFrame, 0, 8);
        }

        float maxDiff = 0;

        for (int i = 0; i < 8; i++) {
            currentFrame[i] = edges[i];
            maxDiff = Math.max(maxDiff, Math.abs(lastFrame[i] - currentFrame[i]));
        }
        curFrameIdx = 0;
        // Larger corner moves get more steps. With height 1000 and a largest move of 100,
        // 100*48/1000 = 4.8, which truncates to 4.
        maxFrame = (int) (maxDiff * 48.0 / height);
        if (maxFrame > 12) {
            maxFrame = 12;
        }
        if (maxFrame < 1) {
            maxFrame = 1;
        }

        //edge check
        return edgeStatus(currentFrame);
    }

    // linear interpolation between two frames at step presentIdx of totalFrame
    private float[] calFrame(float[] from, float[] to, int presentIdx, int totalFrame) {
        float[] frame = new float[8];
        for (int i = 0; i < 4; i++) {
            frame[2 * i] = from[2 * i] + (presentIdx * 1f * (to[2 * i] - from[2 * i])) / totalFrame;
            frame[2 * i + 1] = from[2 * i + 1] + (presentIdx * 1f * (to[2 * i + 1] - from[2 * i + 1])) / totalFrame;
        }
        return frame;
    }

    float[] getFrame() {
        LogUtils.log("ContentValues", " getFrame " + curFrameIdx);

        // Once every step is taken, no further render is requested, which ends the redraw loop.
        if (curFrameIdx == maxFrame) {
            return currentFrame;
        } else {
            curFrameIdx++;
            float[] calFrame = calFrame(lastFrame, currentFrame, curFrameIdx, maxFrame);
            if (!makeSureAnim) {
                long now = SystemClock.uptimeMillis();
                long diff = now - lastdrawTime;
                // Keeps draws at least 10 ms apart. If the last draw was 4 ms ago, the render is
                // requested with a delay of 6.
                if (diff < 10) {
                    legacyCameraView.requestRender(10 - diff);
                } else {
                    legacyCameraView.requestRender();
                }
            }
            lastdrawTime = SystemClock.uptimeMillis();

            return calFrame;
        }
    }

    private int edgeStatus(float[] edge) {
        // The first two sides, from corner 0 to 1 and from corner 1 to 2, multiply to a rough
        // area. The angles are only logged.
        float deltaWidth = Math.abs(edge[0] - edge[2]), deltaHeight = Math.abs(edge[1] - edge[3]);
        double diagonal = Math.sqrt(deltaWidth * deltaWidth + deltaHeight * deltaHeight);

        double angle = (Math.atan(deltaHeight / deltaWidth) * 180 / Math.PI);
        deltaWidth = Math.abs(edge[2] - edge[4]);
        deltaHeight = Math.abs(edge[3] - edge[5]);
        double diagonal2 = Math.sqrt(deltaWidth * deltaWidth + deltaHeight * deltaHeight);

        double angle2 = Math.atan(deltaHeight / deltaWidth) * 180 / Math.PI;

        double area = diagonal * diagonal2;
        LogUtils.log("ContentValues", "edge:" + Arrays.toString(edge) + " ,area " + area + " ? " + width * height * 0.3 + " angle " + angle + " ," + angle2);
        int maxLength = Math.max(width, height);
        // For a 1080 by 1920 view the area must reach 311040, which is 15% of the view.
        boolean badEdge = area < width * height * 0.15;


        if (badEdge) {
            return EDGE_TOO_SMALL;
        }
        // Each x must lie above 0 and below width - 1, and each y above 0 and below height - 1.
        for (int i = 0; i < 8; ) {
            if (edge[i] <= 0) {
                return EDGE_LESS_CORNER;
            }
            i++;
            if (edge[i] <= 0) {
                return EDGE_LESS_CORNER;
            }
            i++;

            if (edge[i - 2] >= width - 1 || edge[i - 1] >= height - 1) {
                return EDGE_LESS_CORNER;
            }
        }

        return EDGE_TOO_OK;
    }

    /**
     * Blocks the calling thread for about maxFrame times 20 ms.
     */
    void makeSureAnim() {
        makeSureAnim = true;
        for (int i = 0; i < maxFrame; i++) {
            legacyCameraView.requestRender();
            SystemClock.sleep(20);
        }
        makeSureAnim = false;
    }

}

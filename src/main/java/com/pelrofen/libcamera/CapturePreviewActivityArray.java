/*
 * Runs a full-screen camera screen that finds card borders in live preview frames, draws them over
 * the preview, and shoots a photo once the border has stayed stable for a second. onCreate reads
 * styling and behaviour extras and starts engine setup on a background task. After setup succeeds,
 * onPreview copies each frame and posts this object to a "detect" handler thread, where run()
 * updates the shared edge status and timers. onRender reads that status to draw the overlay.
 * onPicture crops every detected card from the photo, sends each to recognition with results
 * relayed to the static resultCallback, then finishes the activity.
 */
package com.pelrofen.libcamera;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.card.autocapture.R;
import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.CommonUtil;
import com.pelrofen.sdk.ContactInfo;
import com.pelrofen.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class CapturePreviewActivityArray extends AppCompatActivity implements CameraStatusCallback, Runnable {
    public static final String EXTRA_INIT_APPKEY = "EXTRA_INIT_APPKEY";
    public static final String EXTRA_TITLE_UNNORMAL_COLOR = "EXTRA_TITLE_UNNORMAL_COLOR";
    public static final String EXTRA_TITLE_UNNORMAL_RECT_COLOR = "EXTRA_TITLE_UNNORMAL_RECT_COLOR";
    public static final String EXTRA_PREVIEW_RECT_NORMAL_COLOR = "EXTRA_PREVIEW_RECT_NORMAL_COLOR";
    public static final String EXTRA_PREVIEW_RECT_UNNORMAL_COLOR = "EXTRA_PREVIEW_RECT_UNNORMAL_COLOR";
    public static final String EXTRA_PREVIEW_RECT_STROKSIZE = "EXTRA_PREVIEW_RECT_STROKSIZE";
    public static final String EXTRA_TITLE_TEXT_SIZE = "EXTRA_TITLE_TEXT_SIZE";
    public static final String EXTRA_SCREEN_PREVIEW_BACK_COLOR = "EXTRA_SCREEN_PREVIEW_BACK_COLOR";
    public static final String EXTRA_INIT_BOOL_OPEN_SHAKE = "EXTRA_INIT_BOOL_OPEN_SHAKE";
    public static final String EXTRA_INIT_SHAKE_FLAG_VALUE = "EXTRA_INIT_SHAKE_FLAG_VALUE";
    public static final String EXTRA_BOOL_NEED_CROPIMAGE = "EXTRA_BOOL_NEED_CROPIMAGE";
    public static final String EXTRA_BOOL_NEED_PRECISE = "EXTRA_BOOL_NEED_PRECISE";
    /**
     * False until the first onResume finishes, so camera re-initialisation and the delayed message
     * run only on later resumes.
     */
    boolean mNeedInitCameraInResume = false;
    LegacyCameraView cameraView;
    SensorManagerHelper sensorHelper;
    /**
     * Time when edge status first became 1 in the current unbroken run; 0 means no stable run.
     * run() takes the picture once this is 1000 ms or more in the past.
     */
    long firstStableTime = 0;
    /**
     * Edge status read by onRender: 0 means no border, 1 means a good border. -1, -3 and -4 pick
     * the warning text, and run() forces -4 during the shake window.
     */
    int currentEdgeStatus = 0;
    /**
     * Gate shared by the preview callback and the detect thread. While true, onPreview drops
     * frames, so only one frame is in detection at a time. It also stays true after takePic, which
     * stops detection for the rest of the screen's life.
     */
    volatile boolean working = false;
    int[] languageArray = new int[]{5, 6, 11, 22, 23, 46, 47, 48, 49, 50, 52, 53, 54, 55, 56, 59, 61};
    Path path = new Path();
    /**
     * Set only on the UI thread in onPostExecute when the engine returns 0; onPreview ignores
     * frames until then.
     */
    boolean initOk = false;
    FrameManager frameManager;
    /**
     * Time of the last shake reported by the sensor helper. Its 0 start value puts the first
     * frames outside the shake window.
     */
    long startNoShakeTime = 0;
    /**
     * Single reusable NV21 buffer, allocated on the first frame after setup and overwritten by
     * each frame that is posted for detection.
     */
    byte[] previewData;
    LinearLayout linearLayoutContent;
    TextView contentTextview;
    /**
     * Time the status message last hid itself; changeContent shows a new message only after more
     * than 1000 ms past this.
     */
    long starttime = 0;
    RelativeLayout rootview;
    /**
     * Handler on the "detect" HandlerThread, created only after the engine starts successfully;
     * onDestroy quits its looper.
     */
    Handler mHandler;
    int prewviewWidth;
    int previewHeight;
    /**
     * Length in milliseconds of the window after a shake during which frames are marked -4.
     */
    private int shakeFlagValue = 500;
    private boolean boolOpen = false;
    private int titleUnNormalColor = Color.RED;
    private int titleUnNormalRectColor = 0x66FFFFFF;
    private int previewRectNormalColor = Color.WHITE;
    private int previewRectUnNormalColor = Color.RED;
    private int screenPreviewBackColor = 0xff6D9EEB;
    private boolean boolNeedCropImage = true;
    private boolean boolNeedPrecise = true;
    private Paint paint = new Paint();
    private int textSize = 18;
    private int strokeWidth = 2;
    /**
     * Static receiver for recognition results and errors, set with setResultCallback before the
     * activity starts; it is shared across instances.
     */
    static BcrRecognizeResultCallback resultCallback;

    public static void setResultCallback(BcrRecognizeResultCallback callback) {
        CapturePreviewActivityArray.resultCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags go on the window before super.onCreate and before the content view is
        // set.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        rootview = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_capture, null);
        setContentView(rootview);
        cameraView = findViewById(R.id.cameraView);
        String appKey = getIntent().getStringExtra(EXTRA_INIT_APPKEY);
        // Each extra falls back to the field's current value, so a missing extra keeps the default
        // declared above.
        titleUnNormalColor = getIntent().getIntExtra(EXTRA_TITLE_UNNORMAL_COLOR, titleUnNormalColor);
        titleUnNormalRectColor = getIntent().getIntExtra(EXTRA_TITLE_UNNORMAL_RECT_COLOR,
                titleUnNormalRectColor);
        previewRectNormalColor = getIntent().getIntExtra(EXTRA_PREVIEW_RECT_NORMAL_COLOR,
                previewRectNormalColor);
        previewRectUnNormalColor = getIntent().getIntExtra(EXTRA_PREVIEW_RECT_UNNORMAL_COLOR,
                previewRectUnNormalColor);
        screenPreviewBackColor = getIntent().getIntExtra(EXTRA_SCREEN_PREVIEW_BACK_COLOR,
                screenPreviewBackColor);

        boolNeedCropImage = getIntent().getBooleanExtra(EXTRA_BOOL_NEED_CROPIMAGE,
                boolNeedCropImage);
        boolNeedPrecise = getIntent().getBooleanExtra(EXTRA_BOOL_NEED_PRECISE,
                boolNeedPrecise);

        textSize = getIntent().getIntExtra(EXTRA_TITLE_TEXT_SIZE, textSize);
        strokeWidth = getIntent().getIntExtra(EXTRA_PREVIEW_RECT_STROKSIZE, strokeWidth);

        boolOpen = getIntent().getBooleanExtra(EXTRA_INIT_BOOL_OPEN_SHAKE, false);
        shakeFlagValue = getIntent().getIntExtra(EXTRA_INIT_SHAKE_FLAG_VALUE, shakeFlagValue);
        // initPaint converts textSize and strokeWidth to pixels, so it must run after those extras
        // are read.
        initPaint();
        initEngine(appKey);
    }


    /**
     * Engine setup runs off the UI thread. The two template files are copied from assets into
     * filesDir/bcrsdk, and their paths are passed with the app key to InitEngine. onPostExecute
     * runs on the UI thread, treats a result of 0 as success, and then starts the detect thread.
     * Any other code keeps initOk false and reports the code with a signature log to
     * resultCallback.
     */
    void initEngine(String appKey) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                File bcrPath = new File(CapturePreviewActivityArray.this.getFilesDir()
                        .getAbsolutePath() + File.separator + "bcrsdk" + File.separator);
                // mkdir returns false when the folder already exists, so the log line appears only
                // on the first setup.
                if (bcrPath.mkdir()) {
                    LogUtils.log("mkdir", "success");
                }
                // Both files must be in place before InitEngine reads them; copyTmpData skips any
                // non-empty copy left by an earlier run.
                CapturePreviewActivityArray.this.copyTmpData(bcrPath.getAbsolutePath() +
                        File.separator + "IS_BCRAllTemplete.dat", "IS_BCRAllTemplete.dat");
                CapturePreviewActivityArray.this.copyTmpData(bcrPath.getAbsolutePath() +
                        File.separator + "IS_BCRTemplete_AddressParse.dat",
                        "IS_BCRTemplete_AddressParse.dat");
                return BCRSDK.getInstance().InitEngine(CapturePreviewActivityArray.this
                        .getApplicationContext(), bcrPath, bcrPath.getAbsolutePath() + File
                                .separator + "IS_BCRAllTemplete.dat", bcrPath.getAbsolutePath()
                        + File.separator + "IS_BCRTemplete_AddressParse.dat", appKey, new
                        BCRSDK.OnUpdateCallback() {
                    @Override
                    public void onEngineUpdate(String currentVersion, String offerVersion) {

                    }
                });
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 0) {
                    // The detect thread is started only here, so no frame is posted before the
                    // engine is ready.
                    HandlerThread thread = new HandlerThread("detect");
                    thread.start();
                    CapturePreviewActivityArray.this.mHandler = new Handler(thread
                            .getLooper());
                    initOk = true;
                } else {
                    initOk = false;
                    String hashLog = CommonUtil.getPkgSigKeyLog(CapturePreviewActivityArray.this,
                            appKey);
                    resultCallback.onRecognizeError(integer, hashLog);
                }
            }
        }.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview size is read right after start and can be null if the camera has not set it yet.
        // onPreview overwrites both values with the real frame size anyway.
        cameraView.start(this);
        if (cameraView.mPreviewSize != null) {
            prewviewWidth = cameraView.mPreviewSize.width;
            previewHeight = cameraView.mPreviewSize.height;
        }
        addCameraView();
        // Skipped on the first resume, because onCreate and the first start already set things up.
        // Later resumes re-init the camera and send message 100 to the detect handler after 100
        // ms.
        if (mNeedInitCameraInResume) {
            cameraView.setResumeCamera(cameraView);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(100, 100);
            }
        }
        mNeedInitCameraInResume = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Quitting the looper ends the detect thread. Runnables still queued on it are
            // dropped.
            mHandler.getLooper().quit();
        }
        if (null != sensorHelper) {
            sensorHelper.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public Size getPreviewSize() {
        return null;
    }

    @Override
    public Size getPictureSize() {
        return new Size(1920, 1080);
    }

    /**
     * Returns true when the array is null, empty, or holds no zero entry, and false as soon as any
     * entry is 0. For example {3,4,0,9,...} gives false, and run() then clears the stable timer.
     */
    public boolean checkArrayZero(int[] array) {
        boolean onZero = true;
        if (array != null && array.length > 0) {
            for (int d : array
            ) {
                if (d == 0) {
                    onZero = false;
                }
            }
        }
        return onZero;
    }

    /**
     * Runs on the detect thread for one copied frame. A result of 8 or fewer values resets status,
     * timer and frame history and shows the search message. Otherwise the first 8 values are the
     * four corner points (x,y pairs), which feed FrameManager. For example, status 1 first seen at
     * t=5000 and still 1 at t=6000 triggers takePic, and working stays true. Every other path
     * clears working so the next preview frame is accepted.
     */
    @Override
    public void run() {
        working = true;
        long time0 = System.currentTimeMillis();
        List<Integer> data = BCRSDK.getInstance().DetectCardEdgeArray(previewData,
                prewviewWidth, previewHeight, BCRSDK.DETECT_YUV420SP);
        long time = System.currentTimeMillis() - time0;
        LogUtils.log("foxArray", "time:" + time + (data == null ? "null" : Arrays.toString(data.toArray()) + ",array size:" + data.size()));

        if (data == null || data.size() <= 8) {
            currentEdgeStatus = 0;
            firstStableTime = 0;
            frameManager.resetFrame();
            changeContent(true, "正在寻找图片边框");
        } else {//检测到边框
            int[] edges = new int[8];
            for (int i = 0; i < 8; i++) {
                edges[i] = data.get(i);
            }
            if (checkArrayZero(edges)) {
                changeContent(false, null);
                int lastStatus = currentEdgeStatus;
                currentEdgeStatus = frameManager.addFrame(edges);
                // startNoShakeTime is set by the shake listener. With the 500 ms default, a shake
                // at t=2000 marks frames up to t=2500 as -4, which also resets the stable timer
                // below.
                if (boolOpen && System.currentTimeMillis() - startNoShakeTime <= shakeFlagValue) {
                    //开启了防抖动处理，且距上次晃动不超过 shakeFlagValue 毫秒，标记为晃动
                    currentEdgeStatus = -4;
                }
                // makeSureAnim is called only when the previous frame had no border, that is, when
                // a border appears again.
                if (lastStatus == 0) {
                    frameManager.makeSureAnim();
                }
                if (currentEdgeStatus == 1) {
                    if (firstStableTime == 0) {
                        firstStableTime = System.currentTimeMillis();
                    }
                } else {
                    firstStableTime = 0;
                }
            } else {
                firstStableTime = 0;
            }
        }
        // Redraw is requested on every path, so the overlay follows the newest status even while
        // no picture is taken.
        cameraView.requestRender();

        if (firstStableTime != 0) {
            if (System.currentTimeMillis() - firstStableTime >= 1000) {
                takePic();
            } else {
                changeContent(true, "请保持，正在识别");
                working = false;
            }
        } else {
            working = false;
        }
    }

    /**
     * Called from the detect thread, so all view changes go through runOnUiThread. Hiding is
     * immediate. Showing is throttled: the text shows for 1000 ms, then hides and stamps
     * starttime, so the next message can appear only after more than another 1000 ms. Calls inside
     * that window are dropped.
     */
    public void changeContent(final boolean visibility, final String content) {
        if (!visibility) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayoutContent.setVisibility(View.GONE);
                }
            });
        } else {
            if (System.currentTimeMillis() - starttime > 1000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linearLayoutContent.setVisibility(View.VISIBLE);
                        contentTextview.setText(content);
                    }
                });

                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linearLayoutContent.setVisibility(View.GONE);
                        starttime = System.currentTimeMillis();
                    }
                }, 1000);
            }
        }
    }

    public void takePic() {
        working = true;
        // takePicture is called whether autofocus succeeded or not; working was already set so
        // detection stays paused.
        cameraView.mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                cameraView.takePicture();
            }
        });
    }


    /**
     * Camera preview callback. The FrameManager is built once from the first frame's size, even
     * before setup finishes. The NV21 copy is width*height*3/2 bytes, for example 1280x720 gives
     * 1,382,400. Setting working before post makes sure the next frame waits until run() clears
     * it.
     */
    @Override
    public void onPreview(byte[] data, int width, int height) {
        if (frameManager == null) {
            frameManager = new FrameManager(width, height, cameraView);
        }
        // working is set here before posting and by run(), so frames that arrive while detection
        // or capture is in progress are skipped.
        if (working) {
            return;
        }
        if (!initOk) {
            return;
        }
        this.prewviewWidth = width;
        this.previewHeight = height;
        if (previewData == null) {
            previewData = new byte[width * height * 3 / 2];
        }
        System.arraycopy(data, 0, previewData, 0, width * height * 3 / 2);
        // If the handler is not ready, working stays false and the frame is just dropped.
        if (mHandler != null) {
            working = true;
            mHandler.post(this);
        }
    }


    /**
     * Runs on a new thread so the camera callback returns at once. The photo is passed to edge
     * detection, and every full group of 8 values is one card. For example, 16 values give cards 0
     * and 1, written as 0.jpg and 1.jpg in filesDir/bcrsdk and then recognised. Results reach
     * resultCallback through the wrapper. The activity finishes whether or not any card was found.
     */
    @Override
    public void onPicture(final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Integer> list = BCRSDK.getInstance().DetectCardEdgeArray(data,
                        prewviewWidth, previewHeight, BCRSDK.DETECT_RGB);
                if (list != null && list.size() > 8) {
                    for (int i = 0; i < list.size() / 8; i++) {
                        int[] edges = new int[8];
                        for (int j = 0; j < 8; j++)
                            edges[j] = list.get(i * 8 + j);
                        String filePath = getFilesDir().getAbsolutePath() + File.separator
                                + "bcrsdk" + File.separator + i + ".jpg";
                        LogUtils.log("path bcr", filePath);
                        BCRSDK.getInstance().ImageProcessDataWithBorder(data, edges, filePath);
                        BCRSDK.getInstance().RecognizeCard(filePath, languageArray,
                                boolNeedCropImage, boolNeedPrecise, new BcrRecognizeResultCallback() {
                                    @Override
                                    public boolean onRecognize(int errorCode, ContactInfo contactInfo) {
                                        // The outer callback is called first, and its return value
                                        // is passed back so the engine sees whether it was
                                        // handled; a null callback counts as not handled.
                                        boolean handled = resultCallback != null
                                                && resultCallback.onRecognize(errorCode, contactInfo);
                                        StringBuilder tmpResult = new StringBuilder();
                                        if (errorCode >= 0) {
                                            System.out.println("recogniz feature"
                                                    + contactInfo.getFeature().length);
                                        }
                                        // With no items, the handled value is returned right away
                                        // and the type-4 logging below is skipped.
                                        if (contactInfo.items == null) {
                                            return handled;
                                        }
                                        for (ContactInfo.ContactItem item : contactInfo.items
                                        ) {
                                            // Items of type 4 are cast to CompanyItem so their
                                            // department and title can be logged.
                                            if (item.type == 4) {
                                                ContactInfo.CompanyItem companyItem = (ContactInfo
                                                        .CompanyItem) item;
                                                tmpResult.append(item.type + "    /"
                                                        + companyItem.getDepartment()
                                                        + "/" + companyItem.getTitle() + "\n");
                                            }
                                        }
                                        LogUtils.log("tmp result", tmpResult.toString());
                                        return handled;
                                    }

                                    @Override
                                    public boolean onImageProcessed(int errorCode, String path) {
                                        return resultCallback != null
                                                && resultCallback.onImageProcessed(errorCode, path);
                                    }

                                    @Override
                                    public boolean onReceivePrecisedResult(int errorCode,
                                                                           ContactInfo contactInfo) {
                                        return resultCallback != null
                                                && resultCallback.onReceivePrecisedResult(errorCode, contactInfo);
                                    }

                                    @Override
                                    public void onRecognizeError(int errorCode, String hashKeyLog) {
                                        if (resultCallback != null) {
                                            resultCallback.onRecognizeError(errorCode, hashKeyLog);
                                        }
                                    }
                                });
                    }
                }
                CapturePreviewActivityArray.this.finish();
            }
        }).start();
    }

    /**
     * Besides the window setup, converts textSize and strokeWidth from dp to pixels once. For
     * example, 18 at density 3.0 becomes 54 and 2 becomes 6, truncated by the int cast. The shake
     * listener is registered only when the shake option was turned on; onShake just records the
     * time that run() checks.
     */
    void initPaint() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        textSize = (int) (textSize * getResources().getDisplayMetrics().density);
        strokeWidth = (int) (strokeWidth * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(strokeWidth);
        if (boolOpen) {
            sensorHelper = new SensorManagerHelper(this);
            sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                @Override
                public void onShake() {
                    System.out.println("shake");
                    startNoShakeTime = System.currentTimeMillis();
                }

                @Override
                public void onNoShake() {

                }
            });
        }
    }

    @Override
    public void onRender(Canvas canvas) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        if (currentEdgeStatus == 0) {
            return;
        }
        //rotate the canvas
        int save = canvas.save();
        float scalew = w / (float) previewHeight;
        float h2 = w / (float) 2;
        canvas.rotate(90, h2, h2);
        canvas.scale(h / prewviewWidth, scalew);
        LogUtils.log("in:2", "scale:" + scalew + "w:" + w + ",h:" + h);


        path.reset();
        // getFrame gives the four corners as x,y pairs in order, which are joined into a closed
        // quadrilateral.
        float[] edges = frameManager.getFrame();
        path.moveTo(edges[0], edges[1]);
        path.lineTo(edges[2], edges[3]);
        path.lineTo(edges[4], edges[5]);
        path.lineTo(edges[6], edges[7]);
        path.close();
        canvas.save();
        // DIFFERENCE clipping fills everything outside the quadrilateral with the backdrop colour,
        // leaving the card area see-through. The inner save and restore drop the clip before the
        // outline is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(screenPreviewBackColor);
        canvas.restore();
        if (1 == currentEdgeStatus) {
            paint.setColor(previewRectNormalColor);
        } else {//异常
            paint.setColor(previewRectUnNormalColor);
        }
        paint.setAntiAlias(true);
        canvas.drawLine(edges[0], edges[1], edges[2], edges[3], paint);
        canvas.drawLine(edges[2], edges[3], edges[4], edges[5], paint);
        canvas.drawLine(edges[4], edges[5], edges[6], edges[7], paint);
        canvas.drawLine(edges[6], edges[7], edges[0], edges[1], paint);
        // Restoring to the first save undoes the rotation and scaling, so the message is drawn in
        // plain view coordinates.
        canvas.restoreToCount(save);
        String content = null;
        // Statuses 1 and 0 have no message, so content stays null and drawStrContent draws
        // nothing.
        switch (currentEdgeStatus) {
            case -1:
                content = getString(R.string.msg_too_small);
                break;
            case -3:
                content = getString(R.string.msg_less_corner);
                break;
            case -4:
                content = getString(R.string.msg_less_shake);
                break;
        }
        drawStrContent(canvas, content, w, h);
    }

    /**
     * Centres the text on the baseline at h/2 over a rounded box padded by 8 px. Ascent is
     * negative, so top = h/2 + ascent - 8 lies above the baseline and bottom lies below the
     * descent. The paint is shared with the outline, so colour, size and alignment are set anew on
     * each call.
     */
    public void drawStrContent(Canvas canvas, String string, float w, float h) {
        if (string == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(string);
        float textWidth2 = textWidth / 2;
        float h2 = h / 2;
        float cornerMargin = 8;
        float top = h2 + paint.getFontMetrics().ascent - cornerMargin;
        float bottom = h2 + paint.getFontMetrics().descent + cornerMargin;
        paint.setColor(titleUnNormalRectColor);
        RectF rectF = new RectF(w / 2 - textWidth2 - cornerMargin, top, w / 2 + textWidth2 +
                cornerMargin, bottom);
        canvas.drawRoundRect(rectF, cornerMargin, cornerMargin, paint);

        paint.setColor(titleUnNormalColor);
        canvas.drawText(string, w / 2, h2, paint);
    }

    public void addCameraView() {
        final RelativeLayout.LayoutParams savePicParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        savePicParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The overlay layout is inflated and added once, on the first resume.
        if (linearLayoutContent != null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.camera, null);
        linearLayoutContent = (LinearLayout) view.findViewById(R.id.line_content_id);
        contentTextview = (TextView) view.findViewById(R.id.content_id);
        rootview.addView(view, savePicParam);

    }

    /**
     * Copies an asset to targetPath in 1024-byte chunks. Errors are printed and not rethrown, so a
     * failed copy shows up only later, when InitEngine reads the file. The finally block closes
     * the streams again, which covers a failure partway through the loop.
     */
    public void copyTmpData(String targetPath, String fileName) {
        File targetFile = new File(targetPath);
        // Copies when the target is missing or empty. An existing non-empty file is
        // left as it is.
        if (!targetFile.exists() || targetFile.length() == 0) {
            AssetManager am = getResources().getAssets();
            InputStream mInput = null;
            FileOutputStream mOutput = null;
            try {
                mInput = am.open(fileName);
                mOutput = new FileOutputStream(targetFile);
                byte[] pByte = new byte[1024];
                int cnt = 0;
                while ((cnt = mInput.read(pByte)) != -1) {
                    mOutput.write(pByte, 0, cnt);
                }
                mOutput.close();
                mInput.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (mOutput != null) {
                        mOutput.close();
                    }
                    if (mInput != null) {
                        mInput.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

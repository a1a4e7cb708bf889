/*
 * Runs a full-screen camera screen that finds a card's edges in live preview frames, draws the
 * detected outline over the preview, and takes a photo once the edges stay stable. onCreate reads
 * styling and mode options from the intent, then initEngine copies template files from assets and
 * starts the recognition engine off the main thread; only a zero result creates the "detect"
 * handler thread and sets initOk. onPreview copies each frame into previewData and posts this
 * Runnable to that thread, where run() updates currentEdgeStatus and firstStableTime through
 * frameManager and calls takePic after one second of stability. The working flag lets only one
 * frame be in flight at a time, and onPicture hands the JPEG to the recognizer on a new thread,
 * then finishes the activity.
 */
package com.pelrofen.libcamera;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.card.autocapture.R;
import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.CommonUtil;
import com.pelrofen.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Camera events arrive through CameraStatusCallback: frames in onPreview, drawing in onRender, the
 * photo in onPicture. The Runnable side is the edge-detection step that runs on mHandler's thread.
 */
public class CapturePreviewActivity extends AppCompatActivity implements
        CameraStatusCallback, Runnable {
    //------------初始化参数----------------------------------------------------------------------------------
    public static final String EXTRA_TITLE_TEXT_SIZE = "EXTRA_TITLE_TEXT_SIZE";//文字大小
    public static final String EXTRA_INIT_APPKEY = "EXTRA_INIT_APPKEY";    //初始化Appkey
    public static final String EXTRA_TITLE_UNNORMAL_COLOR = "EXTRA_TITLE_UNNORMAL_COLOR"; //异常状态提示框中文字颜色
    public static final String EXTRA_TITLE_UNNORMAL_RECT_COLOR = "EXTRA_TITLE_UNNORMAL_RECT_COLOR";  //异常状态提示框背景颜色
    public static final String EXTRA_PREVIEW_RECT_NORMAL_COLOR = "EXTRA_PREVIEW_RECT_NORMAL_COLOR"; //方框的预览状态
    public static final String EXTRA_PREVIEW_RECT_UNNORMAL_COLOR = "EXTRA_PREVIEW_RECT_UNNORMAL_COLOR"; //方框的异常状态
    public static final String EXTRA_PREVIEW_RECT_STROKSIZE = "EXTRA_PREVIEW_RECT_STROKSIZE";          //方框线条宽度
    public static final String EXTRA_SCREEN_PREVIEW_BACK_COLOR = "EXTRA_SCREEN_PREVIEW_BACK_COLOR";  //除了方框部分，背景部分颜色
    public static final String EXTRA_BOOL_NEED_CROPIMAGE = "EXTRA_BOOL_NEED_CROPIMAGE";   //是否展示切边图
    public static final String EXTRA_BOOL_NEED_PRECISE = "EXTRA_BOOL_NEED_PRECISE";     //是否是精准模式
    public static final String EXTRA_INIT_BOOL_OPEN_SHAKE = "EXTRA_INIT_BOOL_OPEN_SHAKE";    //防抖
    public static final String EXTRA_INIT_SHAKE_FLAG_VALUE = "EXTRA_INIT_SHAKE_FLAG_VALUE";  //防抖时间


    /**
     * Static, so they are shared by every instance and must be set before the activity starts;
     * resultCallback receives both recognition results and engine start-up errors.
     */
    static BcrRecognizeResultCallback resultCallback;
    static AlbumSelectionCallback albumResultCallback;


    LegacyCameraView cameraView;
    FrameManager frameManager;
    boolean mNeedInitCameraInResume = false;
    /**
     * Zero means no stable run is being timed; otherwise it holds the time of the first frame in
     * the current run of status 1.
     */
    long firstStableTime = 0;   //初次保持稳定的时间
    /**
     * Besides the values named here, run() forces -4 while shaking and onRender shows text for -3;
     * status 0 makes onRender draw nothing.
     */
    int currentEdgeStatus = 0;   //-1 代表太小  1代表成功  0:默认
    /**
     * Stays null until the engine starts with result 0, so onPreview posts no work before that.
     */
    Handler mHandler;
    LinearLayout linearLayoutContent;
    TextView contentTextview;
    private ImageView btAlbumSelection;

    /**
     * Allocated once, on the first processed frame, with that frame's size; later frames are
     * copied into it at their own size.
     */
    byte[] previewData;
    int prewviewWidth;
    int previewHeight;

    public static void setResultCallback(BcrRecognizeResultCallback callback) {
        resultCallback = callback;
    }

    public static void setAlbumSelectionCallback(AlbumSelectionCallback callback) {
        albumResultCallback = callback;
    }

    /**
     * Volatile because it is set on the camera callback thread and cleared on the detect thread.
     */
    volatile boolean working = false;
    /**
     * Passed unchanged to RecognizeCard as the language list.
     */
    int[] languageArray = new int[]{5, 6, 11, 22, 23, 46, 47, 48, 49, 50, 52,
            53, 54, 55, 56, 59, 61};
    Path path = new Path();

    boolean initOk = false;

    RelativeLayout rootview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the first layout
        // already uses the whole screen.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        rootview = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_capture, null);
        setContentView(rootview);//加载布局

        cameraView = (LegacyCameraView) findViewById(R.id.cameraView);

        btAlbumSelection = (ImageView) findViewById(R.id.bt_album_selection);
        btAlbumSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an album callback the button does nothing.
                if (albumResultCallback != null) {
                    albumResultCallback.albumSelection(CapturePreviewActivity.this);
                }
            }
        });

        // Each extra falls back to the field's current default, except the shake switch, which
        // defaults to false.
        String appKey = getIntent().getStringExtra(EXTRA_INIT_APPKEY);
        titleUnNormalColor = getIntent().getIntExtra(EXTRA_TITLE_UNNORMAL_COLOR, titleUnNormalColor);
        titleUnNormalRectColor = getIntent().getIntExtra(EXTRA_TITLE_UNNORMAL_RECT_COLOR, titleUnNormalRectColor);
        previewRectNormalColor = getIntent().getIntExtra(EXTRA_PREVIEW_RECT_NORMAL_COLOR, previewRectNormalColor);
        previewRectUnNormalColor = getIntent().getIntExtra(EXTRA_PREVIEW_RECT_UNNORMAL_COLOR, previewRectUnNormalColor);
        screenPreviewBackColor = getIntent().getIntExtra(EXTRA_SCREEN_PREVIEW_BACK_COLOR, screenPreviewBackColor);
        boolNeedCropImage = getIntent().getBooleanExtra(EXTRA_BOOL_NEED_CROPIMAGE, boolNeedCropImage);
        boolNeedPrecise = getIntent().getBooleanExtra(EXTRA_BOOL_NEED_PRECISE, boolNeedPrecise);
        textSize = getIntent().getIntExtra(EXTRA_TITLE_TEXT_SIZE, textSize);
        strokeWidth = getIntent().getIntExtra(EXTRA_PREVIEW_RECT_STROKSIZE, strokeWidth);
        boolOpen = getIntent().getBooleanExtra(EXTRA_INIT_BOOL_OPEN_SHAKE, false);
        shakeFlagValue = getIntent().getIntExtra(EXTRA_INIT_SHAKE_FLAG_VALUE, shakeFlagValue);
        // Must run after textSize, strokeWidth and boolOpen are read, because it scales the first
        // two by screen density and creates the shake sensor only when boolOpen is set.
        initPaint();

        //初始化
        initEngine(appKey);
    }


    void initEngine(final String APPKEY) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // mkdir returns false when the folder already exists, which only skips the log
                // line.
                File externalDir = new File(getFilesDir().getAbsolutePath() + File.separator + "bcrsdk" + File.separator + "");
                if (externalDir.mkdir()) {
                    LogUtils.log("mkdir", "success");
                }
                // Both template files must be in place before InitEngine, which is given their
                // paths in this folder.
                copyTmpData(externalDir.getAbsolutePath() + File.separator + "IS_BCRAllTemplete.dat", "IS_BCRAllTemplete.dat");
                copyTmpData(externalDir.getAbsolutePath() + File.separator + "IS_BCRTemplete_AddressParse.dat", "IS_BCRTemplete_AddressParse.dat");
                return BCRSDK.getInstance().InitEngine(getApplicationContext(), externalDir,
                        externalDir.getAbsolutePath() + File.separator + "IS_BCRAllTemplete.dat",
                        externalDir.getAbsolutePath() + File.separator + "IS_BCRTemplete_AddressParse.dat",
                        APPKEY, new BCRSDK.OnUpdateCallback() {
                            @Override
                            public void onEngineUpdate(String updateFolder, String sdkVersion) {
                            }
                        });
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A result of 0 is treated as success; only then does frame processing begin,
                // since onPreview needs both initOk and mHandler.
                if (result == 0) {
                    //启动边框检测线程
                    HandlerThread thread = new HandlerThread("detect");
                    thread.start();
                    mHandler = new Handler(thread.getLooper());
                    initOk = true;

                } else {
                    initOk = false;
                    //鉴权失败
                    String stringResult = CommonUtil.getPkgSigKeyLog(CapturePreviewActivity.this, APPKEY);
                    resultCallback.onRecognizeError(result, stringResult);
                }
            }
        }.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start(this);
        // The preview size may not be known yet; onPreview sets both fields from each frame
        // anyway.
        if (cameraView.mPreviewSize != null) {
            prewviewWidth = cameraView.mPreviewSize.width;
            previewHeight = cameraView.mPreviewSize.height;
        }
        addCameraView();
        // mNeedInitCameraInResume is false on the first resume, so the camera reset and the empty
        // message (what 100, after 100 ms) happen only on later resumes.
        if (mNeedInitCameraInResume) {
            cameraView.setResumeCamera(cameraView);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(100, 100);
            }
        }
        // From here on, every resume counts as a return to the screen.
        mNeedInitCameraInResume = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Quitting the looper ends the detect thread started in initEngine.
            mHandler.getLooper().quit();
        }
        if (sensorHelper != null) {
            sensorHelper.stop();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped on every pause and started again in onResume.
        cameraView.stop();
    }

    @Override
    public void onError(int msgId) {

    }


    @Override
    public Size getPreviewSize() {
        // No preview size is requested here; only the picture size is given.
        return null;
    }

    @Override
    public Size getPictureSize() {
        return new Size(1920, 1080);
    }

    /**
     * Returns true for null, empty, or all-nonzero input and false as soon as any entry is 0; for
     * example {10, 0, 30} gives false.
     */
    public boolean checkArrayZero(int[] datas) {
        if (datas != null) {
            if (datas.length > 0) {
                for (int value : datas) {
                    if (value == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void run() {
        // Runs on the detect thread, one frame at a time, using the copy in previewData.
        working = true;
        //通过sdk实现提取边界
        int[] foxArray = BCRSDK.getInstance().DetectCardEdge(previewData, prewviewWidth, previewHeight);
        LogUtils.log("foxArray", "" + Arrays.toString(foxArray));

        //判断提取边界是否成功
        if (foxArray != null && foxArray.length > 0) {
            // A zero entry keeps the old status but clears the stability timer.
            if (checkArrayZero(foxArray)) {
                //提取边界成功进行下面的处理
                changeContent(false, null);
                int oldStatus = currentEdgeStatus;
                currentEdgeStatus = frameManager.addFrame(foxArray);//返回提取的状态
                // Within shakeFlagValue ms of the last shake the status is forced to -4, so no
                // stable run can start; with the default 500, a shake at time T blocks frames up
                // to T+500.
                if (boolOpen && System.currentTimeMillis() - startNoShakeTime <= shakeFlagValue) {
                    currentEdgeStatus = -4;
                }
                // The previous status was 0, so this is the first card found since a reset.
                if (oldStatus == 0) {
                    //回到初始状态
                    frameManager.makeSureAnim();
                }

                // Only an unbroken run of status 1 keeps firstStableTime; any other status
                // restarts the count.
                if (currentEdgeStatus == 1) {
                    //如果状态是提取边角成功,判断保持静止时间是否小于给定的值
                    if (firstStableTime == 0) {
                        firstStableTime = System.currentTimeMillis();
                    }
                } else {
                    //如果状态不是边角提取成功,则返回初始状态,再重新判断边角
                    firstStableTime = 0;
                }
            } else {
                //返回初始状态
                firstStableTime = 0;
            }

        } else {
            currentEdgeStatus = 0;
            firstStableTime = 0;
            frameManager.resetFrame();
            changeContent(true, "\u6b63\u5728\u5bfb\u627e\u56fe\u7247\u8fb9\u6846");
        }
        // Asks the camera view to redraw, which leads to onRender with the new status.
        cameraView.requestRender();

        if (firstStableTime != 0) {
            // For example, stable since 10,000 ms and now at 11,050 ms gives 1,050 ≥ 1,000, so the
            // photo is taken; working stays true, so no new frames are processed.
            if (System.currentTimeMillis() - firstStableTime >= 1000) {
                //如果稳定时间大于1S,执行拍照模式
                takePic();
            } else {
                changeContent(true, "\u8bf7\u4fdd\u6301\uff0c\u6b63\u5728\u8bc6\u522b");
                // Clearing working lets onPreview post the next frame.
                working = false;
            }
        } else {
            working = false;
        }


    }


    /**
     * Set when a hint is hidden; a new hint is shown only more than 1,000 ms later.
     */
    long starttime = 0;

    /**
     * 在界面展示信息
     *
     * @param isShowMsg 是否显示提示信息
     * @param content   显示的信息
     */
    public void changeContent(boolean isShowMsg, final String content) {
        // UI changes are posted to the main thread because run() calls this from the detect
        // thread.
        if (!isShowMsg) {
            //隐藏状态
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayoutContent.setVisibility(View.GONE);
                }
            });
            return;
        }
        //显示状态
        if (System.currentTimeMillis() - starttime > 1000) {
            //刷新提示信息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayoutContent.setVisibility(View.VISIBLE);
                    contentTextview.setText(content);
                }
            });
            //根据消息提示框显示时间延迟隐藏布局,防止消息卡在屏幕上
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    linearLayoutContent.setVisibility(View.GONE);
                    // If a hint is hidden at 5,000 ms, the next one can show only after 6,000 ms.
                    starttime = System.currentTimeMillis();
                }
            }, 1000);
        }
    }

    //保持边角稳定一段时间后执行的拍照模式方法
    public void takePic() {
        // Keeps onPreview from posting frames while the focus and capture are in progress.
        working = true;
        cameraView.mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // The picture is taken whether or not focusing succeeded.
                cameraView.takePicture();//对焦结束后执行拍照
            }
        });
    }


    @Override
    public void onPreview(byte[] data, int width, int height) {
        // Created on the first frame, even before the engine is ready, so run() and onRender can
        // use it.
        if (frameManager == null) {
            frameManager = new FrameManager(width, height, cameraView);
        }
        // Frames are dropped until the engine is ready and while a frame or photo is being
        // handled.
        if (working || !initOk) {
            //如果没有初始化或者已经在处理预览帧，就直接返回
            return;
        }
        this.prewviewWidth = width;
        this.previewHeight = height;
        //这些代码是用于预览裁边检测的
        if (previewData == null) {
            // 1.5 bytes per pixel; a 1280x720 frame needs 1,382,400 bytes.
            previewData = new byte[width * height * 3 / 2];
        }
        // The copy gives the detect thread its own buffer after this callback returns.
        System.arraycopy(data, 0, previewData, 0, width * height * 3 / 2);
        if (mHandler != null) {
            // working is set before posting, so later frames are dropped until run() clears it.
            working = true;
            mHandler.post(this);
        }
    }

    @Override
    public void onPicture(final byte[] jpeg) {
        // Recognition runs on its own thread, and the result reaches resultCallback inside
        // RecognizeCard.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //配置的语言、是否裁切卡片边缘区域，是否进行精确识别
                long start = System.currentTimeMillis();

                //识别结果通过回调带回去
                BCRSDK.getInstance().RecognizeCard(jpeg,
                        languageArray,
                        boolNeedCropImage, boolNeedPrecise,
                        resultCallback);

                LogUtils.log("fox", "" + (System.currentTimeMillis() - start));

                // The screen closes after RecognizeCard returns.
                finish();
            }
        });
        thread.start();
    }


    /**
     * Given in dp; initPaint turns it into pixels.
     */
    private int strokeWidth = 2;
    private int previewRectNormalColor = 0xFFFFFFFF;
    private int previewRectUnNormalColor = 0xFFFF0000;
    /**
     * Fills the area outside the detected outline in onRender.
     */
    private int screenPreviewBackColor = 0xFF6D9EEB;


    private Paint paint = new Paint();
    private int textSize = 18;
    /**
     * Time of the last shake; 0 means no shake has been seen.
     */
    long startNoShakeTime = 0;

    void initPaint() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars in sticky immersive mode.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        //窗口图层一定要是盖住全部才行
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //导航栏也要盖住
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Converts dp to pixels, cutting off fractions: 18 at density 3.0 gives 54, and 2 at
        // density 1.5 gives 3.
        textSize = (int) (textSize * getResources().getDisplayMetrics().density);
        strokeWidth = (int) (strokeWidth * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(strokeWidth);

        // The sensor helper exists only when shake checking is on; each shake resets
        // startNoShakeTime, which run() compares with shakeFlagValue.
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

    SensorManagerHelper sensorHelper;
    private boolean boolOpen = false;
    /**
     * Milliseconds after a shake during which frames count as unstable.
     */
    private int shakeFlagValue = 500;

    @Override
    public void onRender(Canvas canvas) {
        float finalWidth = canvas.getWidth();
        float finalHeight = canvas.getHeight();

        // Nothing is drawn before a card is found or after a reset.
        if (currentEdgeStatus == 0)  //如果边框识别状态是0,则直接return
        {
            return;
        }
        int count = canvas.save();
        // Maps landscape preview coordinates onto the portrait canvas: x is scaled by
        // canvasHeight/previewWidth and y by canvasWidth/previewHeight, then the result is turned
        // 90° about (w/2, w/2). On a 1080x1920 canvas with a 1920x1080 preview, both scales are 1
        // and a point (x, y) lands at (1080 − y, x).
        float scale = finalWidth / previewHeight;
        float px = finalWidth / 2f;
        float py = px;
        canvas.rotate(90, px, py);
        canvas.scale(finalHeight / prewviewWidth, scale);
        LogUtils.log("in:2", "scale:" + scale + "w:" + finalWidth + ",h:" + finalHeight);
        path.reset();
        // Eight floats: four corner x,y pairs in drawing order.
        float[] edges = frameManager.getFrame();

        path.moveTo(edges[0], edges[1]);
        path.lineTo(edges[2], edges[3]);
        path.lineTo(edges[4], edges[5]);
        path.lineTo(edges[6], edges[7]);
        path.close();
        canvas.save();
        // The DIFFERENCE clip fills everything outside the outline with the background color; the
        // inner save/restore drops the clip before the lines are drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(screenPreviewBackColor);
        canvas.restore();
        // Only status 1 gets the normal color; every other nonzero status is drawn in the error
        // color.
        if (1 == currentEdgeStatus) {
            paint.setColor(previewRectNormalColor);
        } else {
            paint.setColor(previewRectUnNormalColor);
        }
        paint.setAntiAlias(true);
        canvas.drawLine(edges[0], edges[1], edges[2], edges[3], paint);
        canvas.drawLine(edges[2], edges[3], edges[4], edges[5], paint);
        canvas.drawLine(edges[4], edges[5], edges[6], edges[7], paint);
        canvas.drawLine(edges[6], edges[7], edges[0], edges[1], paint);
        // Undoes the rotation and scaling so the hint text is drawn upright in canvas pixels.
        canvas.restoreToCount(count);

        String content = null;
        // Statuses other than -1, -3 and -4 show no text.
        if (currentEdgeStatus == -1) {
            content = getString(R.string.msg_too_small);
        } else if (currentEdgeStatus == -3) {
            content = getString(R.string.msg_less_corner);
        } else if (currentEdgeStatus == -4) {
            content = getString(R.string.msg_less_shake);
        }

        drawStrContent(canvas, content, finalWidth, finalHeight);//展示当前边框检测状态的提示信息
    }

    /**
     * 添加提示文字
     *
     * @param canvas      画布
     * @param content     文字内容
     * @param finalWidth  canvas宽
     * @param finalHeight canvas高
     */
    public void drawStrContent(Canvas canvas, String content, float finalWidth, float finalHeight) {
        // Centers the text on the canvas with its baseline at mid-height; the box spans baseline +
        // ascent − 8 to baseline + descent + 8 (ascent is negative) and is 8 px wider than the
        // text on each side.
        if (content != null)  //提示文字不为空的时候
        {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            float strSize = paint.measureText(content);
            float px = finalWidth / 2f;
            float poLeftX = px - strSize / 2f;
            float py = finalHeight / 2f;
            float poLeftY = py + paint.getFontMetrics().ascent - 8;
            float poRightX = px + strSize / 2f;
            float poRightY = py + paint.getFontMetrics().descent + 8;
            paint.setColor(titleUnNormalRectColor);
            canvas.drawRoundRect(new RectF(poLeftX - 8, poLeftY, poRightX + 8, poRightY), 8, 8, paint);//带圆角的矩形
            // The text color replaces the box color on the shared paint before drawing.
            paint.setTextSize(textSize);
            paint.setColor(titleUnNormalColor);
            canvas.drawText(content, px, py, paint);
        }
    }

    private int titleUnNormalColor = Color.RED; //文字颜色
    private int titleUnNormalRectColor = 0x66FFFFFF;//异常提示矩形框颜色


    private boolean boolNeedCropImage = true;
    private boolean boolNeedPrecise = true;

    /**
     * 增加平面布局
     */
    public void addCameraView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
        // The hint overlay is inflated once, on the first resume, and added over the camera view;
        // the hint fields point at that copy.
        if (linearLayoutContent != null) {
            return;
        }
        // Inflated without a parent, then added to the root over the camera view with the
        // match-parent params.
        View inflate = getLayoutInflater().inflate(R.layout.camera, null);
        linearLayoutContent = (LinearLayout) inflate.findViewById(R.id.line_content_id);
        contentTextview = (TextView) inflate.findViewById(R.id.content_id);
        rootview.addView(inflate, params);
    }

    /**
     * @param sourceObbPath 需要保存到本地的文件地址
     * @param sourceObbName assets中需要复制的文件名字（这个名字就是初始化的时候需要读取的文件）
     */
    public void copyTmpData(String sourceObbPath, String sourceObbName) {
        //先判定数据源文件是否存在
        File file = new File(sourceObbPath);
        // An existing non-empty file is left alone. A missing or empty file is rewritten from
        // assets.
        if (file.exists() && file.length() > 0) {
            //文件存在且大小不为0时不复制
            return;
        }

        InputStream oldInputStream = null;
        FileOutputStream targetOutputStream = null;
        //把assets下的文件复制到目标路径
        try {
            // A missing asset throws before the output stream is created, so no target file is
            // written.
            oldInputStream = getResources().getAssets().open(sourceObbName);
            targetOutputStream = new FileOutputStream(file);
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int length;
            //把原始文件全部拷到目标文件中
            while ((length = oldInputStream.read(buffer)) != -1) {
                targetOutputStream.write(buffer, 0, length);
            }
            targetOutputStream.close();
            oldInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever streams were opened; errors are only printed, so initEngine goes on
            // and InitEngine receives the paths either way.
            try {
                if (targetOutputStream != null) {
                    targetOutputStream.close();
                }
                if (oldInputStream != null) {
                    oldInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

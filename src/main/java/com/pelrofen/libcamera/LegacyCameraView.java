/*
 * Hosts a legacy android.hardware.Camera preview on a SurfaceView and places a RenderView above
 * it. start() stores the callback, starts a background HandlerThread and opens the camera. The
 * SurfaceHolder callbacks attach the display, choose sizes and restart the preview. Each preview
 * frame goes to the background thread and then to the callback's onPreview together with
 * mPreviewSize. In auto-focus mode the first frame starts a focus loop on mHandler, and each focus
 * result schedules the next attempt; touches on the surface focus on the touched point. stop()
 * quits the thread and releases the camera.
 */
package com.pelrofen.libcamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class LegacyCameraView extends ViewGroup implements SurfaceHolder.Callback, View.OnTouchListener {
	private static final String TAG = "LegacyCameraView";
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; openCamera attaches the camera to it
	 * only while it is non-null.
	 */
	SurfaceHolder mSurfaceHolder;
	SurfaceView mSurfaceView;
	public RenderView mRenderView;

	public Camera mCamera;
	/**
	 * Assigned by start() before it opens the camera. The frame, picture and size paths all
	 * dereference it.
	 */
	CameraStatusCallback mCallback;

	/**
	 * A new thread and handler are created on every start() call; stop() quits this thread's
	 * looper.
	 */
	HandlerThread mBackThread;
	BackHandler mBackHandler;
	
	/**
	 * Written by setPreviewAndPictureSizeParams and read on the background thread to report each
	 * frame's dimensions.
	 */
	public Camera.Size mPreviewSize;

	/**
	 * Overwritten in every onLayout with this view's own width and height.
	 */
	int previewWidth;
	int previewHeight;
	final int MSG_AUTO_FOCUS = 100;
	/**
	 * -1 means no camera has been chosen yet; openCamera resolves it once through getCameraId and
	 * then reuses it.
	 */
	int defaultCameraId = -1;
	/**
	 * autoFocus() reads only the first two entries, as an (x, y) centre in the camera's [-1000,
	 * 1000] area space. With the initial zeros that centre is the middle of the frame.
	 */
	int[] focusPoints = new int[10];

	/**
	 * When true, getFocusMode returns FOCUS_MODE_AUTO at once and leaves isAutoFocusMode
	 * unchanged.
	 */
	boolean forceAutoFocus = false;

	/**
	 * The focus mode chosen in setCameraParameter; mAutoFocusCallback restores it after a touch
	 * focus when not in auto-focus mode.
	 */
	String mCurrentFocusMode;
	int maxNumFocusAreas;
	int maxNumMeteringAreas;
	
	/**
	 * Stays true until the first frame after an open; closeCamera resets it so the next open
	 * starts the focus loop again.
	 */
	boolean debugOnce = true;
	/**
	 * True means the timed focus loop runs. getFocusMode clears it when continuous-picture focus
	 * is chosen or when neither continuous-picture nor auto focus is supported.
	 */
	boolean isAutoFocusMode = true;

	/**
	 * Bound to the Looper of the thread that constructs the view; it carries only the timed focus
	 * loop.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_AUTO_FOCUS) {
			    autoFocus();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on mBackThread, so onPreview executes off the thread that delivers camera frames.
	 */
	class BackHandler extends Handler {
		BackHandler(Looper backgroundLooper) {
			super(backgroundLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			byte[] data=(byte[]) msg.obj;
			int w = mPreviewSize.width;
			int h = mPreviewSize.height;
			mCallback.onPreview(data, w,h);
			super.handleMessage(msg);
		}
	}
	
	Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Dropping any frame still queued means the background thread only ever processes the
			// newest frame. If onPreview is slow, frames in between are discarded rather than
			// piling up.
			mBackHandler.removeMessages(0);
			mBackHandler.obtainMessage(0, data).sendToTarget();

			// On the first frame after the camera opens, and only in auto-focus mode, the focus loop is
			// started after 200 ms.
			if(debugOnce){
				LogUtils.log(TAG, "onPreviewFrame "+mPreviewSize.width+","+mPreviewSize.height);
				if(isAutoFocusMode){
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 200);
				}
				debugOnce=false;
			}
		}
	};

	/**
	 * In auto-focus mode it removes any pending message so only one is queued, then retries after
	 * 2 s on success or 250 ms on failure. Otherwise the focus was a touch focus that switched to
	 * FOCUS_MODE_AUTO, and the saved mode is put back.
	 */
	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			LogUtils.log(TAG,"onAutoFocus "+success);
			if (isAutoFocusMode) {
				mHandler.removeMessages(MSG_AUTO_FOCUS);
				if (success) {
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 2000);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 250);
				}
			}else{
				Camera.Parameters params = camera.getParameters();
				params.setFocusMode(mCurrentFocusMode);
				camera.setParameters(params);
			}
		}
	};
	
	public LegacyCameraView(Context context) {
		super(context);
		init(context);
	}

	public LegacyCameraView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	public LegacyCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize takes the exact size when the spec is EXACTLY, caps the suggested minimum
		// when it is AT_MOST, and uses the minimum when it is UNSPECIFIED. Children are not
		// measured here.
		final int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		
		LogUtils.log(TAG, "onMeasure "+getSuggestedMinimumWidth()+"x"+getSuggestedMinimumHeight()+"  ->"+w+"x"+h);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		System.out.println("setPreviewAndPictureSizeParams onLayout"+changed+" "+mPreviewSize);
		
		int childLeft = 0;
		int childTop = 0;
		final int width = r - l;
		final int height = b - t;
		previewWidth = width;
		previewHeight = height;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// previewWidth and previewHeight were just set to this view's own size, so the two
			// products are equal and the else branch runs. With scaledChildHeight = height * width
			// / width, each child fills the view; when width is zero the child gets the full
			// height and zero width.
			if((width * previewHeight)> (height * previewWidth)){
				final int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout(childLeft + (width - scaledChildWidth) / 2, childTop,
						childLeft + (width + scaledChildWidth) / 2, childTop + height);
			}else{
				final int scaledChildHeight = previewWidth == 0 ? height : previewHeight * width / previewWidth;
				child.layout(childLeft, childTop + (height - scaledChildHeight) / 2,
						childLeft + width, childTop + (height + scaledChildHeight) / 2);
			}
		}
	}

	/**
	 * The SurfaceView is added first and the RenderView second, so child order places the
	 * RenderView above the surface.
	 */
	void init(Context context ){
		mSurfaceView=new SurfaceView(context);
		this.addView(mSurfaceView);
		SurfaceHolder holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		mSurfaceView.setOnTouchListener(this);

		mRenderView=new RenderView(context);
		mRenderView.showDebugInfo();
		addView(mRenderView);  //上层了
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Clamps to the camera area range [-1000, 1000]; for example claim(1030) returns 1000 and
	 * claim(-1050) returns -1000.
	 */
	int claim(int a){
        if(a<-1000)return -1000;
        else if(a>1000)return 1000;
        return a;
    }

	/**
	 * A null callback throws at once. If opening the camera fails, onError(100) is reported, the
	 * screen is not kept on and the background thread keeps running.
	 */
	public void start(final CameraStatusCallback callback) {
		if (callback==null) throw new RuntimeException("callback should not be null");
		mCallback=callback;
		mRenderView.setRender(callback);

		mBackThread = new HandlerThread("PreviewDetect");
		mBackThread.start();
		mBackHandler = new BackHandler(mBackThread.getLooper());
		try {
			openCamera();
			this.setKeepScreenOn(true);
		} catch (Exception e) {
			e.printStackTrace();
			mCallback.onError(100);
		}
	}

	/**
	 * Pending frames are removed before the looper quits; closeCamera then cancels focus messages
	 * and releases the camera.
	 */
	public void stop() {
		if(mBackHandler!=null){
			mBackHandler.removeMessages(0);
			mBackThread.getLooper().quit();
		}
		this.setKeepScreenOn(false);

		closeCamera();
	}
	
	
	public void takePicture() {
		// Throws NullPointerException if the camera is not open. The raw-image callback is null;
		// only the JPEG data reaches onPicture.
		mCamera.takePicture(new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
			}
		}, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				mCallback.onPicture(data);
			}
		});
	}
	
	
	/**
	 * Returns the index of the first back-facing camera, or 0 when none is found, including when
	 * the device reports no cameras.
	 */
	private int getCameraId() {
        int number = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < number; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }
	
	public void requestRender() {
		// postInvalidate lets callers request a redraw from any thread.
		mRenderView.postInvalidate();
	}
	public void requestRender(long time) {
		mRenderView.postInvalidateDelayed(time);
	}

    /**
     * Opens the camera only if none is open. The display is attached here when the surface already
     * exists; otherwise surfaceCreated attaches it. Orientation and parameters are applied on
     * every call, but the preview is started only in surfaceChanged.
     */
    public void openCamera() throws IOException{
        if (defaultCameraId == -1) {
            defaultCameraId = getCameraId();
        }
    	if (mCamera == null) {
        	mCamera = Camera.open(defaultCameraId);
        	mCamera.setPreviewCallback(mPreviewCallback);

        	if (mSurfaceHolder != null) {
        		mCamera.setPreviewDisplay(mSurfaceHolder);
        	}
		}
        setDisplayOrientation();
		setCameraParameter();
    }
    
    private void closeCamera(){
		if (mCamera != null) {
			// Order matters: focus messages are cancelled and the preview callback detached before
			// release, so no focus or frame work targets a released camera.
			mHandler.removeMessages(MSG_AUTO_FOCUS);
			debugOnce = true;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera=null;
		}
    }
    
    void setDisplayOrientation(){  
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(defaultCameraId, info);
        // getContext() must be an Activity, or this cast throws ClassCastException.
        int rotation =((Activity)getContext()).getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // For example, a sensor orientation of 90 gives 90 at ROTATION_0 and (90 - 90 + 360) % 360
        // = 0 at ROTATION_90.
        int result = ((info.orientation-degrees) +360) %360;
        mCamera.setDisplayOrientation(result);
    }
    
	/**
	 * One step of the timed loop. It focuses and meters on a 100x100 area around focusPoints, then
	 * calls autoFocus with mAutoFocusCallback, which schedules the next step.
	 */
	void autoFocus() {
		try {
			if (mCamera != null) {
				int x = focusPoints[0];
				int y = focusPoints[1];


				Rect rect = new Rect();
				// Near the edge the box is cut off; for example x = 980 gives left 930 and right
				// claim(1030) = 1000.
				rect.left = claim(x - 50);
				rect.top = claim(y - 50);
				rect.right = claim(x + 50);
				rect.bottom =claim(y + 50);

				Camera.Parameters params = mCamera.getParameters();
				List<Camera.Area> areaList = new ArrayList<>();
				areaList.add(new Camera.Area(rect, 1000));
				params.setFocusAreas(areaList);
				params.setMeteringAreas(areaList);
				float[] distances = new float[3];
				params.getFocusDistances(distances);
				LogUtils.log(TAG," getFocusDistances "+distances[0]+" "+distances[1]+" "+distances[2]);
				mCamera.setParameters(params);

				mCamera.autoFocus(mAutoFocusCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure in auto-focus mode the loop is kept alive with a retry after 250 ms.
			if (isAutoFocusMode && mCamera != null) {
				mHandler.removeMessages(MSG_AUTO_FOCUS);
				mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 250);
			}
		}
    }
    
    /**
     * Touch focus: cancels the timed loop, then focuses on the touched point. The callback
     * restarts the loop in auto-focus mode or restores the saved mode otherwise.
     */
    void autoFocus(float rx,float ry,int w,int h) {
    	if (mCamera != null) {
    		mHandler.removeMessages(MSG_AUTO_FOCUS);
            // 触摸坐标映射到相机对焦区域坐标 [-1000, 1000]
            int x = (int) ry * 2000 / h;
            int y = (int) (w - rx) * 2000 / w;
            x=x-1000;
            y=y-1000;
            
            Rect rect = new Rect();
            rect.left = claim((x - 50));
            rect.top = claim((y - 50));
            rect.right = claim((x + 50));
            rect.bottom = claim((y + 50));
    		
			LogUtils.log(TAG, "focus to "+rect);
    		Camera.Parameters params=mCamera.getParameters();
    		List<Camera.Area> areaList=new ArrayList<>();
			areaList.add(new Camera.Area(rect, 1000));
			params.setFocusAreas(areaList);
			params.setMeteringAreas(areaList);
    		
			// autoFocus() needs FOCUS_MODE_AUTO, so a continuous or other mode is switched here
			// for the touch and restored in mAutoFocusCallback.
			if (!isAutoFocusMode) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
    		try {
     			mCamera.setParameters(params);
    			mCamera.autoFocus(mAutoFocusCallback);
    		} catch (RuntimeException e) {
    			e.printStackTrace();
    			// The timed message was removed above, so without this retry a failure would end
    			// the loop.
    			if (isAutoFocusMode) {
    				mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 250);
    			}
    		}
    	}
    }
    
    
	/**
	 * Returns without changes until the view has been laid out with a non-zero size; mPreviewSize
	 * then keeps its earlier value. Picture and preview sizes are both chosen by
	 * getOptimalPreviewSize against this view's size.
	 */
	void setPreviewAndPictureSizeParams(Camera.Parameters params) {
		int width = this.getWidth();
		int height = this.getHeight();
		Log.e(TAG, "setPreviewAndPictureSizeParams width , height " + width + ","
				+ height);
		if (width == 0 || height == 0) {
			return;
		}

		CameraStatusCallback.Size sizeGet = mCallback.getPictureSize();
		if (sizeGet != null) {
			Log.e(TAG, "setPreviewAndPictureSizeParams getPictureSize " + sizeGet.width
			                + "," + sizeGet.height);
		}
		Camera.Size size = getOptimalPreviewSize(params.getSupportedPictureSizes(), width, height);
		params.setPictureSize(size.width, size.height);
		Log.e(TAG, "setPreviewAndPictureSizeParams picture " + size.width + "," + size.height);

		sizeGet = mCallback.getPreviewSize();
		if (sizeGet != null) {
			Log.e(TAG, "setPreviewAndPictureSizeParams getPreviewSize " + sizeGet.width
			                + "," + sizeGet.height);
		}
		Camera.Size previewSize = getOptimalPreviewSize(params.getSupportedPreviewSizes(), width, height);

		Log.e(TAG, "setPreviewAndPictureSizeParams prewview "
                + previewSize.width + "," + previewSize.height);
		params.setPreviewSize(previewSize.width, previewSize.height);
		mPreviewSize = previewSize;
	}
	
	/**
	 * Ratios are taken long side over short, so orientation does not matter. A size qualifies if
	 * it has at least a third of the view's pixels. The qualifying size with the smallest ratio
	 * difference wins, and ties go to the larger size. The largest size seen is kept as a
	 * fallback. sizes must be non-empty; an empty list leaves optimalSize null and the final log
	 * throws NullPointerException.
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        float targetRatio = 0;
        if (w > h) {
            targetRatio = (float) w / h;
        } else {
            targetRatio = (float) h / w;
        }
        int pixel = w * h;

		Log.e(TAG, "view width: " + w + ", height: " + h
                + ", radio:" + targetRatio + ", resolution:" + pixel);

        Camera.Size optimalSize = null;
        float minWidthDiff = 0;
        Camera.Size backupSize = null;
        int maxPixel = Integer.MIN_VALUE;

        for (Camera.Size size : sizes) {
        	float ratio = 0;
            if (size.width > size.height) {
                ratio = (float) size.width / size.height;
            } else {
                ratio = (float) size.height / size.width;
            }
            
            int currentPixel = size.width * size.height;
            Log.e(TAG, "preview width:" + size.width + ", height:" + size.height
                    + ", ratio:" + ratio + ", resolution:" + currentPixel);

            // For example, for a 1080x1920 view (ratio 1.778, 2,073,600 pixels) the threshold is
            // 691,200. 640x480 is excluded; 1280x720 and 1920x1080 both have difference 0, and
            // 1920x1080 wins on pixels.
            if (currentPixel >= pixel / 3) {
                float widthDiff = Math.abs(targetRatio - ratio);
                Log.e(TAG, "distortion rate: " + widthDiff);
                if (optimalSize == null || widthDiff < minWidthDiff){
                	optimalSize = size;
                	minWidthDiff = widthDiff;
                	// Skipping the backup update here only matters when some size qualified, and
                	// then the backup is not used.
                	continue;
                }
                if (widthDiff == minWidthDiff && currentPixel > (optimalSize.width * optimalSize.height)){
                	optimalSize = size;
                }
            }

            // 记录最大分辨率，作为找不到合适尺寸时的备选
            if (backupSize == null || currentPixel > maxPixel) {
                maxPixel = currentPixel;
                backupSize = size;
            }
        }

        if (optimalSize == null) {
        	Log.e(TAG, "Don't find compatible, use max.");
        	optimalSize = backupSize;
        }

		Log.e(TAG, "selected preview size, width: " + optimalSize.width
                + ", height: " + optimalSize.height);
        return optimalSize;
    }

	/**
	 * 选择摄像头拍照分辨率
	 */
	Camera.Size selectPicSize(CameraStatusCallback.Size widthHight, List<Camera.Size> sizes,
			final int scrWidth, final int scrHeight) {
		// Among sizes whose width/height ratio is within 0.15 of the screen's long/short ratio, it
		// picks the width closest to the longer screen side, and a later size must be strictly
		// closer. Otherwise it takes the first size. With unset screen sizes, scrMaxWidth is not
		// positive, so no candidate beats difWith and the first size is returned.
		float scaledWidth = 0, scaledHeight = 0;

		// 如果预览宽 高未设定 默认以设备宽 高为准计算
		if (scrWidth <= 0 || scrHeight <= 0) {
			scaledWidth = widthHight.width;
			scaledHeight = widthHight.height;
		} else {
			scaledWidth = (float) (scrWidth >= scrHeight ? scrWidth : scrHeight);
			scaledHeight = (float) (scrHeight <= scrWidth ? scrHeight : scrWidth);
		}
		float scaledRadio = scaledWidth / scaledHeight; // 屏幕比例，竖向屏幕计算后比例值会大于1
		float difMin = 0.15f;

		int scrMaxWidth = Math.max(scrWidth, scrHeight);
		int difWith = scrMaxWidth;
		Camera.Size desSize = null;
		// 首先已满足宽高比条件为准，找到宽最接近scr_width的分辨率
		for (Camera.Size picsize : sizes) {
			float width = (float) picsize.width;
			float hight = (float) picsize.height;
			float radio = width / hight;
			if ((Math.abs(radio - scaledRadio) < difMin)) // 比例差距小于0.15f的里面取宽度最接近的
			{
				int dif = Math.abs(picsize.width - scrMaxWidth);
				if (difWith > dif) {
					desSize = picsize;
					difWith = dif;
				}
			}
		}

		if (desSize == null) {
			desSize = sizes.get(0);
		}
		return desSize;
	}

	Camera.Size selectPreSize(CameraStatusCallback.Size widthHight, List<Camera.Size> sizes,
			Camera.Size picSize, final int scrWidth, final int scrHeight) {
		// Same rule as selectPicSize with a 0.1 tolerance; when the screen size is unset, the
		// ratio comes from picSize.
		float scaledWidth = 0, scaledHeight = 0, radio = 0;

		// 如果预览宽 高未设定 默认以图片的宽 高为准计算
		if (scrWidth <= 0 || scrHeight <= 0) {
			scaledWidth = picSize.width;
			scaledHeight = picSize.height;
		} else {
			scaledWidth = (float) (scrWidth >= scrHeight ? scrWidth : scrHeight);
			scaledHeight = (float) (scrHeight <= scrWidth ? scrHeight : scrWidth);
		}
		radio = scaledWidth / scaledHeight; // 屏幕比例，竖向屏幕计算后比例值会大于1

		int scrMaxWidth = Math.max(scrWidth, scrHeight);
		int difWith = scrMaxWidth;
		Camera.Size desSize = null;
		// 首先已满足宽高比条件为准，找到宽最接近scr_width的分辨率
		for (Camera.Size size : sizes) {
			float width = (float) size.width;
			float hight = (float) size.height;
			float radioNew = width / hight;
			LogUtils.log(TAG, size.width + ",h:" + size.height + ",r:" + radioNew
					+ ",radio:" + radio);
			if ((Math.abs(radioNew - radio) < 0.1f)) // 比例差距小于0.1f的里面取宽度最接近的
			{
				int dif = Math.abs(size.width - scrMaxWidth);
				LogUtils.log(TAG, "h:" + size.height + ",dif:" + difWith);
				if (difWith > dif) {
					desSize = size;
					difWith = dif;
				}
			}
		}

		if (desSize == null) {
			desSize = sizes.get(0);
		}
		return desSize;
	}

    /**
     * Sizes are set before the focus mode, and getFocusMode also sets isAutoFocusMode, which the
     * first preview frame reads. The limits are read back after setParameters so they reflect the
     * applied configuration.
     */
    void setCameraParameter(){
        Camera.Parameters params=mCamera.getParameters();
        LogUtils.log(TAG,"setCameraParameter "+params.flatten());
 
        setPreviewAndPictureSizeParams(params);

		String focusMode = getFocusMode(params);
		mCurrentFocusMode = focusMode;
        LogUtils.log(TAG,"setFocusMode "+focusMode);
        params.setFocusMode(focusMode);
		
        mCamera.setParameters(params);
        
        params = mCamera.getParameters();
        maxNumFocusAreas = params.getMaxNumFocusAreas();
        maxNumMeteringAreas = params.getMaxNumMeteringAreas();
        LogUtils.log(TAG,"maxNumFocusAreas="+maxNumFocusAreas+"   maxNumMeteringAreas="+maxNumMeteringAreas);
    }

	/**
	 * Preference order: continuous-picture, where the camera focuses itself and the timed loop is
	 * off; then auto, where the timed loop runs; otherwise the camera's current mode with the loop
	 * off.
	 */
	String getFocusMode(Camera.Parameters params) {
        String focusMode;
		if(forceAutoFocus) return Camera.Parameters.FOCUS_MODE_AUTO;

    	if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
				params.getSupportedFocusModes())) {
			isAutoFocusMode=false;
			focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		} else if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
				params.getSupportedFocusModes())) {
			focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
		} else {
			isAutoFocusMode=false;
			focusMode = params.getFocusMode();
		}
		return focusMode;
	}
	
	public boolean isSupported(String value, List<String> supported) {
		// A null list counts as unsupported.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}


	/**
	 * Replays the surface callbacks with the stored holder and the given view's size to reattach
	 * the display and restart the preview.
	 */
	public void setResumeCamera(LegacyCameraView cameraView) {
		surfaceCreated(mSurfaceHolder);
		surfaceChanged(mSurfaceHolder, 0, cameraView.getWidth(), cameraView.getHeight());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored so openCamera can attach it later; this covers the surface
		// appearing before or after the camera opens.
		mSurfaceHolder = holder;
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (IOException exception) {
			LogUtils.log(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera != null) {
			// The preview is stopped before the size change is applied. The frame callback is set
			// again after startPreview. The sizes come from this view's dimensions, not from w and
			// h.
			mCamera.stopPreview();
			System.out.println("setPreviewAndPictureSizeParams  surfaceChanged"+mPreviewSize+"  "+w+","+h);

			Camera.Parameters params = mCamera.getParameters();
			setPreviewAndPictureSizeParams(params);
			this.requestLayout();  //用于surfaceView的显示
			mCamera.setParameters(params);
			mCamera.startPreview();

		 mCamera.setPreviewCallback(mPreviewCallback);

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		// Only the preview stops here; the camera stays open until stop() releases it.
		mSurfaceHolder=null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// The SurfaceView's own size serves as the frame for mapping the touch; false lets
				// the view's normal touch handling continue.
				autoFocus(event.getX(), event.getY(), v.getWidth(), v.getHeight());
				return false;

			case MotionEvent.ACTION_UP:
				mSurfaceView.performClick();
				break;
		}

		return false;
	}


}

/*
 * Wraps a native card-recognition library in static Java entry points. The static initializer
 * loads both native libraries, InitEngine initializes the engine, and the RecognizeCard wrappers
 * hand a fresh Result to native code, which fills in the items describing recognized fields. While
 * recognition runs, native code can call onBCRProgress, which passes the status to the single
 * callback stored by SetProgressCallback; that static field is shared by every caller in the
 * process. The remaining native declarations cover image processing, edge detection, type
 * detection, token and signature generation and QR decoding. The integer constants name attribute
 * styles, language options and negative result codes.
 */
package com.pelrofen.nativelib;

import android.content.Context;

import com.pelrofen.sdk.BCRSDK;

import java.io.FileDescriptor;
import java.util.Arrays;

public class BCREngine
{
	static {
		// Runs once, when the class is first initialized; if either library cannot be found,
		// loadLibrary throws UnsatisfiedLinkError and none of the native methods here can be used.
		System.loadLibrary("BCREngine");
		System.loadLibrary("mainstone");
	}
	
	public static class ResultItem{
		/**
		 * An eight-element array is allocated for every item so native code has somewhere to write
		 * into; toString leaves it out.
		 */
		public int			Rect[] = new int[8];
		public String		Content;
		public int			AttrbStyle;
        public String[]    extraData; // extra data attached to the recognized item

		@Override
		public String toString() {
			return "ResultItem [AttrbStyle=" + AttrbStyle + ", Content="
					+ Content +"]\n";
		}

		public String getContent() {
			return Content;
		}

		public int getType() {
			return AttrbStyle;
		}


	}
	
	public static class Result{
        /**
         * The RecognizeCard wrappers assign the native return code here after the native call
         * returns, so it replaces anything native code wrote to this field.
         */
        public int	result;
		public int rotateAngle;
		public byte[] feature;
		public ResultItem[] items;

		public int getResultCode() {
			return result;
		}
		
		public ResultItem[] getContactInfo() {
			return items;
		}

		public int getRotateAngle() {
			return rotateAngle;
		}

		@Override
		public String toString() {
			// If native code never sets items, Arrays.toString prints "null" for it.
			return "Result [rotateAngle=" + rotateAngle + ", items=\n"
					+ Arrays.toString(items) + ", result=" + result + "]";
		}
		
	}

	public static final int AttrbStyle_NONE = 0;
	public static final int AttrbStyle_NAME = 1;
	public static final int AttrbStyle_FIRST_NAME = 2;
	public static final int AttrbStyle_LAST_NAME = 3;
	public static final int AttrbStyle_WORKTEL = 4;
	public static final int AttrbStyle_HOMETEL = 5;
	public static final int AttrbStyle_FAX = 6;
	public static final int AttrbStyle_MOBILE = 7;
	public static final int AttrbStyle_EMAIL = 8;
	public static final int AttrbStyle_WEB = 9;
	public static final int AttrbStyle_JOBTITLE = 10;
	public static final int AttrbStyle_COMPANY = 11;
	public static final int AttrbStyle_ADDRESS = 12;
	public static final int AttrbStyle_POSTCODE = 13;
	public static final int AttrbStyle_NOTE = 14;
	public static final int AttrbStyle_IM = 15;
	public static final int AttrbStyle_SNS = 16;
	public static final int AttrbStyle_DEPARTMENT = 17;
	public static final int AttrbStyle_OTHERNAME = 18;
	public static final int AttrbStyle_COMPANY_REGISTER_CODE = 19;

	public static final int ISLangOpt_Chinese_Simp = 5;
	public static final int ISLangOpt_Chinese_Trad = 6;
	public static final int ISLangOpt_English = 11;
	public static final int ISLangOpt_Japanese = 22;
	public static final int ISLangOpt_Korean = 23;
	public static final int ISLangOpt_Danish = 46;
	public static final int ISLangOpt_Dutch = 47;
	public static final int ISLangOpt_Finnish = 48;
	public static final int ISLangOpt_French = 49;
	public static final int ISLangOpt_German = 50;
	public static final int ISLangOpt_Italian = 52;
	public static final int ISLangOpt_Norwegian = 53;
	public static final int ISLangOpt_Portuguese = 54;
	public static final int ISLangOpt_Spanish = 55;
	public static final int ISLangOpt_Swedish = 56;
	public static final int ISLangOpt_Russia = 59;
	public static final int ISLangOpt_Hungarian = 61;
	
	public static final int OCR_LANGUAGE_NOT_SUPPORTED = -100;
	
	public static final int OCR_CANCELED_BY_USER = -11;
	public static final int OCR_ERROR_BADINPUTDATA = -10;
	public static final int OCR_ERROR_INITIALIZE = -9;
	public static final int OCR_NO_TEXT_LINE_IN_PAGE = -8;
	public static final int OCR_NOT_RECOGNIZABLE = -7;
	public static final int OCR_ERROR_ILLEGAL_POINT_OR_RECT = -6;
	public static final int OCR_LIGHT_TOO_WEAK = -5;
	public static final int OCR_LOSE_FOCUS = -4;
	public static final int OCR_ERROR_MEMORY_ALLOCATION = -3;
	public static final int OCR_ERROR_MEMORY_ALIGHMENT = -2;
	public static final int OCR_ERROR_MEMORY_POINTER = -1;
    public static final int OCR_LANGUAGE_CONFICT = -90;
	
	/**
	 * One static, unsynchronized callback serves the whole process; each SetProgressCallback call
	 * replaces it, and onBCRProgress reads it.
	 */
	static BCRSDK.ProgressCallback sCallback;

	/**
	 * The body is empty, so InitEngine's call to it does nothing before native initialization
	 * starts.
	 */
	static void analytis(Context context) {
	}

	public static native int SetLanguage(int[] language);
	public native static int DetectCardEdgeArray(byte[] yuv, int width, int height,
			int[] pointer, int type);
	public native static int DetectCardEdge(byte[] yuv, int width, int height,
			int[] pointer);
	
	public native static int ImageProcess(String srcpath, String tgtpath);
	public native static int ImageProcessData(byte[] jpg, String path);
	public native static int ImageProcessDataWithBorder(byte[] jpg, String path, int[]border);
	public native static int ScaleImage(String source, int width, float ratio, int bitsPerPixel, String destPath);

	private native static int RecognizeCard(String filePath, Result result, int cardSide);
	private native static int RecognizeCardData(byte[] yuvData, Result result, int cardSide);
	/**
	 * @param yuvData
	 * 			not jpeg data
	 *           byte[] (width * (height *3 /2 ) )
	 * @param width
	 *            of yuv
	 * @param height
	 *            of yuv
	 * @param result
	 *            in
	 * @return result code
	 */
	@SuppressWarnings("unused")
	private native static int RecognizeCardYUV(byte[] yuvData, int width, int height, Result result);

    @Deprecated
	private native static int InitEngineByFD(FileDescriptor fd, long startOffset, long length);
	private native static int InitEngineByPath(Context context, String value1, String value2, String value3, String value4, String value5, String value6);
    /**
     * Runs analytis first, then passes the context and all six strings unchanged to the native
     * InitEngineByPath and returns its code.
     */
    public static int InitEngine(Context context, String value1, String value2, String value3, String value4, String value5, String value6) {
		analytis(context);
        return InitEngineByPath(context, value1, value2, value3, value4, value5, value6);
    }
	public native static int DetectImageType(byte[] img_buff, int buf_len, int nCurrentTypeCode);
	public native static int DetectImagePathType(String pImgPath);
	public native static void ReleaseEngine();
	
	public native static String GetVersion(); //接口版本号
	public native static String GetVendor(); //提供商信息
	public native static String GenToken(String featureStr); //获取token
	public native static String GenerateSignature(Context context, String packageName, String key);

	// called from native code; returns 1 when no callback is set
	public static int onBCRProgress(int status) {
		int ret = 1;
		if(sCallback!=null){
			// Whatever the callback returns is handed back unchanged to the native caller.
			ret = sCallback.onProgress(status);
	    }
		return ret;
	}
	/**
	 * 设置识别回调接口，便于中断识别
	 * @param cb
	 */
	public static void SetProgressCallback(BCRSDK.ProgressCallback cb) {
		// Passing null removes the callback; onBCRProgress then answers 1 for every status.
		sCallback = cb;
	}

	/**
	 * @param jpegpath 图像路径
	 * @return {@link Result}
	 */
	public static Result RecognizeCard(String jpegpath){
		// A new Result is created for each call and handed to native code to fill; the literal 1
		// is passed as cardSide.
		Result result = new Result();
		result.result = RecognizeCard(jpegpath, result, 1);
		
		return result;
	}

	/**
	 *
	 * @param jpegdata byte[] of jpeg fileData
	 * @return {@link BCREngine.Result}
	 */
	public static Result RecognizeCard(byte[] jpegdata){
		Result result = new Result();
		// Follows the same flow as the path overload, but the bytes go to RecognizeCardData, again
		// with cardSide 1.
		result.result = RecognizeCardData(jpegdata, result, 1);
		return result;
	}


	public native static String DecodeQRYUV(byte[] YUVData, int width, int height);

}

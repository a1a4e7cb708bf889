/*
 * Integer status codes from 2000 to 2008 for a capture, compress and OSS upload flow: the
 * in-progress stages, user cancellation, the failure kinds (including an oversized file), and
 * success.
 */
package com.galdarix.hfapp.ability;

public class CaptureUploadOssCode {
    //录屏录音中
    public static final int CAPTURE_ING = 2000;
    //正在压缩中
    public static final int COMPRESS_ING = 2001;
    //正在上传oss中
    public static final int UPLOAD_OSS_ING = 2002;
    //用户取消录屏
    public static final int CANCEL_CAPTURE = 2003;
    //压缩失败
    public static final int COMPRESS_FAILURE = 2004;
    //上传失败，文件过大
    public static final int FAIL_TOO_LARGE = 2005;
    //上传失败，常规
    public static final int UPLOAD_FAILURE = 2006;
    //上传成功
    public static final int UPLOAD_SUCCESS = 2007;
    //录屏失败
    public static final int CAPTURE_FAILURE = 2008;
}

/*
 * Error report holding an error type, a title and message text, plus optional app and page ids,
 * page url, version string and extra parameters. Setters return the same object, so fields can be
 * chained after construction. The Throwable constructor turns the stack trace into the message
 * text and fills in a missing title. toString reads a few of the extra parameters and flattens
 * everything into a single line for logging.
 */
package com.dalvebex.cube.platform.handler;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class CKException {

    public static final String KEY_UNIQUE_ID = "KEY_UNIQUE_ID";//内部使用
    private String mAppInstanceId;
    private String mPageInstanceId;
    private String mException;
    private CKErrorType mErrorType;
    private String mErrorTitle;
    private String mPageUrl;//templateUrl
    /**
     * Starts as an empty map, so getExtParams and toString never see null. setExtParams keeps it
     * that way by ignoring null.
     */
    private Map<String,Object> mExtParams = new HashMap<>();
    public String mCubeVersion;

    public long time;

    public CKException(CKErrorType errorType, String errorTitle, String message) {
        this.mErrorType = errorType;
        this.mErrorTitle = errorTitle;
        this.mException = message;
    }

    public CKException(CKErrorType errorType, String errorTitle, Throwable throwable) {
        this.mErrorType = errorType;
        // A null or empty title falls back to the throwable's message, which may itself be null,
        // or to a fixed text when there is no throwable.
        if (TextUtils.isEmpty(errorTitle)) {
            errorTitle = throwable != null ? throwable.getMessage() : "null throwable title";
        }
        this.mErrorTitle = errorTitle;
        // A null throwable gives the text "null throwable" instead of a stack trace.
        this.mException = CKException.getStackTraceAsString(throwable);
    }

    public String getPageInstanceId() {
        return mPageInstanceId;
    }

    public CKException setPageInstanceId(String pageInstanceId) {
        mPageInstanceId = pageInstanceId;
        return this;
    }

    public String getAppInstanceId() {
        return mAppInstanceId;
    }

    public CKException setAppInstanceId(String appInstanceId) {
        mAppInstanceId = appInstanceId;
        return this;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public CKException setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    /**
     * Returns the error type enum itself; there is no separate numeric code.
     */
    public CKErrorType getErrCode() {
        return mErrorType;
    }

    public CKException setErrType(CKErrorType errorType) {
        mErrorType = errorType;
        return this;
    }

    public String getTitle() {
        return mErrorTitle;
    }

    public CKException setTitle(String title) {
        mErrorTitle = title;
        return this;
    }

    public String getException() {
        return mException;
    }

    public CKException setException(String exception) {
        mException = exception;
        return this;
    }

    public Map<String,Object> getExtParams() {
        return mExtParams;
    }

    /**
     * Replaces the map by reference, so later changes the caller makes to it show up here.
     */
    public CKException setExtParams(Map<String,Object> extParams) {
        if (extParams != null) {
            mExtParams = extParams;
        }
        return this;
    }

    public String getCubeVersion() {
        return mCubeVersion;
    }

    public CKException setCubeVersion(String cubeVersion) {
        mCubeVersion = cubeVersion;
        return this;
    }

    /**
     * printStackTrace writes the full trace, including any causes, into the StringWriter's buffer,
     * and that buffer is returned as one string.
     */
    public static String getStackTraceAsString(final Throwable throwable) {
        if (throwable == null) return "null throwable";
        final StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();
    }

    @Override
    public String toString() {
        // line, column, url and stack come from the extra parameters, so a missing key prints as
        // null. Every newline and carriage return, including those inside a stack trace, becomes "
        // ### " so the whole report stays on one line.
        return String.format("CKException (appInstanceId : %s  pageInstanceId : %s errorCode : %s  errorTitle %s) \n" +
                        "errorMessage %s   lines: %s column: %s url: %s stack: %s",
                mAppInstanceId, mPageInstanceId, mErrorType, mErrorTitle, mException,
                mExtParams.get("line"), mExtParams.get("column"), mExtParams.get("url"), mExtParams.get("stack")).
                replace("\n", " ### ").replace("\r", " ### ");
    }
}

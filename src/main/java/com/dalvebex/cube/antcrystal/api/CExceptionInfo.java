/*
 * Carries one card error for CExceptionListener: an error type, a title, an exception text, the
 * owning card uid and a string map of extra fields. Setters return this so a report can be built
 * in one chain. toString renders everything, including the line, column, url and stack extras, as
 * a single log line.
 */
package com.dalvebex.cube.antcrystal.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CExceptionInfo {
    private CExceptionType mErrorType = null;
    private String mErrorTitle = null;
    private String mException = null;
    private String cardUid;
    /**
     * Starts empty and cannot become null through setExtParams; toString reads the keys "line",
     * "column", "url" and "stack", printing null for any key that is absent.
     */
    private Map<String, String> mExtParams = new HashMap<>();

    public CExceptionInfo(CExceptionType errorType, String errorTitle, String exception) {
        mErrorType = errorType;
        mErrorTitle = errorTitle;
        mException = exception;
    }

    /**
     * Here the throwable only supplies a fallback title: an empty title becomes its message, or
     * "null throwable title" when the throwable is null too; the exception text stays null.
     */
    public CExceptionInfo(CExceptionType errorType, String errorTitle, Throwable throwable) {
        mErrorType = errorType;
        if (TextUtils.isEmpty(errorTitle)) {
            if (throwable != null) {
                errorTitle = throwable.getMessage();
            } else {
                errorTitle = "null throwable title";
            }
        }

        mErrorTitle = errorTitle;
    }

    public String getCardUid() {
        return cardUid;
    }

    public CExceptionInfo setCardUid(String cardUid) {
        this.cardUid = cardUid;
        return this;
    }

    public CExceptionType getErrCode() {
        return mErrorType;
    }

    public CExceptionInfo setErrType(CExceptionType errorType) {
        this.mErrorType = errorType;
        return this;
    }

    public String getTitle() {
        return mErrorTitle;
    }

    public CExceptionInfo setTitle(String title) {
        this.mErrorTitle = title;
        return this;
    }

    public String getException() {
        return mException;
    }

    public CExceptionInfo setException(String exception) {
        this.mException = exception;
        return this;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    /**
     * A null map is ignored and the old one kept; a non-null map is stored as given, not copied,
     * so later changes made by the caller show up here.
     */
    public CExceptionInfo setExtParams(Map<String, String> params) {
        if (params != null) {
            this.mExtParams = params;
        }
        return this;
    }



    @Override
    public String toString() {
        // Carriage returns and newlines, including the one inside the format string, are replaced
        // by " ### " so the whole report stays on one line.
        return String.format("CrystalExceptionInfo (  cardUid : %s errorCode : %s  errorTitle %s)" +
                " \nerrorMessage %s   lines: %s column: %s url: %s stack: %s", cardUid, mErrorType,
                mErrorTitle, mException, mExtParams.get("line"), mExtParams.get("column"), mExtParams.get("url"), mExtParams.get("stack")).replace("\n", " ### ").replace("\r", " ### ");
    }
}

/*
 * Holds the parts of a request to open an applet: a head string, applet id, page index, raw and
 * encoded query text, and an android.net.Uri. The only constructor needs all six values, and
 * setters can replace each one afterwards.
 */
package com.galdarix.hfapp.bean.applet;

import android.net.Uri;

public class AppletStarterParamBean {
    private String head;
    private String appletId;//跳转applet的appletId
    private String pageIndex;//跳转applet的pageIndex
    /**
     * The raw and encoded query strings are stored separately and neither is derived from the
     * other, so a caller changing one must keep the other consistent.
     */
    private String queryParameters;//applet的参数
    private String encodedQuery;//applet的参数(编码后)

    private Uri uri;



    /**
     * There is no no-arg constructor, so each instance must be built with all six arguments; any
     * of them may be null.
     */
    public AppletStarterParamBean(String head,String appletId, String pageIndex, String queryParameters,String encodedQuery,Uri uri) {
        this.head = head;
        this.appletId = appletId;
        this.pageIndex = pageIndex;
        this.queryParameters = queryParameters;
        // Stores the caller's Uri reference as given.
        this.uri = uri;
        this.encodedQuery = encodedQuery;
    }

    public String getEncodedQuery() {
        return encodedQuery;
    }

    public void setEncodedQuery(String encodedQuery) {
        this.encodedQuery = encodedQuery;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getAppletId() {
        return appletId;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getQueryParameters() {
        return queryParameters;
    }

    public void setQueryParameters(String queryParameters) {
        this.queryParameters = queryParameters;
    }
}

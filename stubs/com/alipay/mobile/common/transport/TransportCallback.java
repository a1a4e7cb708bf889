// Stand-in for the mPaaS transport's TransportCallback (not on Maven Central): told of a request's
// start, progress (0..1), end, failure or cancel.
package com.alipay.mobile.common.transport;

public interface TransportCallback {
    void onPreExecute(Request request);

    void onPostExecute(Request request, Response response);

    void onProgressUpdate(Request request, double percent);

    void onFailed(Request request, int code, String message);

    void onCancelled(Request request);
}

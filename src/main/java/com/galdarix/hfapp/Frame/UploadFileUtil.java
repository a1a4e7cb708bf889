/*
 * The parts are built here, and the call goes through NetManager.method, which subscribes on the
 * io scheduler and delivers on the main thread. The view is wrapped so that only errors are
 * reshaped.
 */
package com.galdarix.hfapp.Frame;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Multipart upload of one file (part "file") with form fields and headers to a full URL, through
 * INetService.postUpLoadFile. A timeout reaches the view as a Throwable whose message is "timeout".
 */
public class UploadFileUtil {

    public void upLoadFile(int whichApi, String url, File file, Map<String, Object> headers, Map<String, Object> params, final ICommonView view) {
        Map<String, RequestBody> parts = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Each value becomes a text/plain part through String.valueOf, so a null value is
                // sent as the text null.
                parts.put(e.getKey(), RequestBody.create(String.valueOf(e.getValue()), MediaType.parse("text/plain")));
            }
        }
        // file.getName() runs here, so a null file throws before any request starts.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
        NetManager manager = NetManager.getNetManager();
        // The service is the cached one for NetConfig.BaseUrl, while the full url given to
        // postUpLoadFile picks the target. Null headers become an empty map.
        manager.method(manager.getNetService().postUpLoadFile(url, headers == null ? new HashMap<>() : headers, parts, filePart),
                new ICommonView() {
                    @Override
                    public void onResponse(int whichApi, Object... t) {
                        // NetManager passes the body as one argument, so t is a one-element array,
                        // and it is forwarded unchanged for the view to read at index 0.
                        view.onResponse(whichApi, t);
                    }

                    @Override
                    public void onError(int whichApi, Throwable t) {
                        // OkHttp timeouts are InterruptedIOException subclasses such as
                        // SocketTimeoutException, so they become the "timeout" exception with the
                        // original as its cause. Other errors pass through unchanged.
                        view.onError(whichApi, t instanceof InterruptedIOException ? new Exception("timeout", t) : t);
                    }
                }, whichApi);
    }
}

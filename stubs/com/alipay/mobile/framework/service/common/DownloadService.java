// Stand-in for the mPaaS framework's DownloadService (not on Maven Central): downloads a
// DownloadRequest's url to its path on a background thread over HTTP(S), tells its
// TransportCallback, and answers the future with the HTTP status.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadService {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public Future<Response> addDownload(final DownloadRequest request) {
        return executor.submit(new Callable<Response>() {
            @Override
            public Response call() {
                return download(request);
            }
        });
    }

    private static Response download(DownloadRequest request) {
        TransportCallback callback = request.getCallback();
        if (callback != null) {
            callback.onPreExecute(request);
        }
        File file = new File(request.getPath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            HttpUrlResponse response = new HttpUrlResponse(code, connection.getResponseMessage());
            if (!response.isSuccess()) {
                if (callback != null) {
                    callback.onFailed(request, code, response.getMsg());
                }
                return response;
            }
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (callback != null && total > 0) {
                        callback.onProgressUpdate(request, (double) done / total);
                    }
                }
            }
            if (callback != null) {
                callback.onPostExecute(request, response);
            }
            return response;
        } catch (Exception e) {
            file.delete();
            if (callback != null) {
                callback.onFailed(request, -1, String.valueOf(e.getMessage()));
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

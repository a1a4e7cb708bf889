/*
 * Runs HTTP requests for the platform's request-handler interface on a pool of three worker
 * threads and reports progress and results through an optional listener. sendRequest queues a task
 * that builds and configures an HttpURLConnection from the request, sends any body, signals start,
 * connects, and then reads the status and payload into a DefaultMFHttpResponse that is handed to
 * onHttpFinish. The private helpers rethrow checked I/O exceptions unchecked, so any failure lands
 * in the task's catch, which reports status -1 instead. Every listener call is guarded, so a null
 * listener just means no callbacks.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.handler;

import android.text.TextUtils;

import com.dalvebex.cube.platform.handler.ICKRequestHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CKHttpHandler implements ICKRequestHandler {

    /**
     * Three core and three maximum threads over an unbounded queue: the pool never grows past
     * three, and extra requests wait in submission order rather than being rejected.
     */
    private ExecutorService executorService = new ThreadPoolExecutor(3, 3, 10L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    {
        // Idle workers still end after 10 seconds, so an unused handler keeps no threads.
        ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
    }

    @Override
    public void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener) {
        // The whole exchange runs off the caller's thread, so every listener callback arrives on a
        // pool thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                DefaultMFHttpResponse mfHttpResponse = new DefaultMFHttpResponse();

                try {
                    // For a request with a body, generateConnection already writes it and fires
                    // the 0 and 100 upload-progress callbacks, so those come before onHttpStart.
                    HttpURLConnection connection = generateConnection(request, listener);

                    if (listener != null) {
                        listener.onHttpStart();
                    }

                    // getOutputStream opens the connection, so after a body was written this call
                    // is ignored by HttpURLConnection.
                    connection.connect();
                    readResponse(connection, mfHttpResponse, listener);


                } catch (Exception e) {
                    e.printStackTrace();

                    // Failure response: status -1 and error code "-1". errorMessage is null when
                    // the exception carries no message.
                    mfHttpResponse.statusCode = -1;
                    mfHttpResponse.errorCode = "-1";
                    mfHttpResponse.errorMessage = e.getMessage();
                    if (listener != null) {
                        listener.onHttpFinish(mfHttpResponse);
                    }

                }
            }
        });
    }

    /**
     * Mutable result holder that readResponse or the failure path fills directly. On a 2xx status
     * only data is set; on any other status only errorMessage is set.
     */
    class DefaultMFHttpResponse implements ICKHttpResponse {

        public int statusCode;
        public String errorCode;
        public String errorMessage;
        public byte[] data;

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getErrorCode() {
            return errorCode;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * The single timeout value is used for both connecting and reading, in milliseconds. Request
     * parameters are sent as request headers, not as a query string or form body.
     */
    private HttpURLConnection generateConnection(ICKHttpRequest request, ICKOnHttpListener listener) {
        try {
            URL url = new URL(request.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(request.getTimeouts());
            connection.setReadTimeout(request.getTimeouts());
            connection.setUseCaches(false);
            connection.setDoInput(true);

            if (request.getParameters() != null) {
                for (Map.Entry entry : request.getParameters().entrySet()) {
                    connection.addRequestProperty((String) entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
                }
            }

            // Only POST, PUT and PATCH may carry a body. Any other non-empty method is set as
            // given and its body is ignored, and an empty or null method falls back to GET.
            if ("POST".equals(request.getMethod())
                    || "PUT".equals(request.getMethod())
                    || "PATCH".equals(request.getMethod())
                    ) {
                connection.setRequestMethod(request.getMethod());

                if (request.getBody() != null) {
                    if (listener != null) {
                        // Progress is reported coarsely: 0 before the write and 100 after it, with
                        // no values in between.
                        listener.onHttpUploadProgress(0);
                    }

                    // The method and headers were set before getOutputStream connects, because
                    // HttpURLConnection rejects those changes once connected.
                    connection.setDoOutput(true);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    try {
                        out.write(request.getBody());
                    } finally {
                        out.close();
                    }

                    if (listener != null) {
                        listener.onHttpUploadProgress(100);
                    }
                }

            } else if (!TextUtils.isEmpty(request.getMethod())) {
                connection.setRequestMethod(request.getMethod());
            } else {
                connection.setRequestMethod("GET");
            }

            return connection;
        } catch (Throwable e) {
            // rethrow$ always throws, so this throw statement only satisfies the compiler's return
            // check.
            throw rethrow$(e);
        }
    }

    /**
     * Reads the headers and status code, tells the listener, then fills the response and finishes
     * it. A failure here propagates to sendRequest's catch.
     */
    private void readResponse(HttpURLConnection connection, DefaultMFHttpResponse mfHttpResponse, ICKOnHttpListener listener) {
        try {

            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            int responseCode = connection.getResponseCode();
            if (listener != null) {
                listener.onHeadersReceived(responseCode, responseHeaders);
            }

            mfHttpResponse.statusCode = responseCode;
            // The body is read only for 200 to 299. For example, 204 takes this branch and yields
            // data from the input stream, while 304 or 404 takes the error branch.
            if (responseCode >= 200 && responseCode <= 299) {
                mfHttpResponse.data = readInputStreamAsBytes(connection.getInputStream());
            } else {
                // getErrorStream returns null when the server sent no error body, so errorMessage
                // can be null here. The text is decoded with the platform default charset.
                mfHttpResponse.errorMessage = readInputStream(connection.getErrorStream());
            }

            if (listener != null) {
                listener.onHttpFinish(mfHttpResponse);
            }
        } catch (Throwable e) {
            throw rethrow$(e);
        }

    }

    /**
     * Copies the stream in 2048-byte chunks until read returns -1. A null stream yields null, and
     * the stream is closed in the finally block even when reading fails.
     */
    private byte[] readInputStreamAsBytes(InputStream in) {
        try {
            if (null == in) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] temp = new byte[2048];
            int count;
            while ((count = in.read(temp, 0, temp.length)) != -1) {
                out.write(temp, 0, count);
            }
            out.flush();
            return out.toByteArray();
        } catch (Throwable e) {
            throw rethrow$(e);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Same chunked loop as readInputStreamAsBytes, but for characters. A null stream yields null.
     */
    private String readInputStream(InputStream stream) {
        try {
            if (stream == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            char[] buf = new char[2048];
            int count;
            while ((count = reader.read(buf)) != -1) {
                sb.append(buf, 0, count);
            }

            reader.close();
            return sb.toString();
        } catch (Throwable e) {
            throw rethrow$(e);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Close errors are swallowed, so cleanup in a finally block never hides the exception that is
     * already propagating.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    // Rethrows the original throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At each call site T is inferred as an unchecked type, so a checked exception passes the
        // compiler and the JVM throws the original object.
        throw (T) thrown;
    }
}

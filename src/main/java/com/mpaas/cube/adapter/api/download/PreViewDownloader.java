/*
 * Queues downloads on one background thread, so they run one at a time in the order they were
 * added, and results reach the callback on that thread, not the main thread. A .zip with a card id
 * and a version is saved as <card id>@<version> in the engine's template folder. Anything else
 * keeps its file name in the cache folder. Each file is streamed straight to its final path and
 * deleted again on any exception.
 */
package com.mpaas.cube.adapter.api.download;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.mpaas.cube.adapter.api.util.IOUtils;
import com.mpaas.cube.adapter.api.util.MPCubeLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads preview files one after another on its own thread into the app's cache directory
 * (cube_preview/&lt;file name&gt;), a template (.zip) into the engine's template cache
 * (files/crystal_templates/&lt;card id&gt;@&lt;version&gt;), and reports each to its callback on that thread. Error codes:
 * the HTTP status for a non-200 answer, -1 for a bad request or I/O failure.
 */
public class PreViewDownloader {

    private static final String TAG = "PreViewDownloader";
    private static final PreViewDownloader INSTANCE = new PreViewDownloader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PreViewDownloader getInstance() {
        return INSTANCE;
    }

    public void addDownload(final PreviewDownloadRequest request, final PreviewDownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request, callback);
            }
        });
    }

    private void download(PreviewDownloadRequest request, PreviewDownloadCallback callback) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        // The file name is required even for a template, whose saved name does not use it; a null
        // request still reaches onFailed, with null as the request.
        if (request == null || request.getDownloadUrl() == null || request.getFileName() == null || context == null) {
            if (callback != null) {
                callback.onFailed(request, -1, "invalid request");
            }
            return;
        }
        // a template (.zip) goes where the engine's template loader finds it for createCard: its cache
        boolean template = ".zip".equals(request.getSuffix()) && request.getCardId() != null && request.getVersion() != null;
        // The engine's context is preferred for the template folder, with the launcher's context
        // as fallback.
        Context engine = ContextHolder.getApplicationContext() != null ? ContextHolder.getApplicationContext() : context;
        File dir = template ? new File(engine.getFilesDir(), "crystal_templates")
                : new File(context.getCacheDir(), "cube_preview");
        // Card id c1 and version 2 give crystal_templates/c1@2; an existing file of that name is
        // overwritten.
        File target = new File(dir, template ? request.getCardId() + "@" + request.getVersion() : request.getFileName());
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(request.getDownloadUrl()).openConnection();
            // Connecting and each read may each wait up to 15 s before an exception reports -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Only 200 counts as success: a 404 reports code 404 and leaves nothing written.
            if (code != HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onFailed(request, code, "HTTP " + code);
                }
                return;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Closing before onFinish flushes the file, and setting out to null keeps finally from
            // closing it twice; a failure while closing goes to the catch like any write error.
            out.close();
            out = null;
            if (callback != null) {
                callback.onFinish(request, target.getAbsolutePath());
            }
        } catch (Exception e) {
            MPCubeLogger.e(TAG, "download " + request.getDownloadUrl() + " failed", e);
            // A half-written file is deleted so that no later load finds a partial template or
            // preview.
            target.delete();
            if (callback != null) {
                callback.onFailed(request, -1, String.valueOf(e.getMessage()));
            }
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Unpacks template zip archives entry by entry and sends HTTP GET requests, reporting results to
 * native code through callbacks keyed by a long handle. unzipForAsset opens an asset by path and
 * feeds it to unZip, which buffers each entry fully in memory. unZip then passes the entry's
 * bytes, length, name and a last-entry flag to callbackUnzipInfo. sendRequest builds a request for
 * the handler registered under the given key and forwards the finished response to
 * callbackWithInfo.
 */
package com.dalvebex.cube.antcrystal.util;

import android.content.res.AssetManager;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TplUtils {

    private static String LIB_NAME = "antcrystal";

    public static void unzipForAsset(String filePath, long callback) {

        AssetManager assetManager = ContextHolder.getApplicationContext().getAssets();
        // An asset that cannot be opened only has its stack trace printed, and no callback reaches
        // native code.
        if (assetManager != null) {
            try {

                unZip(assetManager.open(filePath), callback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 为了防止被攻击，不允许包含目录切换符的压缩格式
    public static final String FILE_PATH_ENTRY_BACK = "..";
    public static final String FILE_PATH_ENTRY_SEPARATOR1 = "\\";
    public static final String FILE_PATH_ENTRY_SEPARATOR2 = "%";


    public static boolean unZip(InputStream inputStream, long callback) {
        ZipInputStream zipInput = null;
        try {
            zipInput = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry ze = zipInput.getNextEntry();

            while (ze != null) {
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                long size = ze.getSize();

                byte[] buffer = new byte[8192];
                int count;
                while ((count = zipInput.read(buffer)) > 0) {
                    arrayOutputStream.write(buffer, 0, count);
                }
                String fileName = ze.getName();
                // The next entry is fetched before the callback so that ze == null can mark the
                // current entry as the last; an archive with one entry gets end = true on its
                // first callback.
                ze = zipInput.getNextEntry();

                // An entry whose name contains ".." or "%" stops the whole loop, so that entry and
                // every later one are never delivered, and the method still returns true.
                if (!isSafeEntryName(fileName)) {
                    //不安全的压缩文件不保存
                    break;
                }
                callbackUnzipInfo(callback, arrayOutputStream.toByteArray(), arrayOutputStream.toByteArray().length,
                        fileName, ze == null);
            }

            // A stream that yields no entries also returns true without any callback.
            return true;
        } catch (Exception e) {
            // Any exception while reading ends with false, but entries already passed to the
            // callback stay delivered.
            return false;
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.closeEntry();
                    zipInput.close();
                } catch (IOException e) {
                }
            }
        }
    }

    //不允许包含..
    private static boolean isSafeEntryName(String name) {
        // For example, "res/a.png" passes, while "../a.png", "a..b.png" and "a%2f.png" are all
        // rejected, because only substrings are checked.
        return !(name.contains(FILE_PATH_ENTRY_BACK) || name.contains(FILE_PATH_ENTRY_SEPARATOR2));
    }

    private static native void callbackWithInfo(long callback, byte[] result, int statusCode, String errorCode, String errorMessage);

    private static native void callbackUnzipInfo(long callback, byte[] result, int length, String fileName, boolean end);


    private static void sendRequest(final String url, final Map<String, Object> params, final long callback, String ap) {
        ICKRequestHandler handler =
                CKHandlerManager.getInstance(ap).getRequestHandler();
        // Without a handler the method returns after logging, and native code is never called
        // back.
        if (handler == null) {
            CKLogUtil.e("Crystal", "request http handler null  ");
            return;
        }
        handler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
            @Override
            public Map<String, Object> getParameters() {
                return params;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public byte[] getBody() {
                return new byte[0];
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public int getTimeouts() {
                return 5000;
            }
        }, new ICKRequestHandler.ICKOnHttpListener() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHeadersReceived(int responseCode, Map<String, List<String>> headers) {

            }

            @Override
            public void onHttpUploadProgress(int number) {

            }

            @Override
            public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                // Only the finish event reaches native code; the start, header and upload progress
                // events are ignored.
                callbackWithInfo(callback,
                        response.getData(),
                        response.getStatusCode(),
                        response.getErrorCode(),
                        response.getErrorMessage());
            }
        });
    }


}

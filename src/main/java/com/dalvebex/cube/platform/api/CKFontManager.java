/*
 * Keeps two in-memory font registries and loads typefaces into them. fontMap is global, keyed by
 * family name and seeded with three built-in system families. falconFontMap holds one nested
 * family-to-font map per unique key. loadFont and loadFalconFont first register the CSFont, then
 * loadFontR marks it as loading. It then fills the font from app assets for "local" URLs, or
 * downloads it to a cache file for any other URL. getFont returns only fonts whose isAviable() is
 * true, so a lookup made before loading finishes yields null. A separate id-to-Typeface cache is
 * filled by loadTypeface and read by getTypeface.
 */
package com.dalvebex.cube.platform.api;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;

import com.dalvebex.cube.platform.draw.CSFont;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;
import com.dalvebex.cube.platform.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKFontManager {
    private final static String TAG = "FontManager";
    /**
     * Global registry shared by every key, keyed by family name.
     */
    private static Map<String, CSFont> fontMap = new ConcurrentHashMap<>();
    /**
     * Maps a unique key to that key's own family-to-font map; removeFont drops the whole inner
     * map.
     */
    private static Map<String, Map<String, CSFont>> falconFontMap = new ConcurrentHashMap<>();


    /**
     * Always uses the global handler manager, so a request handler must be registered there before
     * any non-local font is loaded.
     */
    private static ICKRequestHandler getRequestHandler() {
        return CKHandlerManager.getInstance().getRequestHandler();
    }

    static {
        // Built-in families are stored already in the success state with system typefaces, so
        // getFont returns them without any loading.
        CSFont builtInFont = new CSFont("serif", "");
        builtInFont.setState(CSFont.STATE_SUCCESS);
        builtInFont.setTypeface(Typeface.SERIF);
        fontMap.put("serif", builtInFont);

        builtInFont = new CSFont("sans-serif", "");
        builtInFont.setState(CSFont.STATE_SUCCESS);
        builtInFont.setTypeface(Typeface.SANS_SERIF);
        fontMap.put("sans-serif", builtInFont);

        builtInFont = new CSFont("monospace", "");
        builtInFont.setState(CSFont.STATE_SUCCESS);
        builtInFont.setTypeface(Typeface.MONOSPACE);
        fontMap.put("monospace", builtInFont);
    }

    public static void putFont(String path, CSFont csFont) {
        fontMap.put(path, csFont);
    }

    /**
     * When the key's map has an entry for path, that entry decides the result, even if it is not
     * available yet, and the global map is not checked. Example: if the key holds "A" still
     * loading and the global "A" is ready, the result is null. Otherwise the global entry is
     * returned only if it is available.
     */
    public static CSFont getFont(String uniqueKey, String path) {

        Map<String, CSFont> localFalconFontMap = null;
        if (uniqueKey != null) {
            localFalconFontMap = falconFontMap.get(uniqueKey);
        }
        CSFont result;

        if (localFalconFontMap != null && localFalconFontMap.get(path) != null) {
            result = localFalconFontMap.get(path);
        } else {
            result = fontMap.get(path);
            if (result != null && result.isAviable()) {
                return result;
            }
        }


        if (result != null && result.isAviable()) {
            return result;
        }
        return null;
    }


    public static void removeFont(String uniqueKey) {
        falconFontMap.remove(uniqueKey);
    }

    public static void setFalconFont(String uniqueKey, CSFont csFont) {
        // ConcurrentHashMap rejects null keys, so a null key stores nothing.
        if (uniqueKey == null) return;

        Map<String, CSFont> localFalconFontMap = falconFontMap.get(uniqueKey);
        // Creates the key's inner map on first use.
        if (localFalconFontMap == null) {
            localFalconFontMap = new ConcurrentHashMap<>();
            falconFontMap.put(uniqueKey, localFalconFontMap);
        }
        // A font whose family name already exists under this key replaces the old entry.
        localFalconFontMap.put(csFont.getFamilyName(), csFont);
    }

    public static void loadFalconFont(Context context, String uniqueKey, CSFont font, CKFontManager.LoadFontListener listener) {

        Map<String, CSFont> localFalconFontMap = falconFontMap.get(uniqueKey);
        if (localFalconFontMap == null) {
            localFalconFontMap = new ConcurrentHashMap<>();
            falconFontMap.put(uniqueKey, localFalconFontMap);
        }
        // The font is registered before loading starts, so getFont sees the entry as unavailable
        // until loading succeeds.
        localFalconFontMap.put(font.getFamilyName(), font);

        // Loads started for a key send no request headers.
        loadFontR(context, font, null, listener);
    }


    public interface LoadFontListener {
        void onLoadFont(CSFont font);
    }


    /**
     * Typefaces by numeric id, filled only by loadTypeface.
     */
    private static Map<Integer, Typeface> fontIdMap = new ConcurrentHashMap<>();

    public static Typeface getTypeface(int typeFaceId) {
        return fontIdMap.get(typeFaceId);
    }

    /**
     * Does nothing if the id is already cached. A failure is logged and caches nothing, so a later
     * call with the same id tries again.
     */
    public static void loadTypeface(int typeFaceId, int ttcIndex, String path) {
        Typeface typeface = fontIdMap.get(typeFaceId);
        if (typeface == null) {
            try {
                String logPath = path == null ? "null" : path;
                CKLogUtil.d(TAG, "loadTypeface path: " + logPath);
                // On API 26 and above, a path ending in "ttc" is a font collection and ttcIndex
                // selects the face; otherwise ttcIndex has no effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && path.endsWith("ttc")) {
                    Typeface.Builder builder = new Typeface.Builder(path);
                    builder.setTtcIndex(ttcIndex);
                    typeface = builder.build();
                } else {
                    typeface = Typeface.createFromFile(path);
                }
                fontIdMap.put(typeFaceId, typeface);
            } catch (Exception e) {
                String logPath = path == null ? "null" : path;
                CKLogUtil.e(TAG, "loadTypeface fail, typeFaceId: " + typeFaceId + ", ttcIndex: " + ttcIndex + ", path: " + logPath , e);
            }
        }
    }

    public static void loadFont(Context context, CSFont font, Map<String, Object> headers, final LoadFontListener listener) {
        // Registers the font globally under its family name, replacing any font of the same name,
        // before loading starts.
        fontMap.put(font.getFamilyName(), font);
        loadFontR(context, font, headers, listener);
    }

    public static void loadFontR(Context context, CSFont font, Map<String, Object> headers, final LoadFontListener listener) {
        Uri uri = Uri.parse(font.getUrl());
        String scheme = uri.getScheme();
        CKLogUtil.i(TAG, "loadFont :" + font.getFamilyName());
        if ("local".equals(scheme)) {
            font.setState(CSFont.STATE_LOADING);
            String path = uri.getAuthority();
            String fullPath = path.replaceAll("/", "") + uri.getPath();
            loadFromAsset(context, font, fullPath, listener);

        } else {
            font.setState(CSFont.STATE_LOADING);
            loadFromNet(font, headers, getRequestHandler(), listener);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Runs on the calling thread. The listener is called only on success, and a failure sets the
     * FAILED state and is logged.
     */
    private static void loadFromAsset(Context context, CSFont font, String path, LoadFontListener listener) {
        try {
            CKLogUtil.i(TAG, "loadFromAsset :" + path);
            font.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
            font.setState(CSFont.STATE_SUCCESS);
            listener.onLoadFont(font);
        } catch (Exception e) {
            font.setState(CSFont.STATE_FAILED);
            CKLogUtil.e(TAG, "loadFromAsset fail", e);
        }
    }

    /**
     * A missing file sets FAILED without throwing; on success the file path is also recorded on
     * the font.
     */
    private static void loadFromFile(CSFont font, String path, LoadFontListener listener) {
        try {
            File file = new File(path);
            if (file.exists()) {
                font.setTypeface(Typeface.createFromFile(path));
                font.setState(CSFont.STATE_SUCCESS);
                font.setPath(path);
                CKLogUtil.i(TAG, "loadFromFile success : " + file.getAbsolutePath());
                listener.onLoadFont(font);
            } else {
                CKLogUtil.e(TAG, "loadFromFile fail,file not exist:" + file.getAbsolutePath());
                font.setState(CSFont.STATE_FAILED);
            }
        } catch (Exception e) {
            font.setState(CSFont.STATE_FAILED);
            CKLogUtil.e(TAG, "loadFromFile fail", e);
        }
    }

    private static void loadFromNet(final CSFont font, Map<String, Object> headers, ICKRequestHandler requestHandler,
                                    final LoadFontListener loadFontListener) {
        FontRequest request = new FontRequest();
        request.url = font.getUrl();
        request.parameters = headers;
        request.method = "GET";
        // Downloads are cached under cube_fonts in the external files directory, and the family
        // name is used as the file name.
        File cacheDir = new File(CKSDKUtils.getExternalFilesDir(), "cube_fonts/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        final String path = cacheDir.getAbsolutePath() + File.separator + font.getFamilyName();
        // Because the family name becomes part of the path, a name that resolves outside the cache
        // directory (for example one containing "../") fails the font before any request is sent.
        if (!isInsideDir(cacheDir, path)) {
            CKLogUtil.e(TAG, "loadFromNet fail, invalid font path:" + path);
            font.setState(CSFont.STATE_FAILED);
            return;
        }
        requestHandler.sendRequest(request, new ICKRequestHandler.ICKOnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {

            }

            @Override
            public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                int code = response.getStatusCode();
                // Only a 2xx status with data is written and loaded. Other responses are only
                // logged, and the font keeps the loading state; it also keeps that state if the
                // write fails.
                if (code >= 200 && code <= 299 && response.getData() != null) {

                    CKLogUtil.i(TAG, "download callback:" + code);
                    // The class lock serialises writing and loading across download callbacks that
                    // may arrive together for the same path.
                    synchronized (CKFontManager.class) {
                        if (FileUtil.writeFileSurelySafe(path, response.getData())) {
                            loadFromFile(font, path, loadFontListener);
                        }
                    }
                } else {

                    CKLogUtil.i(TAG, "download fail status:" + code);
                }
            }

        });

    }

    private static boolean isInsideDir(File dir, String path) {
        try {
            // The trailing separator stops a sibling such as "cube_fonts2" from matching the
            // prefix "cube_fonts".
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            CKLogUtil.e(TAG, "resolve font path fail", e);
            return false;
        }
    }

    /**
     * Request passed to the request handler. loadFromNet replaces parameters with the caller's
     * headers, which are null for loads started by key. body stays null for these GET requests.
     */
    private static class FontRequest implements ICKRequestHandler.ICKHttpRequest {
        Map<String, Object> parameters;
        String url;
        String method;
        byte[] body;
        int timeout = 5000;

        FontRequest() {
            parameters = new HashMap<>();
        }

        @Override
        public Map<String, Object> getParameters() {
            return parameters;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public int getTimeouts() {
            return timeout;
        }

    }
}

/*
 * Collects the script for a view from an HTML string: it scans for inline blocks wrapped in
 * CUBE_INSTANCE start and end comment markers and for text/cube script tags with a src, keeps each
 * unique part in first-seen order, and downloads the online parts through the platform request
 * handler. Download results come back through onDownLoadSucceed or onDownLoadFail, and parsing and
 * each result end in checkOver, which reports to the CKSingleView only while loadingStatus is
 * LOADING. When every part has content, the parts are joined and passed to onHtmlLoaded; any
 * failed part triggers onHtmlLoadFail instead, and a later loadResource(false, ...) retries the
 * failed URLs. The part map and success list persist across calls, so a part seen before is
 * neither added nor requested again.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CKHtmlHandler {
    private static final String TAG = "CKHtmlParser";

    /**
     * Opening of an online script tag up to and including src=, 29 characters long; the URL is
     * expected to begin after one quote character that follows it.
     */
    private static final String TAG_ONLINE_CUBE_JS = "<script type=\"text/cube\" src=";

    /**
     * Marker opening an inline block, 23 characters long; the block's content runs up to the next
     * end marker.
     */
    private static final String ANNOTATION_CUBE_INSTANCE_START = "/*CUBE_INSTANCE_START*/";

    private static final String ANNOTATION_CUBE_INSTANCE_END = "/*CUBE_INSTANCE_END*/";

    /**
     * Only LOADING lets checkOver report. PRE_LOADING is set by loadResource(true, ...), the FAIL
     * and SUCCEED states are set once checkOver has reported, and NONE is the initial state.
     */
    private static final int LOADING_STATUS_PRE_LOADING = 0;

    private static final int LOADING_STATUS_LOADING = -1;

    private static final int LOADING_STATUS_DOWNLOAD_FAIL = -2;

    private static final int LOADING_STATUS_DOWNLOAD_SUCCED = -3;

    private static final int LOADING_STATUS_NONE = 1;

    private int loadingStatus = LOADING_STATUS_NONE;

    private String html;

    private CKSingleView singleView;

    /**
     * Cached positions of the next inline marker and online tag at or after the scan point; -1
     * forces a fresh search and html.length() - 1 means none left.
     */
    private int nextInlineJsIndex = -1;

    private int nextOnlineJsIndex = -1;

    /**
     * Every part found, keyed by URL for online parts and by content hash for inline ones;
     * insertion order is the order the final script is joined in.
     */
    private LinkedHashMap<String, JsPart> jsParts = new LinkedHashMap<>();

    /**
     * Online parts whose last download failed; cleared and re-requested by reloadDownloadFailJs.
     */
    private List<JsPart> failedParts = new ArrayList<>();

    /**
     * Parts that have content: inline parts on discovery, online parts on successful download.
     * checkOver compares its size with jsParts.
     */
    private List<JsPart> succeedParts = new ArrayList<>();

    public CKHtmlHandler(CKSingleView singleView) {
        this.singleView = singleView;
    }

    // 收到html,开始解析
    public synchronized void loadResource(boolean isSusscess, String html) {
        // A call while LOADING is ignored. With isSusscess false the failed URLs are re-requested
        // and status becomes LOADING, so checkOver reports the outcome; with true the status is
        // PRE_LOADING, so parsing and downloads run but checkOver stays silent. html must be
        // non-null because loadJs reads its length.
        CKLogUtil.i(TAG, "start loadResource" + isSusscess);
        if (loadingStatus == LOADING_STATUS_LOADING) {
            return;
        }
        if (!isSusscess) {
            // Runs before the status changes, so the checkOver inside it returns early; the
            // outcome comes from the checkOver at the end of this method or from download
            // callbacks.
            reloadDownloadFailJs();
        }
        if (isSusscess) {
            loadingStatus = LOADING_STATUS_PRE_LOADING;
        } else {
            loadingStatus = LOADING_STATUS_LOADING;
        }
        this.html = html;
        // Both cached positions are reset so the first scan searches from index 0.
        nextInlineJsIndex = -1;
        nextOnlineJsIndex = -1;
        loadJs();
        checkOver();
    }

    /**
     * Copies and clears failedParts before re-downloading, because downloadUrl can call
     * onDownLoadFail synchronously when there is no request handler, which appends to failedParts
     * while the loop runs.
     */
    private void reloadDownloadFailJs() {
        List<JsPart> retryParts = new ArrayList<>(failedParts);
        failedParts.clear();
        for (JsPart failedPart : retryParts) {
            downloadUrl(failedPart.jsUrl);
        }
        checkOver();
    }


    // 遍历全局，查询并加载js片段
    private void loadJs() {
        // Each loadNextJsPart call returns a larger index (next marker + 1, or length - 1), so the
        // loop ends; html of length 0 or 1 is not scanned.
        for (int i = 0; i < html.length() - 1; ) {
            i = loadNextJsPart(i);
        }
    }

    /**
     * Loads the earlier of the next online tag and inline marker. Example: tag at 10, inline
     * marker at 50; from 0 the online part loads and 11 is returned; from 11 only the online
     * search reruns (11 >= 10) while the cached 50 is reused, so the inline block loads next and
     * 51 is returned.
     */
    private int loadNextJsPart(int startIndex) {
        CKLogUtil.i(TAG, "start check js part from " + startIndex);

        int maxSize = html.length() - 1;
        if (startIndex >= maxSize) {
            return maxSize;
        }

        if (startIndex >= nextOnlineJsIndex) {
            nextOnlineJsIndex = html.indexOf(TAG_ONLINE_CUBE_JS, startIndex);
        }

        if (startIndex >= nextInlineJsIndex) {
            nextInlineJsIndex = html.indexOf(ANNOTATION_CUBE_INSTANCE_START, startIndex);
        }
        // Not found maps to maxSize, so the comparison below picks a real marker and later calls,
        // whose start stays below maxSize, do not search again.
        if (nextInlineJsIndex == -1) {
            nextInlineJsIndex = maxSize;
        }
        if (nextOnlineJsIndex == -1) {
            nextOnlineJsIndex = maxSize;
        }

        // No marker of either kind remains, so the scan ends here.
        if (nextInlineJsIndex == maxSize && nextOnlineJsIndex == maxSize) {
            return maxSize;
        }

        // The two markers begin with different characters, so they never share an index.
        if (nextOnlineJsIndex < nextInlineJsIndex) {
            loadOnlineJs(nextOnlineJsIndex);
            return nextOnlineJsIndex + 1;
        }

        loadInlineJs(nextInlineJsIndex);
        return nextInlineJsIndex + 1;
    }

    // 加载本地js
    private void loadInlineJs(int startIndex) {
        // The block ends at the first end marker after its start marker.
        int endIndex = html.indexOf(ANNOTATION_CUBE_INSTANCE_END, startIndex);

        CKLogUtil.i(TAG, "loadInlineJs part  " + startIndex + " : " + endIndex);

        // Requires a non-empty body: with the start at 100 the end must lie past 123; an end at
        // 130 yields the 7 characters from 123 to 130. A missing end marker skips the block.
        if (startIndex > -1 && endIndex > -1 && (endIndex - startIndex > ANNOTATION_CUBE_INSTANCE_START.length())) {
            JsPart part = JsPart.localJs(html.substring(startIndex + ANNOTATION_CUBE_INSTANCE_START.length(), endIndex));
            // A block whose content gives an existing hash key is kept once; inline parts are
            // complete on discovery, so they go straight to succeedParts.
            if (!jsParts.containsKey(part.jsUrl)) {
                jsParts.put(part.jsUrl, part);
                succeedParts.add(part);
            }
            checkOver();
        }
    }

    // 加载在线js
    private void loadOnlineJs(int startIndex) {
        // Skips the tag and one quote, then takes text up to the next double quote. Example: a tag
        // at 0 followed by "a.js" puts the quote at 29, the URL start at 30 and the closing quote
        // at 34, giving a.js.
        int endIndex = html.indexOf("\"", startIndex + TAG_ONLINE_CUBE_JS.length() + 1);

        CKLogUtil.i(TAG, "loadOnlineJs part  " + startIndex + " : " + endIndex);

        if (startIndex > -1 && endIndex > -1) {
            String jsUrl = html.substring(startIndex + TAG_ONLINE_CUBE_JS.length() + 1, endIndex);
            // A URL known from this or an earlier scan is not requested again.
            if (!jsParts.containsKey(jsUrl)) {
                JsPart part = JsPart.onlineJs(jsUrl);
                jsParts.put(part.jsUrl, part);
                downloadUrl(jsUrl);
            }
        }
    }

    private void downloadUrl(final String jsUrl) {
        ICKRequestHandler requestHandler = CKHandlerManager.getInstance().getRequestHandler();
        // Without a request handler the part fails at once, inside the caller.
        if (requestHandler == null) {
            onDownLoadFail(jsUrl);
            return;
        }

        final Map<String, Object> map = new HashMap<>();
        // The view's page and app instance ids are sent as request parameters.
        map.put("PARAM_KEY_PAGE_INSTANCE", singleView.getPageInstanceId());
        map.put("PARAM_KEY_APP_INSTANCE", singleView.getAppInstanceId());

        requestHandler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
            @Override
            public String getUrl() {
                return jsUrl;
            }

            @Override
            public Map<String, Object> getParameters() {
                return map;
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
                return 4000;
            }
        }, new ICKRequestHandler.ICKOnHttpListener() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpUploadProgress(int progress) {

            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

            }

            @Override
            public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                CKLogUtil.i(TAG, "load js online  " + response.getStatusCode() + " url " + jsUrl);
                int statusCode = response.getStatusCode();
                // Only a 2xx status with a body counts as success; the body is decoded with the
                // platform default charset. Any other status or a missing body marks the part
                // failed.
                if (statusCode >= 200 && statusCode <= 299 && response.getData() != null) {
                    String data = new String(response.getData());
                    onDownLoadSucceed(jsUrl, data);
                } else {
                    onDownLoadFail(jsUrl);
                }
            }
        });
    }

    // 下载失败
    private synchronized void onDownLoadFail(String jsUrl) {
        // Synchronized on this handler, the same lock as loadResource and onDownLoadSucceed, so a
        // result is not applied in the middle of a parse.
        JsPart part = jsParts.get(jsUrl);
        failedParts.add(part);
        checkOver();
    }

    // 下载成功
    private synchronized void onDownLoadSucceed(String jsUrl, String jsPart) {
        JsPart part = jsParts.get(jsUrl);
        part.jsPart = jsPart;
        // A retried part that now succeeds leaves failedParts, so it no longer blocks completion.
        failedParts.remove(part);
        succeedParts.add(part);
        checkOver();
    }

    private void checkOver() {
        // Silent unless LOADING, so each load reports at most once and parts gathered under
        // loadResource(true, ...) are not reported.
        if (loadingStatus != LOADING_STATUS_LOADING) {
            return;
        }
        // One failed part reports failure even while other downloads are still pending.
        if (failedParts.size() > 0) {
            singleView.onHtmlLoadFail();
            loadingStatus = LOADING_STATUS_DOWNLOAD_FAIL;
        } else if (succeedParts.size() == jsParts.size()) {
            Iterator<Map.Entry<String, JsPart>> iterator = jsParts.entrySet().iterator();
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                JsPart part = iterator.next().getValue();
                builder.append(part.jsPart);
            }
            // Reported while still LOADING, so a reload the view starts from this callback (empty
            // source) is ignored instead of parsing and reporting again.
            singleView.onHtmlLoaded(builder.toString());
            loadingStatus = LOADING_STATUS_DOWNLOAD_SUCCED;
        }
    }

    /**
     * One script piece; jsPart stays null for an online part until its download succeeds.
     */
    static class JsPart {
        private boolean isOnlineJs; // 是否是线上的js，否则就是本地的js片段
        private String jsUrl; // 线上的js 的http地址，或本地js片段的hashcode
        private String jsPart; // 在线js的内容， 或本地js的片段

        public static JsPart localJs(String jsPart) {
            JsPart part = new JsPart();
            part.isOnlineJs = false;
            part.jsPart = jsPart;
            // The content's hash string is the key, so contents with equal hashes count as one
            // block.
            part.jsUrl = String.valueOf(jsPart.hashCode());
            return part;
        }

        public static JsPart onlineJs(String jsUrl) {
            JsPart part = new JsPart();
            part.isOnlineJs = true;
            part.jsUrl = jsUrl;
            return part;
        }
    }
}

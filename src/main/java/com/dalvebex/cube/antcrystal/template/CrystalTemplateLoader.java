/*
 * Resolves template bytes for card queries off the caller's thread, using static state that init
 * sets up: the asset paths and a single-thread executor. queryBatch queues one task per batch, and
 * that task runs query for each id; query tries findCache, then findAsset, then loadFromCloud, and
 * finishes with one onLoaded call. cleanTemplate deletes cache files on the same executor when
 * there is one, so it runs in order with queued queries. init must come before queryBatch, which
 * otherwise drops the batch without any answer. destroy clears sInit and shuts the executor down.
 */
package com.dalvebex.cube.antcrystal.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.api.CubeVersion;
import com.dalvebex.cube.antcrystal.util.CKSignUtil;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds card templates and answers each query on the loader thread, in this order:
 * <ol>
 * <li>cache: files/crystal_templates/&lt;id&gt;@&lt;version&gt; (or the newest &lt;id&gt;@* when no version is asked) — C_CARD_TYPE_CACHE;</li>
 * <li>resource paths (assets), each in turn: &lt;path&gt;/&lt;id&gt;@&lt;version&gt;.zip, then &lt;path&gt;/&lt;id&gt;.zip — C_CARD_TYPE_BUNDLE;</li>
 * <li>cloud: the template info RPC (CubeServiceProvider), the file downloaded, its md5 and sign checked,
 * kept in the cache — C_CARD_TYPE_CLOUD.</li>
 * </ol>
 * A template found nowhere answers CubeCardResultNotExist; a download that fails answers
 * CubeCardResultNetworkError; one failing its md5 or sign check CubeCardResultContentInvalid; a query
 * without template id CubeCardResultParamError.
 */
public class CrystalTemplateLoader {

    private static final String TAG = "CrystalTemplateLoader";
    private static final String CACHE_DIR = "crystal_templates";

    /**
     * volatile because queryBatch reads it without the class lock, so it must see the changes that
     * init and destroy make on other threads.
     */
    private static volatile boolean sInit = false;
    /**
     * Starts empty, so findAsset's loop does nothing until init supplies paths.
     */
    private static String[] sPaths = new String[0];
    private static String sEngineId;
    /**
     * A single thread means queued queries and cleanups run one at a time in submission order, so
     * cache writes and deletes made through it never overlap.
     */
    private static ExecutorService sExecutor;

    public static synchronized void init(String[] paths, String engineId) {
        // The array is cloned, so later changes the caller makes to it do not alter lookups; null
        // becomes an empty array.
        sPaths = paths == null ? new String[0] : paths.clone();
        sEngineId = engineId;
        // A repeated init keeps the running executor and only replaces the paths and engine id;
        // after destroy has nulled it, init creates a fresh one.
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static synchronized void destroy() {
        sInit = false;
        if (sExecutor != null) {
            // shutdown lets tasks already queued finish but accepts no new ones; nulling the field
            // makes later queryBatch calls return at the guard.
            sExecutor.shutdown();
            sExecutor = null;
        }
    }

    public static void queryBatch(final String[] templateIds, final String[] versions, final String[] cardUids,
                                  final CKTemplateCallback callback, CrystalQueryInfo[] infos) {
        // Reads the field once, so the null check and execute use the same executor even if
        // destroy runs meanwhile.
        ExecutorService executor = sExecutor;
        if (!sInit || executor == null || callback == null || templateIds == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The arrays are read by the same index, so non-null versions and cardUids must be
                // at least as long as templateIds. For ids {"a","b"} and uids {"u1",null}, only
                // "a" is queried and one onLoaded arrives, carrying "u1".
                for (int i = 0; i < templateIds.length; i++) {
                    String uid = cardUids == null ? null : cardUids[i];
                    if (uid == null) {
                        continue;
                    }
                    String version = versions == null ? null : versions[i];
                    query(templateIds[i], version, uid, callback);
                }
            }
        });
    }

    private static void query(String templateId, String version, String uid, CKTemplateCallback callback) {
        byte[] bytes = null;
        // These defaults are what an empty template id gets: null bytes, ParamError, type NONE and
        // the requested version echoed back.
        int code = CubeCardResultCode.CubeCardResultParamError.ordinal();
        int type = CCardType.C_CARD_TYPE_NONE.ordinal();
        String loadedVersion = version;
        if (!TextUtils.isEmpty(templateId)) {
            try {
                // The cache is checked first, so after a cloud download is stored, later queries
                // for that id and version are served from disk.
                File cached = findCache(templateId, version);
                if (cached != null) {
                    bytes = readAll(new FileInputStream(cached));
                    type = CCardType.C_CARD_TYPE_CACHE.ordinal();
                    loadedVersion = versionOf(cached, version);
                    code = CubeCardResultCode.CubeCardResultSucc.ordinal();
                } else if ((bytes = findAsset(templateId, version)) != null) {
                    // loadedVersion stays the requested one, even when the unversioned zip is the
                    // one that matched.
                    type = CCardType.C_CARD_TYPE_BUNDLE.ordinal();
                    code = CubeCardResultCode.CubeCardResultSucc.ordinal();
                } else {
                    // loadFromCloud returns {bytes, code, type, version}, and these casts depend
                    // on that order.
                    Object[] cloud = loadFromCloud(templateId, version);
                    bytes = (byte[]) cloud[0];
                    code = (Integer) cloud[1];
                    type = (Integer) cloud[2];
                    loadedVersion = (String) cloud[3];
                }
            } catch (Throwable t) {
                // Any throw from reading, the RPC, the cache write or a cast becomes
                // ContentInvalid with null bytes; type and version keep whatever was assigned
                // before the throw.
                CKLogUtil.e(TAG, "query " + templateId + " failed", t);
                bytes = null;
                code = CubeCardResultCode.CubeCardResultContentInvalid.ordinal();
            }
        }
        callback.onLoaded(bytes, code, type, uid, loadedVersion);
    }

    private static File cacheDir() {
        Context context = ContextHolder.getApplicationContext();
        // Null without an application context; findCache and cleanTemplate then find nothing, and
        // loadFromCloud skips the cache write.
        return context == null ? null : new File(context.getFilesDir(), CACHE_DIR);
    }

    private static File findCache(String templateId, String version) {
        File dir = cacheDir();
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        // When a version is given, only the exact file id@version counts, with no fallback to
        // other versions.
        if (!TextUtils.isEmpty(version)) {
            File file = new File(dir, templateId + "@" + version);
            return file.isFile() ? file : null;
        }
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The '@' in the prefix keeps id "card" from matching "card2@1". The strict
                // comparison keeps the first file listed when modification times tie.
                if (file.getName().startsWith(templateId + "@") && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    private static String versionOf(File cached, String version) {
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        String name = cached.getName();
        return name.substring(name.indexOf('@') + 1);
    }

    private static byte[] findAsset(String templateId, String version) {
        Context context = ContextHolder.getApplicationContext();
        if (context == null) {
            return null;
        }
        AssetManager assets = context.getAssets();
        for (String path : sPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            List<String> names = new ArrayList<>();
            if (!TextUtils.isEmpty(version)) {
                names.add(templateId + "@" + version + ".zip");
            }
            names.add(templateId + ".zip");
            for (String name : names) {
                try {
                    // Both a missing asset and a failed read throw IOException, and either moves
                    // on to the next name.
                    return readAll(assets.open(path + "/" + name));
                } catch (IOException notThere) {
                    // try the next name
                }
            }
        }
        return null;
    }

    /** {bytes, result code, card type, version} of the template fetched through the RPC. */
    private static Object[] loadFromCloud(String templateId, String version) throws IOException {
        CubeServiceProvider provider = CubeServiceProvider.getInstance();
        CKTemplateInfo.CKTemplateInfoResponse response = null;
        // Without a provider the response stays null, which leads to NotExist below.
        if (provider != null) {
            CKTemplateInfo.CKTemplateInfoRequestParam param = new CKTemplateInfo.CKTemplateInfoRequestParam();
            param.templateId = templateId;
            param.requestVersion = version;
            param.sdkVersion = CubeVersion.getVersion();
            response = provider.getTemplateInfoFromRpc(Collections.singletonList(param));
        }
        CKTemplateInfo info = null;
        if (response != null && response.success && response.data != null) {
            for (CKTemplateInfo item : response.data) {
                // The first entry with this id and a non-empty url is used; later ones are
                // ignored.
                if (item != null && templateId.equals(item.getTemplateId()) && !TextUtils.isEmpty(item.getFileUrl())) {
                    info = item;
                    break;
                }
            }
        }
        if (info == null) {
            // Only a response that came back with success false counts as a network error; a null
            // response, or a successful one without a usable entry, answers NotExist.
            int code = response != null && !response.success ? CubeCardResultCode.CubeCardResultNetworkError.ordinal()
                    : CubeCardResultCode.CubeCardResultNotExist.ordinal();
            return new Object[]{null, code, CCardType.C_CARD_TYPE_NONE.ordinal(), version};
        }
        // The server's resource version names the cache file and is reported to the callback; the
        // requested version is used when the server gives none.
        String resVersion = TextUtils.isEmpty(info.getTemplateResourceVersion()) ? version : info.getTemplateResourceVersion();
        int cloud = CCardType.C_CARD_TYPE_CLOUD.ordinal();
        byte[] bytes;
        try {
            bytes = download(info.getFileUrl());
        } catch (IOException e) {
            CKLogUtil.e(TAG, "download " + info.getFileUrl() + " failed", e);
            return new Object[]{null, CubeCardResultCode.CubeCardResultNetworkError.ordinal(), cloud, resVersion};
        }
        // The file is written before the checks because CKSignUtil.sign takes a path; on a failed
        // check it is deleted, so the cache does not keep it. A failed write throws up to query as
        // ContentInvalid. Without a cache dir, nothing is written and only the md5 is checked.
        File dir = cacheDir();
        File file = new File(dir, templateId + "@" + resVersion);
        if (dir != null) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        }
        // An empty server md5 skips this check; otherwise the comparison ignores case against the
        // lowercase hex from md5().
        boolean md5Ok = TextUtils.isEmpty(info.getFileMd5()) || info.getFileMd5().equalsIgnoreCase(md5(bytes));
        if (!md5Ok || (dir != null && !CKSignUtil.sign(file.getAbsolutePath()))) {
            file.delete();
            return new Object[]{null, CubeCardResultCode.CubeCardResultContentInvalid.ordinal(), cloud, resVersion};
        }
        return new Object[]{bytes, CubeCardResultCode.CubeCardResultSucc.ordinal(), cloud, resVersion};
    }

    /**
     * Removes cached templates: all of them, or the one of id and version (any version when none is
     * given). Answers onRemove with whether anything was removed.
     */
    public static void cleanTemplate(final boolean all, final String templateId, final String version, final CKTemplateCallback callback) {
        ExecutorService executor = sExecutor;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean removed = false;
                File dir = cacheDir();
                File[] files = dir == null ? null : dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        // all matches every file. Otherwise an id is required: with no version
                        // every id@* file goes, with a version only the exact name. An empty id
                        // with all false deletes nothing and answers false.
                        boolean match = all || (!TextUtils.isEmpty(templateId)
                                && (TextUtils.isEmpty(version) ? name.startsWith(templateId + "@") : name.equals(templateId + "@" + version)));
                        // removed turns true as soon as any one delete succeeds.
                        if (match && file.delete()) {
                            removed = true;
                        }
                    }
                }
                if (callback != null) {
                    callback.onRemove(removed);
                }
            }
        };
        // Without an executor (before init or after destroy), the task runs on the caller's
        // thread, so onRemove arrives before cleanTemplate returns.
        if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading may each take up to 15 seconds; any status other than 200
            // becomes an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            return readAll(connection.getInputStream());
        } finally {
            // disconnect runs on both success and failure, after the body has been read into
            // memory.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it even when reading fails, so callers
     * hand over freshly opened streams and never close them.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5(byte[] bytes) {
        try {
            // The 16-byte digest becomes 32 lowercase hex characters, because %02x formats each
            // byte as an unsigned two-digit value.
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The empty string never equals a non-empty server md5, so a digest failure ends as
            // ContentInvalid.
            return "";
        }
    }
}

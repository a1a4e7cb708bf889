/*
 * Stores string key-value pairs for the platform's storage interface in a private
 * SharedPreferences file named by SP_NAME. Apart from the synchronous empty-key check, every
 * operation is queued to a single background worker, so operations run one at a time in submission
 * order. Results go to the listener's onSuccess or onFail. Each task calls init first, which
 * fetches the preferences once through the application context held by ContextHolder.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKStorageHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CKStorageHandler implements ICKStorageHandler {

    private SharedPreferences sharedPreferences;
    private static final String SP_NAME = "mf_storage";

    /**
     * Zero core threads, at most one worker, and an unbounded queue. A single thread is created on
     * demand, tasks run serially, and the thread ends after 5 idle seconds.
     */
    private ExecutorService executorService = new ThreadPoolExecutor(0, 1, 5L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    @Override
    public void setItem(final String key, final String value, final ICKOnStorageListener listener) {
        // An empty or null key fails at once on the caller's thread with "invalid_param" and no
        // exception. The listener is called without a null check, so callers must always pass one.
        if (TextUtils.isEmpty(key)) {
            listener.onFail(key, "invalid_param", null);
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(key, value);
                    // commit writes before returning, so onSuccess follows the write. This
                    // blocking write happens on the worker thread, not the caller's.
                    editor.commit();

                    listener.onSuccess(key, value);
                } catch (Exception e) {
                    listener.onFail(key, e.getMessage(), e);
                }
            }
        });

    }

    @Override
    public void getItem(final String key, final ICKOnStorageListener listener) {
        if (TextUtils.isEmpty(key)) {
            listener.onFail(key, "invalid_param", null);
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                    // A key that is not present is reported through onSuccess with a null value,
                    // not through onFail.
                    String value = sharedPreferences.getString(key, null);
                    listener.onSuccess(key, value);
                } catch (Exception e) {
                    listener.onFail(key, e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void removeItem(final String key, final ICKOnStorageListener listener) {
        if (TextUtils.isEmpty(key)) {
            listener.onFail(key, "invalid_param", null);
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove(key);
                    editor.commit();

                    // On removal the key itself is passed in the value position.
                    listener.onSuccess(key, key);
                } catch (Exception e) {
                    listener.onFail(key, e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void length(final ICKOnStorageListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                    // Counts every entry in the preferences file. The count is reported with a
                    // null key.
                    Map map = sharedPreferences.getAll();
                    int numItems = map.size();

                    listener.onSuccess(null, numItems);
                } catch (Exception e) {
                    listener.onFail(null, e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void getAllKeys(final ICKOnStorageListener listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                    Map map = sharedPreferences.getAll();
                    Set<String> keys = map.keySet();

                    // The keys are copied into a new list, so the listener receives a list
                    // independent of the map returned by getAll.
                    listener.onSuccess(null, new ArrayList<>(keys));
                } catch (Exception e) {
                    listener.onFail(null, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Lazily fetches the preferences object. The second null check inside the lock keeps two
     * racing callers from both assigning it.
     */
    private void init() {
        if (sharedPreferences == null) {
            synchronized (this) {
                if (sharedPreferences == null) {
                    sharedPreferences = ContextHolder.getApplicationContext()
                            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }
    }
}

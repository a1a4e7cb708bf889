/*
 * Routes named notifications between card script instances through the app-wide
 * LocalBroadcastManager. addNotify stores a callback under a notification name and an instance id,
 * and registers one broadcast receiver per name whose intent action is that name. postNotify turns
 * a JSON message into intent extras and broadcasts it, and the receiver hands the extras back as
 * JSON to each callback stored under that name. removeNotify and clearNotifyForInstanceId drop
 * callbacks and unregister a name's receiver once its list is empty. Both maps are shared by all
 * callers through the singleton.
 */
package com.mpaas.cube.adapter.api.nofity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MPCardNotifyCenter {

    private static final String TAG = "MPCardNotifyCenter";

    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile MPCardNotifyCenter mNotifyCenter = null;


    /**
     * One receiver per notification name, so a name is registered with LocalBroadcastManager at
     * most once while its entry exists.
     */
    private Map<String, ACKCardNotifyReceiver> mReceiverMap;
    /**
     * Maps a notification name to its subscribers; the lists are plain ArrayLists, so each read or
     * change of one is done while synchronized on that list.
     */
    private Map<String, List<MPNotifyWrapper>> mNotifyCallbackMap;

    public MPCardNotifyCenter() {
        mReceiverMap = null;
        mNotifyCallbackMap = null;

        mNotifyCallbackMap = new ConcurrentHashMap<>();
        mReceiverMap = new ConcurrentHashMap<>();
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists; the second test inside
     * the lock stops two racing threads from each building one.
     */
    public static MPCardNotifyCenter getInstance() {
        if (mNotifyCenter == null) {
            synchronized (MPCardNotifyCenter.class) {
                if (mNotifyCenter == null) {
                    mNotifyCenter = new MPCardNotifyCenter();
                }
            }
        }
        return mNotifyCenter;
    }


    /**
     * Synchronized on the instance so two calls for a new name cannot both create a list or both
     * register a receiver. An empty name returns silently, and an empty instance id or null
     * callback is logged as an error and ignored. The same callback added twice is stored twice
     * and is called twice per broadcast.
     */
    public synchronized void addNotify(String notifyName, String insId, CubeJSCallback cubeJsCallback) {

        LoggerFactory.getTraceLogger().info(TAG, "addNotify:" + notifyName + " instanceId:" + insId);
        if (TextUtils.isEmpty(notifyName)) {
            return;
        }

        if (TextUtils.isEmpty(insId) || cubeJsCallback == null) {
            LoggerFactory.getTraceLogger().error(TAG, "addNotify error:" + insId);
            return;
        }

        MPNotifyWrapper notifyWrapper = new MPNotifyWrapper();
        notifyWrapper.notifyName = notifyName;
        notifyWrapper.instanceId = insId;
        notifyWrapper.callback = cubeJsCallback;

        List<MPNotifyWrapper> callbackList = mNotifyCallbackMap.get(notifyName);
        // The list is created on first use of a name; a list emptied by removal stays in the map
        // and is reused here.
        if (callbackList == null) {
            callbackList = new ArrayList<>();
            mNotifyCallbackMap.put(notifyName, callbackList);
        }

        synchronized (callbackList) {
            callbackList.add(notifyWrapper);
        }

        // A missing receiver entry means either a new name or one whose receiver was dropped when
        // its list emptied, so a receiver is registered again.
        if (!mReceiverMap.containsKey(notifyName)) {
            ACKCardNotifyReceiver cardNotifyReceiver = new ACKCardNotifyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(notifyName);
            LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).registerReceiver(cardNotifyReceiver, intentFilter);
            mReceiverMap.put(notifyName, cardNotifyReceiver);
        }
    }

    /**
     * Removes every subscription of one instance across all names; iterating a ConcurrentHashMap
     * keySet while other threads change the map does not throw ConcurrentModificationException.
     */
    public void clearNotifyForInstanceId(String insId) {
        LoggerFactory.getTraceLogger().info(TAG, "clearNotifyForInstanceId:" + insId);
        Set<String> notifyNames = mNotifyCallbackMap.keySet();
        for (String notifyName : notifyNames) {
            List<MPNotifyWrapper> mainCallbackList = mNotifyCallbackMap.get(notifyName);
            if (mainCallbackList != null) {
                synchronized (mainCallbackList) {
                    // An empty id removes nothing, but names whose lists are already empty still
                    // reach the unregister step below.
                    if (mainCallbackList.size() > 0 && !TextUtils.isEmpty(insId)) {
                        Iterator<MPNotifyWrapper> iterator = mainCallbackList.iterator();
                        while (iterator.hasNext()) {
                            MPNotifyWrapper wrapper = iterator.next();
                            if (TextUtils.equals(wrapper.instanceId, insId)) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // Size is read outside the lock, after the removal; an emptied name loses its
                // receiver but keeps its empty list.
                if (mainCallbackList.size() == 0) {
                    ACKCardNotifyReceiver receiver = mReceiverMap.get(notifyName);
                    LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).unregisterReceiver(receiver);
                    mReceiverMap.remove(notifyName);
                    LoggerFactory.getTraceLogger().info(TAG, "clearNotifyForInstanceId:" + notifyName + " no callback exist , remove receive " + insId);
                }
            }
        }
    }

    /**
     * Removes subscriptions matching both name and instance id and replies {"sucess": true} if at
     * least one was removed; the passed callback is only used for this reply and is not matched
     * against stored ones. An empty id removes nothing and replies false.
     */
    public void removeNotify(String notifyName, String insId, CubeJSCallback cubeJsCallback) {

        LoggerFactory.getTraceLogger().info(TAG, "removeNotify:" + notifyName + " instanceId:" + insId);
        if (TextUtils.isEmpty(notifyName)) {
            if (cubeJsCallback != null) {
                JSONObject result = new JSONObject();
                result.put("sucess", false);
                result.put("error", "invalid notifyName");
                cubeJsCallback.invokeKeepAlive(result);
            }
            return;
        }

        boolean removeSuccess = false;
        if (!TextUtils.isEmpty(insId)) {
            List<MPNotifyWrapper> mainCallbackList = mNotifyCallbackMap.get(notifyName);
            if (mainCallbackList != null) {
                synchronized (mainCallbackList) {
                    Iterator<MPNotifyWrapper> iterator = mainCallbackList.iterator();
                    while (iterator.hasNext()) {
                        MPNotifyWrapper next = iterator.next();
                        if (TextUtils.equals(next.notifyName, notifyName) && TextUtils.equals(next.instanceId, insId)) {
                            removeSuccess = true;
                            iterator.remove();
                        }
                    }
                }
                if (mainCallbackList.size() == 0) {
                    ACKCardNotifyReceiver receiver = mReceiverMap.get(notifyName);
                    LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).unregisterReceiver(receiver);
                    mReceiverMap.remove(notifyName);
                    LoggerFactory.getTraceLogger().info(TAG, "removeNotify:" + notifyName + " no callback exist , remove receive " + insId);
                }
            }
        }

        if (cubeJsCallback != null) {
            JSONObject result = new JSONObject();
            result.put("sucess", removeSuccess);
            cubeJsCallback.invoke(result);
        }
    }


    /**
     * Replies with sendBroadcast's result, which is true only when at least one registered
     * receiver matched the action, that is, after some addNotify for this name. Subscribers are
     * called later on delivery, not inside this call.
     */
    public void postNotify(String notifyName, String insId, JSONObject msg, CubeJSCallback cubeJsCallback) {
        LoggerFactory.getTraceLogger().info(TAG, "postNotify:" + notifyName + " instanceId:" + insId);
        if (TextUtils.isEmpty(notifyName)) {
            if (cubeJsCallback != null) {
                JSONObject result = new JSONObject();
                result.put("sucess", false);
                result.put("error", "invalid notifyName");
                cubeJsCallback.invoke(result);
            }
            return;
        }


        Intent intent = new Intent(notifyName);
        Bundle bundle = new Bundle();
        if (msg != null) {
            try {
                Set<Map.Entry<String, Object>> entrySet = msg.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null) {
                        // Nested JSONObjects are kept whole as Serializable; any other value
                        // becomes its toString text, so {"count":3,"ok":true} reaches subscribers
                        // as {"count":"3","ok":"true"}. Null values are dropped.
                        if (entry.getValue() instanceof JSONObject) {
                            bundle.putSerializable(entry.getKey().toString(), (JSONObject) entry.getValue());
                        } else {
                            bundle.putString(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part-way still broadcasts whatever entries were copied before it.
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
        intent.putExtras(bundle);
        boolean result = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).sendBroadcast(intent);
        if (cubeJsCallback != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("sucess", result);
            cubeJsCallback.invoke(resultJson);
        }
    }


    /**
     * Registered once per notification name; fans each broadcast out to every callback stored
     * under the intent's action.
     */
    private class ACKCardNotifyReceiver extends BroadcastReceiver {
        private ACKCardNotifyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String notifyName = intent.getAction();
            LoggerFactory.getTraceLogger().info(TAG, "onReceive :" + notifyName);
            List<MPNotifyWrapper> callbackList = mNotifyCallbackMap.get(notifyName);
            if (callbackList != null) {
                synchronized (callbackList) {
                    for (MPNotifyWrapper wrapper : callbackList) {
                        // addNotify stores each wrapper under its own notifyName, so this test
                        // passes for every wrapper in the list.
                        if (TextUtils.equals(notifyName, wrapper.notifyName)) {
                            JSONObject json = new JSONObject();
                            // Extras are copied back key by key; for messages sent by postNotify
                            // the values are text or nested JSONObjects.
                            if (intent != null && intent.getExtras() != null) {
                                Set<String> keys = intent.getExtras().keySet();
                                if (keys != null) {
                                    for (String key : keys) {
                                        json.put(key, intent.getExtras().get(key));
                                    }
                                }
                            }
                            LoggerFactory.getTraceLogger().info(TAG, "onReceive callback:" + notifyName + " instanceId:" + wrapper.instanceId);
                            wrapper.callback.invokeKeepAlive(json);
                        }
                    }
                }
            }

        }
    }
}

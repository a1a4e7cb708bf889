/*
 * Three maps are guarded by the instance's monitor: subscriptions per token, sticky argument
 * arrays per token and event, and one EventHandler per thread mode, filled once in the
 * constructor. Registering, posting and sticky changes lock only to read or change the maps.
 * Delivery then runs on copies with the lock released, so a subscriber method may register,
 * unregister or post without holding the bus lock. Each matching method gets its own Runnable, and
 * a call that throws or whose args don't fit is logged while the other deliveries go on.
 */
package com.alipay.message.sdk;

import com.alipay.message.annotations.ThreadMode;
import com.alipay.message.sdk.dynamic.InvokeMethodInfo;
import com.alipay.message.sdk.dynamic.util.Log;
import com.alipay.message.sdk.dynamic.util.ScanUtil;
import com.alipay.message.sdk.handler.AsyncEventHandler;
import com.alipay.message.sdk.handler.DefaultEventHandler;
import com.alipay.message.sdk.handler.EventHandler;
import com.alipay.message.sdk.handler.MainEventHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Message bus scoped by token. regist(subscriber, token) subscribes the subscriber's @Subscribe
 * methods (ScanUtil); postTo(token, event, args) calls the methods of that token's subscribers
 * whose value is event, with args as their arguments, on the thread their threadMode names
 * (POSTING: the posting thread, MAIN: the main looper, ASYNC: a pool thread). A sticky event
 * (postStickyTo) is kept per token and event, and also handed to sticky methods of subscribers
 * that register later under that token, until removeStickyEvent.
 */
public class MCenter {
    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built instance.
     */
    private static volatile MCenter instance;

    private final Map<Long, List<Subscription>> subscriptions = new HashMap<Long, List<Subscription>>();
    private final Map<Long, Map<String, Object[]>> stickyEvents = new HashMap<Long, Map<String, Object[]>>();
    /**
     * This map is only read after the constructor fills it, which is why deliver uses it without
     * the lock.
     */
    private final Map<ThreadMode, EventHandler> handlers = new HashMap<ThreadMode, EventHandler>();

    public static MCenter getInstance() {
        if (instance == null) {
            synchronized (MCenter.class) {
                if (instance == null) {
                    instance = new MCenter();
                }
            }
        }
        return instance;
    }

    private MCenter() {
        handlers.put(ThreadMode.POSTING, new DefaultEventHandler());
        handlers.put(ThreadMode.MAIN, new MainEventHandler());
        handlers.put(ThreadMode.ASYNC, new AsyncEventHandler());
    }

    public void regist(Object subscriber, long token) {
        List<InvokeMethodInfo> methods = new ArrayList<InvokeMethodInfo>();
        // an inherited method can be found twice (once as the class's, once as its superclass's)
        for (InvokeMethodInfo info : ScanUtil.scanMethod(subscriber.getClass())) {
            boolean known = false;
            for (InvokeMethodInfo m : methods) {
                known |= m.getMethod().equals(info.getMethod());
            }
            if (!known) {
                methods.add(info);
            }
        }
        // Registering the same subscriber twice under one token adds a second Subscription, so
        // each matching post then calls its methods twice.
        Subscription subscription = new Subscription(subscriber, methods);
        Map<String, Object[]> sticky;
        synchronized (this) {
            List<Subscription> list = subscriptions.get(token);
            if (list == null) {
                list = new ArrayList<Subscription>();
                subscriptions.put(token, list);
            }
            list.add(subscription);
            Map<String, Object[]> kept = stickyEvents.get(token);
            // The sticky map is copied inside the lock so the replay below can run unlocked while
            // other threads post or remove sticky events.
            sticky = kept == null ? null : new LinkedHashMap<String, Object[]>(kept);
        }
        Log.log(this, "regist " + subscriber + " token:" + token + " " + methods);
        // A sticky event posted while this runs can arrive twice at a sticky method: once replayed
        // here and once from postStickyTo's own postTo.
        if (sticky != null) {
            for (Map.Entry<String, Object[]> e : sticky.entrySet()) {
                deliver(subscription, e.getKey(), e.getValue(), true);
            }
        }
    }

    public void unRegist(Object subscriber) {
        synchronized (this) {
            // The subscriber is removed from every token by identity, not by equals. A token whose
            // list becomes empty stays in the map.
            for (List<Subscription> list : subscriptions.values()) {
                // Walking backwards means removing an entry doesn't shift the entries still to be
                // visited.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).subscriber == subscriber) {
                        list.remove(i);
                    }
                }
            }
        }
        Log.log(this, "unRegist " + subscriber);
    }

    public void postTo(long token, String event, Object... args) {
        // This iterates a snapshot, so subscribers added or removed during delivery don't change
        // this post. A token with no subscribers gets nothing.
        for (Subscription s : subscribers(token)) {
            deliver(s, event, args, false);
        }
    }

    public void postStickyTo(long token, String event, Object... args) {
        synchronized (this) {
            Map<String, Object[]> kept = stickyEvents.get(token);
            if (kept == null) {
                kept = new LinkedHashMap<String, Object[]>();
                stickyEvents.put(token, kept);
            }
            // A later sticky post of the same event replaces the kept args, but the LinkedHashMap
            // keeps that event's first position in the replay order.
            kept.put(event, args);
        }
        // Current subscribers get the event through the normal path, so their methods receive it
        // whether or not they are marked sticky.
        postTo(token, event, args);
    }

    /**
     * Removal only stops replay to later registrants; deliveries already made or queued are
     * untouched. The arguments come as event then token, unlike the posting methods.
     */
    public void removeStickyEvent(String event, long token) {
        synchronized (this) {
            Map<String, Object[]> kept = stickyEvents.get(token);
            if (kept != null) {
                kept.remove(event);
                if (kept.isEmpty()) {
                    stickyEvents.remove(token);
                }
            }
        }
    }

    /**
     * Logs the subscribers and the sticky events kept, per token.
     */
    public synchronized void dump() {
        for (Map.Entry<Long, List<Subscription>> e : subscriptions.entrySet()) {
            for (Subscription s : e.getValue()) {
                Log.log(this, "token:" + e.getKey() + " subscriber:" + s.subscriber + " " + s.methods);
            }
        }
        for (Map.Entry<Long, Map<String, Object[]>> e : stickyEvents.entrySet()) {
            Log.log(this, "token:" + e.getKey() + " sticky:" + e.getValue().keySet());
        }
    }

    private synchronized List<Subscription> subscribers(long token) {
        List<Subscription> list = subscriptions.get(token);
        // A copy is returned so callers iterate outside the lock.
        return list == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(list);
    }

    private void deliver(final Subscription s, String event, final Object[] args, boolean stickyOnly) {
        for (final InvokeMethodInfo info : s.methods) {
            // stickyOnly limits replays to methods marked sticky. Live posts reach every method
            // whose event matches.
            if (!info.getEvent().equals(event) || (stickyOnly && !info.isSticky())) {
                continue;
            }
            // The handler may run the Runnable at once (POSTING, or MAIN on the main thread) or
            // later. The same args array is shared by every queued call and by any sticky entry.
            handlers.get(info.getThreadMode()).handleEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Null args become an empty array for no-argument methods. Otherwise the
                        // count and types must fit the method, or the IllegalArgumentException is
                        // logged.
                        info.getMethod().invoke(s.subscriber, args == null ? new Object[0] : args);
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        Log.error(MCenter.this, info + " args " + Arrays.toString(args) + ": " + e);
                    } catch (InvocationTargetException e) {
                        // The log shows the exception thrown inside the subscriber method, not the
                        // reflective wrapper.
                        Log.error(MCenter.this, info + " failed: " + e.getCause());
                    }
                }
            });
        }
    }

    /**
     * Pairs a subscriber with its de-duplicated methods. The list is built once in regist and
     * never changed afterwards.
     */
    private static class Subscription {
        final Object subscriber;
        final List<InvokeMethodInfo> methods;

        Subscription(Object subscriber, List<InvokeMethodInfo> methods) {
            this.subscriber = subscriber;
            this.methods = methods;
        }
    }
}

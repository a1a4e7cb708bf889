/*
 * Static wrappers over EventBus's default instance, with guarded register and unregister.
 */
package com.galdarix.hfapp.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus (EventBus's default bus).
 */
public class EventBusManager {

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so the check makes repeated calls
        // from lifecycle methods harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // The last event of each type stays stored and is delivered to subscribers that register
        // later, until it is removed.
        EventBus.getDefault().postSticky(event);
    }

    public static void removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}

/*
 * Declares init with a target, posting an event id with arguments, and lists of event ids and
 * sticky event ids.
 */
package com.alipay.message.sdk.slink;

import java.util.List;

public interface Iproxy {
    void init(Object target);
    void post(String eventId, Object[] data);

    List<String> getEventIds();
    List<String> getStickyEventIds();

}

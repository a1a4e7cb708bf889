// Stand-in for the mPaaS transport's Request (not on Maven Central): a request with its url,
// headers, tags and the callback told of its progress.
package com.alipay.mobile.common.transport;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();
    private TransportCallback callback;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addTags(String key, String value) {
        tags.put(key, value);
    }

    public String getTag(String key) {
        return tags.get(key);
    }

    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }

    public TransportCallback getCallback() {
        return callback;
    }
}

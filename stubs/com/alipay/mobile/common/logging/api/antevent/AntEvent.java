// Stand-in for the mPaaS logging API's AntEvent (not on Maven Central): a behaviour event with an
// id, biz type, level and extra parameters; send() writes it to the trace log.
package com.alipay.mobile.common.logging.api.antevent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class AntEvent {
    private final String eventID;
    private final String bizType;
    private final int loggerLevel;
    private final String productId;
    private final Map<String, String> extParams;

    private AntEvent(Builder builder) {
        this.eventID = builder.eventID;
        this.bizType = builder.bizType;
        this.loggerLevel = builder.loggerLevel;
        this.productId = builder.productId;
        this.extParams = new LinkedHashMap<>(builder.extParams);
    }

    public String getEventID() {
        return eventID;
    }

    public String getBizType() {
        return bizType;
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    /**
     * Here the event only becomes an info line in logcat under the tag AntEvent; the real send
     * records it as an event log for upload to the log server.
     */
    public void send() {
        LoggerFactory.getTraceLogger().info("AntEvent", eventID + " " + bizType + " " + productId + " " + loggerLevel + " " + extParams);
    }

    public static class Builder {
        private String eventID;
        private String bizType;
        private int loggerLevel;
        private String productId;
        private final Map<String, String> extParams = new LinkedHashMap<>();

        public Builder setEventID(String eventID) {
            this.eventID = eventID;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            extParams.put(key, value);
            return this;
        }

        public AntEvent build() {
            return new AntEvent(this);
        }
    }
}

/*
 * Pairs a log payload of any type with an int source code.
 */
package com.galdarix.hfapp.bean;

public class UploadActivityLogRequest {

    /**
     * Declared as Object, so a reader must cast it to the type the sender stored.
     */
    private Object logBody;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int logSource;

    public Object getLogBody() {
        return logBody;
    }

    public void setLogBody(Object logBody) {
        this.logBody = logBody;
    }

    public int getLogSource() {
        return logSource;
    }

    public void setLogSource(int logSource) {
        this.logSource = logSource;
    }
}

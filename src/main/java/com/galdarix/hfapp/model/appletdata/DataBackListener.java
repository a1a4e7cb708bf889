/*
 * Callback pair for returning either a result object or a failure code with a message.
 */
package com.galdarix.hfapp.model.appletdata;

public interface DataBackListener {
    void success(Object data);
    void failure(int code,String msg);
}

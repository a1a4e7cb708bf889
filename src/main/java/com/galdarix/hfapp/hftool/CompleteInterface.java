/*
 * Completion callback taking a result code, a raw Map and a message.
 */
package com.galdarix.hfapp.hftool;

import java.util.Map;

public interface CompleteInterface{
    void complete(int code, Map map, String msg);
}

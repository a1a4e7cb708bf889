/*
 * Writes Android log lines tagged "MessageCenter" at info or error level, each prefixed with the
 * sender's string form, only while the static Debug flag is true.
 */
package com.alipay.message.sdk.dynamic.util;

public class Log {
    public static boolean Debug = true;
    public static final String TAG = "MessageCenter";

    public static void log(Object sender, String msg){
        if(Debug) {
            android.util.Log.i(TAG, "[" + sender + "] :" + msg);
        }
    }

    public static void error(Object sender,  String msg){
        if(Debug) {
            android.util.Log.e(TAG, "[" + sender + "] :" + msg);
        }
    }
}

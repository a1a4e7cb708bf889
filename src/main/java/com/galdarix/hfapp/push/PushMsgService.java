/*
 * Static holder for push constants and shared push state: an action string, three negative
 * message-type codes, and mutable token, user id and platform fields that any caller can read or
 * overwrite.
 */
package com.galdarix.hfapp.push;

/**
 * @Description: 自定义消息类
 */
public class PushMsgService {

    private static final String TAG = "pushTag_push";

    public static final String PUSH_SERVICE_ACTION = "tt-action";

    public static final int TYPE_MSG = -1;

    public static final int TYPE_INNER_PUSH_INIT = -2;

    public static final int TYPE_THIRD_PUSH_INIT = -3;

    public static String mAdToken = "";
    public static String mThirdToken = "";
    public static String mUserId = "mpaas_push_demo";
    public static boolean useDefault;
    public static int platformType;
}

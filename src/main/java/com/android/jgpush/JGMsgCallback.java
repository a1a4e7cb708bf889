/*
 * The events the push receiver forwards to the app: the registration id, a notification arriving
 * or being tapped, and alias results.
 */
package com.android.jgpush;

import android.content.Context;

public interface JGMsgCallback {
    void jgOnlyFirstRegisterSuccessGetRegId(String regId);

    void jgPushMsgArrivedClick(String channel, String data, Context ctx);

    void jgPushMsgArrived(String msg);

    void bindAliasResult(String alias,int errorCode);
}

/*
 * Forwards one specific broadcast action to a listener supplied at construction. A screen can then
 * refresh its user info whenever another component sends that action.
 */
package com.galdarix.hfapp.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshUserInfoBroadCast extends BroadcastReceiver {


    private RefreshUserInfoBroadCastListener refreshUserInfoListener;


    public RefreshUserInfoBroadCast(RefreshUserInfoBroadCastListener broadCastlistener) {
        refreshUserInfoListener = broadCastlistener;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the MyFragment refreshUserInfo action triggers the callback; any other action this
        // receiver gets is ignored.
        if (intent.getAction().equals("com.galdarix.hfapp.fragment.MyFragment.refreshUserInfo")) {
            refreshUserInfoListener.doRefreshUi();
        }
    }

    /**
     * Implemented by the owner; doRefreshUi runs once for each matching broadcast.
     */
    public interface RefreshUserInfoBroadCastListener {
        void doRefreshUi();
    }
}

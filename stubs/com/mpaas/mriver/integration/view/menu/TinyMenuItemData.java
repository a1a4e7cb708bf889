// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.TinyMenuItemData (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a capsule menu item
package com.mpaas.mriver.integration.view.menu;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;

/** An item of the capsule's "more" menu. */
public class TinyMenuItemData {
    public String mid;
    public String menuName;
    public Drawable h5MenuIcon;
    public String action;
    public String badgeType;
    public String callback;
    public String iconUrl;
    public long latestMsgTime;
    public int messageCount;
    public JSONObject params;
    public JSONObject extra;

    public TinyMenuItemData() {
    }

    public TinyMenuItemData(TinyMenuItemData other) {
        mid = other.mid;
        menuName = other.menuName;
        h5MenuIcon = other.h5MenuIcon;
        action = other.action;
        badgeType = other.badgeType;
        callback = other.callback;
        iconUrl = other.iconUrl;
        latestMsgTime = other.latestMsgTime;
        messageCount = other.messageCount;
        params = other.params;
        extra = other.extra;
    }

    public String getMid() {
        return mid;
    }
}

/*
 * Holds the applet-group reply: a status code, a message, and a list of groups. Each group has an
 * id, a name and its list of HFAppletBean.
 */
package com.galdarix.hfapp.bean.applet;

import com.galdarix.hfapp.bean.home.HFAppletBean;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of homePage/get/applet/group.
 */
public class AppletGroupDataBean implements Serializable {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data; no list is created here.
     */
    private List<HFAppletGroupBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<HFAppletGroupBean> getData() {
        return data;
    }

    public void setData(List<HFAppletGroupBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a group holds no reference to the outer reply and can be created and
     * serialized on its own.
     */
    public static class HFAppletGroupBean implements Serializable {
        private String groupId;
        private String groupName;
        /**
         * May be null or empty for a group; nothing here fills it.
         */
        private List<HFAppletBean> appletsList;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<HFAppletBean> getAppletsList() {
            return appletsList;
        }

        public void setAppletsList(List<HFAppletBean> appletsList) {
            this.appletsList = appletsList;
        }
    }
}

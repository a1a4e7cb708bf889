/*
 * Holds a list of string-keyed maps. The getter returns that same list, so changes made through it
 * show up in this entity.
 */
package com.galdarix.hfapp.bean;

import java.util.List;
import java.util.Map;

public class UploadLogRequestEntity {

    private List<Map<String, Object>> activityLogsVoList;

    public List<Map<String, Object>> getActivityLogsVoList() {
        return activityLogsVoList;
    }

    public void setActivityLogsVoList(List<Map<String, Object>> activityLogsVoList) {
        this.activityLogsVoList = activityLogsVoList;
    }
}

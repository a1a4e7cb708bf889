package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.bean.commission.CommissionChildrenTypeBean;
import com.galdarix.hfapp.bean.commission.CommissionMainTypeBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The approval filter's selection, kept while the app runs: per to-do type the steps picked, in the
 * order the types were first picked, and the bookmark tabs visited.
 */
public class CommissionTypeStatusHelper {
    private static final CommissionTypeStatusHelper instance = new CommissionTypeStatusHelper();
    private final LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> selected = new LinkedHashMap<>();
    private final List<CommissionMainTypeBean.DataBean> visitedBookmarks = new ArrayList<>();

    public static CommissionTypeStatusHelper getInstance() {
        return instance;
    }

    public LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> getCommissionContentListByTypeMap() {
        return selected;
    }

    /** Replaces the picks of one type; an empty pick drops the type. */
    public void selectCommissionContent(Integer type, List<CommissionChildrenTypeBean.DataBean> picked) {
        if (picked == null || picked.isEmpty()) {
            selected.remove(type);
        } else {
            selected.put(type, new ArrayList<>(picked));
        }
    }

    public void clearSelectLinkedHashMapCache() {
        selected.clear();
    }

    public void clickUpdateLocalStoreBookMarkList(CommissionMainTypeBean.DataBean bookmark) {
        if (bookmark != null && !visitedBookmarks.contains(bookmark)) {
            visitedBookmarks.add(bookmark);
        }
    }
}

/*
 * Holds the list of entries for a batch delete of commission approvals as one object; the list
 * stays null until it is set.
 */
package com.galdarix.hfapp.bean.commission;

import java.util.List;

/**
 * 批量删除提成传递数据
 *
 */
public class BatchDeleteApproveEntity {

    private List<BatchDeleteApproveContentEntity> approves;

    public List<BatchDeleteApproveContentEntity> getApproves() {
        return approves;
    }

    public void setApproves(List<BatchDeleteApproveContentEntity> approves) {
        this.approves = approves;
    }
}

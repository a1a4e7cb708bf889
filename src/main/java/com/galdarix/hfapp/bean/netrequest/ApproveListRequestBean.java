/*
 * Request body holding an approval id, status, page number, page size, update time, a param string
 * and a step string. approveId, approveStatus and updateTime are boxed and stay null when unset,
 * while pageNum and pageSize are primitives that default to 0, so callers set both page values
 * before sending.
 */
package com.galdarix.hfapp.bean.netrequest;

import java.io.Serializable;
import java.util.List;

/**
 * Body of new/homePage/app/approve/list.
 */
public class ApproveListRequestBean implements Serializable {
    private Integer approveId;
    private Integer approveStatus;
    /**
     * Not range-checked, so zero or negative values pass through unchanged.
     */
    private int pageNum;
    private int pageSize;
    /**
     * A boxed Long that stays null when unset, and unboxing it without a check throws
     * NullPointerException.
     */
    private Long updateTime;
    private String param;
    private String step;

    public Integer getApproveId() {
        return approveId;
    }

    public void setApproveId(Integer approveId) {
        this.approveId = approveId;
    }

    public Integer getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(Integer approveStatus) {
        this.approveStatus = approveStatus;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}

/*
 * Holds one approval's id and its source string as a serializable pair. approveId is a boxed
 * Integer, so it stays null until set rather than reading 0.
 */
package com.galdarix.hfapp.bean.commission;

import java.io.Serializable;
import java.util.List;

/**
 * One approval to drop from the lists.
 */
public class BatchDeleteApproveContentEntity implements Serializable {
    private Integer approveId;
    private String source;

    public Integer getApproveId() {
        return approveId;
    }

    public void setApproveId(Integer approveId) {
        this.approveId = approveId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

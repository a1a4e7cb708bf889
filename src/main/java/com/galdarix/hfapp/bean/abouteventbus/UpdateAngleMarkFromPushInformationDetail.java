/*
 * Wraps a single Boolean flag.
 */
package com.galdarix.hfapp.bean.abouteventbus;

/**
 * 来自详情更新角标
 */
public class UpdateAngleMarkFromPushInformationDetail {
    /**
     * Boxed, so it starts as null; callers testing it directly must handle null to avoid an
     * unboxing failure.
     */
    private Boolean updateAngleMark;

    public Boolean getUpdateAngleMark() {
        return updateAngleMark;
    }

    public void setUpdateAngleMark(Boolean updateAngleMark) {
        this.updateAngleMark = updateAngleMark;
    }
}

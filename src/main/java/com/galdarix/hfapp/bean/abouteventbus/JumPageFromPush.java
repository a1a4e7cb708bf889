/*
 * Carries data for opening a page from a tapped push message: a detail id, two Boolean markers and
 * an int fragment flag. The Boolean and Integer fields start as null, so unboxing a getter's
 * result, for example in if (msg.getFragment()), throws NullPointerException unless it was set.
 */
package com.galdarix.hfapp.bean.abouteventbus;

import java.io.Serializable;

/**
 * 来自点击推送消息跳转页面
 */
public class JumPageFromPush implements Serializable {
    private Boolean isUpdateInformationMark;
    private Integer messageId;//详情的id

    private Boolean  isFragment;//跳转来自Fragment还是Activity

    /**
     * A primitive int, so it reads 0 when never set; 0 cannot be told apart from an explicit 0.
     */
    private int FragmentFlag;//需要跳转到第一条的Fragment

    public Boolean getUpdateInformationMark() {
        return isUpdateInformationMark;
    }

    public void setUpdateInformationMark(Boolean updateInformationMark) {
        isUpdateInformationMark = updateInformationMark;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Boolean getFragment() {
        return isFragment;
    }

    public void setFragment(Boolean fragment) {
        isFragment = fragment;
    }

    public int getFragmentFlag() {
        return FragmentFlag;
    }

    public void setFragmentFlag(int fragmentFlag) {
        FragmentFlag = fragmentFlag;
    }
}

/*
 * Carries a status code, a message and a list of to-do sort entries, each with a type, a step, a
 * name, a count and a checked flag. Each entry also implements OptionCheck, so it can be passed
 * wherever that interface is expected.
 */
package com.galdarix.hfapp.bean.commission;

import com.galdarix.hfapp.widget.flowtag.OptionCheck;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of new/homePage/todo/sort.
 */
public class CommissionChildrenTypeBean implements Serializable {
    private int code;
    private String msg;
    /**
     * Stored and returned as is: getData hands back the same list reference, and it is null if
     * never set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable, OptionCheck {
        private Integer type;
        private Integer step;
        private String toDoName;
        /**
         * Boxed, so a missing count stays null rather than 0; check for null before unboxing it
         * into an int.
         */
        private Integer toDoCount;
        /**
         * Local selection state that starts false. It is not transient, so Java serialization
         * writes it along with the other fields.
         */
        private boolean checked;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getStep() {
            return step;
        }

        public void setStep(Integer step) {
            this.step = step;
        }

        public String getToDoName() {
            return toDoName;
        }

        public void setToDoName(String toDoName) {
            this.toDoName = toDoName;
        }

        public Integer getToDoCount() {
            return toDoCount;
        }

        public void setToDoCount(Integer toDoCount) {
            this.toDoCount = toDoCount;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

/*
 * Wraps an Integer code and a message around a UserInfoDataBean that holds the user's token, ids,
 * contact details, avatar, company and job fields, and the list of companies. Unlike most replies
 * in this package, code is boxed, so comparing it to an int with == unboxes it and throws
 * NullPointerException when it is null.
 */
package com.galdarix.hfapp.bean.my;

import com.galdarix.hfapp.bean.home.HomeCompanyBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /homePage/get/userInfo.
 */
public class MyUserInfo implements Serializable {
    private Integer code;
    private String msg;
    private UserInfoDataBean data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfoDataBean getData() {
        return data;
    }

    public void setData(UserInfoDataBean data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so serializing the reply also serializes this bean and every
     * element of its company list.
     */
    public static class UserInfoDataBean implements Serializable {
        private String token;
        /**
         * userId and lastLoginCompany are primitive ints, so missing values read as 0 rather than
         * null.
         */
        private int userId;
        private String employeeName;
        private String employeeNo;
        private String employeePhone;
        private String avatar;
        private String wpsId;
        /**
         * Set apart from lastLoginCompanyName with no link between them, so this class does not
         * keep the company id and its name in step.
         */
        private int lastLoginCompany;
        private String lastLoginCompanyName;
        private String jobTitle;
        private String buDeptName;
        private String groupEmployeeNo;
        /**
         * Stored and returned by reference and null when absent; serializing this bean at runtime
         * needs each HomeCompanyBean.DataBean element to be serializable.
         */
        private List<HomeCompanyBean.DataBean> firmListVoList;

        public List<HomeCompanyBean.DataBean> getFirmListVoList() {
            return firmListVoList;
        }

        public void setFirmListVoList(List<HomeCompanyBean.DataBean> firmListVoList) {
            this.firmListVoList = firmListVoList;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public String getEmployeeNo() {
            return employeeNo;
        }

        public void setEmployeeNo(String employeeNo) {
            this.employeeNo = employeeNo;
        }

        public String getEmployeePhone() {
            return employeePhone;
        }

        public void setEmployeePhone(String employeePhone) {
            this.employeePhone = employeePhone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWpsId() {
            return wpsId;
        }

        public void setWpsId(String wpsId) {
            this.wpsId = wpsId;
        }

        public int getLastLoginCompany() {
            return lastLoginCompany;
        }

        public void setLastLoginCompany(int lastLoginCompany) {
            this.lastLoginCompany = lastLoginCompany;
        }

        public String getLastLoginCompanyName() {
            return lastLoginCompanyName;
        }

        public void setLastLoginCompanyName(String lastLoginCompanyName) {
            this.lastLoginCompanyName = lastLoginCompanyName;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getBuDeptName() {
            return buDeptName;
        }

        public void setBuDeptName(String buDeptName) {
            this.buDeptName = buDeptName;
        }

        public String getGroupEmployeeNo() {
            return groupEmployeeNo;
        }

        public void setGroupEmployeeNo(String groupEmployeeNo) {
            this.groupEmployeeNo = groupEmployeeNo;
        }
    }
}

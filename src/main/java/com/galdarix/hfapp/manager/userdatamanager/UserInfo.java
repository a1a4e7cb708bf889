/*
 * Holds the signed-in user's profile, login token, MQTT credentials for the internal and external
 * brokers, company list and the raw user JSON in one serializable bean. UserInfoFromOldSp hands
 * UserDataStore a JSON string and gets one of these back, and callers read or replace values only
 * through the getter and setter pairs. None of the setters check their input, so the getter
 * returns whatever was last set, including null.
 */
package com.galdarix.hfapp.manager.userdatamanager;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.bean.home.HomeCompanyBean;

import java.io.Serializable;
import java.util.List;

/**
 * On a freshly constructed instance every String field is an empty string and every numeric field
 * is 0, so a String getter returns null only after a setter has stored null; firmListVoList and
 * userData start as null.
 */
public class  UserInfo implements Serializable {

    //wps的id
    private String wpsId="";
    //头像
    private String avatar="";
    //员工姓名
    private String employeeName="";
    //内网mqtt AccessKeyId
    private String keyId="";
    //内网mqtt AccessKeySecret
    private String keySecret ="";
    //最近登录公司
    private int lastLoginCompany;
    //最近登录公司名称
    private String lastLoginCompanyName="";
    //内网mqtt SecurityToken
    private String securityToken="";
    //登录token
    private String token= "";
    //用户id
    private int userId ;
    //员工编号
    private String employeeNo="";
    //手机号码
    private String employeePhone="";
    //下载oss
    private  String firmUrl="";
    //validTime (mqtt过期时间，时间戳)
    private  long validTime;
    //dcorpId h5使用
    private  String dcorpId="";
    //userDingId h5使用
    private  String userDingId="";
    //mqtt外网登录的token
    private String  mqttToken="";
    //外网mqtt空间的accessKey
    private String  mqttAk="";
    //upmsUserId（用于钉群模块）
    private long upmsUserId;
    //角色id（用于钉群模块）
    private long roleId;
    //默认空间的职位信息
    private  String jobTitle="";
    //组织归属
    private String buDeptName="";
    //BU工号
    private String groupEmployeeNo="";

    /**
     * mqttAk is the access key for the external MQTT space and is paired with mqttToken; it is the
     * one scalar field that toString leaves out.
     */
    public String getMqttAk() {
        return mqttAk;
    }

    public void setMqttAk(String mqttAk) {
        this.mqttAk = mqttAk;
    }

    //公司集合
    private List<HomeCompanyBean.DataBean> firmListVoList;
    //用户完整信息
    protected JSONObject userData ;

    /**
     * The list is stored and returned as the same reference, so changes a caller makes through it
     * are seen by every holder of this UserInfo.
     */
    public List<HomeCompanyBean.DataBean> getFirmListVoList() {
        return firmListVoList;
    }

    public void setFirmListVoList(List<HomeCompanyBean.DataBean> firmListVoList) {
        this.firmListVoList = firmListVoList;
    }

    /**
     * userData keeps the user's complete information as a fastjson JSONObject beside the flattened
     * fields; nothing here keeps the two in step, so setting one does not update the other.
     * Because it is protected, subclasses and classes in this package can reach it directly.
     */
    public JSONObject getUserData() {
        return userData;
    }

    public void setUserData(JSONObject userData) {
        this.userData = userData;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeySecret() {
        return keySecret;
    }

    public void setKeySecret(String keySecret) {
        this.keySecret = keySecret;
    }

    /**
     * lastLoginCompany is an int for the last company logged in to, and its display name is kept
     * separately in lastLoginCompanyName; the two are set independently.
     */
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

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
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

    public String getFirmUrl() {
        return firmUrl;
    }

    public void setFirmUrl(String firmUrl) {
        this.firmUrl = firmUrl;
    }

    /**
     * validTime holds the MQTT credential expiry as a timestamp in a long and stays 0 until a
     * setter stores a value.
     */
    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getDcorpId() {
        return dcorpId;
    }

    public void setDcorpId(String dcorpId) {
        this.dcorpId = dcorpId;
    }

    public String getUserDingId() {
        return userDingId;
    }

    public void setUserDingId(String userDingId) {
        this.userDingId = userDingId;
    }

    public String getMqttToken() {
        return mqttToken;
    }

    public void setMqttToken(String mqttToken) {
        this.mqttToken = mqttToken;
    }

    /**
     * upmsUserId and roleId are longs used by the Ding group module and stay 0 until set, while
     * userId is an int.
     */
    public long getUpmsUserId() {
        return upmsUserId;
    }

    public void setUpmsUserId(long upmsUserId) {
        this.upmsUserId = upmsUserId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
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

    public String getWpsId() {
        return wpsId;
    }

    public void setWpsId(String wpsId) {
        this.wpsId = wpsId;
    }

    /**
     * Builds a one-line description by plain concatenation of every scalar field except mqttAk,
     * followed by userData as JSON text. A null userData prints as the word null, and
     * firmListVoList is not included.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "wpsId='" + wpsId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", keyId='" + keyId + '\'' +
                ", keySecret='" + keySecret + '\'' +
                ", lastLoginCompany=" + lastLoginCompany +
                ", lastLoginCompanyName='" + lastLoginCompanyName + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", token='" + token + '\'' +
                ", userId=" + userId +
                ", employeeNo='" + employeeNo + '\'' +
                ", employeePhone='" + employeePhone + '\'' +
                ", firmUrl='" + firmUrl + '\'' +
                ", validTime=" + validTime +
                ", dcorpId='" + dcorpId + '\'' +
                ", userDingId='" + userDingId + '\'' +
                ", mqttToken='" + mqttToken + '\'' +
                ", upmsUserId=" + upmsUserId +
                ", roleId=" + roleId +
                ", jobTitle='" + jobTitle + '\'' +
                ", buDeptName='" + buDeptName + '\'' +
                ", groupEmployeeNo='" + groupEmployeeNo + '\'' +
                ", userData=" + userData +
                '}';
    }
}

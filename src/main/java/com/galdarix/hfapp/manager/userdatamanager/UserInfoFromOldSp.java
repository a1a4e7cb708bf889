/*
 * Moves user data left in SharedPrefrenceUtils under the old keys into UserDataStore, then blanks
 * the old keys. checkAndDealOldSpData reads the old userData object, saves it into the store and
 * returns the UserInfo the store then holds. It returns null when nothing old is present.
 * clearOldUserDataFromSp is public and, by its own note, also runs at logout.
 */
package com.galdarix.hfapp.manager.userdatamanager;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;

public class UserInfoFromOldSp {

    /**
     * 检查本地sp是否有老版本的userData，
     * 如果有，则使用新的UserDataStore存储userData
     * 并清除老版本的userData
     */
    public static UserInfo checkAndDealOldSpData() {
        // The stored object is cast to JSONObject, so any other type kept under userData throws
        // ClassCastException here.
        JSONObject spUserDataJsonObject = (JSONObject) SharedPrefrenceUtils.getObject(Application10.getAppContext(), "userData");
        if (spUserDataJsonObject == null) {
            return null;
        }else{
            //如果sp内存在老版本的数据，将其迁移到新的存储地点
            JSONObject nativeUserDataJsonObject;
            // Either way, the store receives the user object serialized again with toJSONString.
            if (spUserDataJsonObject.keySet().contains("loginVO")){
             nativeUserDataJsonObject = spUserDataJsonObject.getJSONObject("loginVO");
            } else {
                //老版本的没有loginVO 直接传入即可
                nativeUserDataJsonObject = spUserDataJsonObject;
            }
            //执行置换操作
            UserDataStore.getInstance().saveUserInfo(nativeUserDataJsonObject.toJSONString());
            // Clearing runs only after the store has the data, so if saveUserInfo throws, the old
            // copy stays in place. Clearing also stores null under userData, which is the value
            // the check above treats as nothing to move.
            clearOldUserDataFromSp();
            return UserDataStore.getInstance().getUserInfo();
        }
    }
    /**
     * Keys are overwritten with empty strings or 0L rather than removed, and userData is written
     * last, as null.
     */
    public static void clearOldUserDataFromSp(){
        //注销时需删除之前的自己保存到sp里的数据
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "token", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "userId", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "image_path", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "employeeName", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "employeePhone", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "lastLoginCompanyName", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "lastLoginCompany", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "employeeNo", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "groupEmployeeNo", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "dcorpId", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "userDingId", "");
        SharedPrefrenceUtils.saveLong(Application10.getAppContext(), "upmsUserId", 0L);
        SharedPrefrenceUtils.saveLong(Application10.getAppContext(), "roleId", 0L);
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "buDeptName", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "jobTitle", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), " firmUrl ", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "AccessKeyId", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "AccessKeySecret", "");
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "SecurityToken", "");
        SharedPrefrenceUtils.saveLong(Application10.getAppContext(), " validTime ", 0L);
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "mqttToken", "");
        SharedPrefrenceUtils.putObject(Application10.getAppContext(), "userData", null); //userdata（用户信息）
    }
}

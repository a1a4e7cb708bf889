/*
 * Holds the logged-in user's profile as a process-wide singleton, keeps it in memory and in the
 * "mainPreferences" shared preferences under "userInfo", and tells registered observers when it
 * changes. Data arrives from login JSON through saveUserInfo, or from the profile endpoint through
 * updateUserInfoFromNetWork, which merges fields with updateUserInfo. Before storing,
 * correctLastCompany makes sure the last-login company is one taken from the user's firm list,
 * falling back to the first firm and reporting that choice to the server. It also fetches and
 * caches the user-info ciphertext on request.
 */
package com.galdarix.hfapp.manager.userdatamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.my.MyUserInfo;
import com.galdarix.hfapp.bean.my.UserInfoCiphertextEntity;
import com.galdarix.hfapp.hfobserver.BaseObserver;
import com.galdarix.hfapp.hfobserver.HFNewBaseObservable;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.application.ApplicationUtils;
import com.galdarix.hfapp.utils.login.LoginUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserDataStore extends HFNewBaseObservable<BaseObserver<UserInfo>> {

    /**
     * sp的获取方式固定
     */

    public SharedPreferences getSp() {
        // Loaded on first use from the application; every read and write of the stored profile
        // goes through here.
        if (sp == null) {
            sp = ApplicationUtils.getInstance().getApplication()
                    .getSharedPreferences("mainPreferences", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * 用户登录完毕后的信息类
     */
    private UserInfo userInfo;
    private SharedPreferences sp;
    /**
     * Cached ciphertext; once set, requestUserInfoCiphertext answers from it without a network
     * call unless forced.
     */
    private String userInfoCiphertext;
    private static final AtomicReference<UserDataStore> instance = new AtomicReference<>();

    private UserDataStore() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static UserDataStore getInstance() {
        if (instance.get() == null) {
            synchronized (UserDataStore.class) {
                if (instance.get() == null) {
                    instance.set(new UserDataStore());
                }
            }
        }
        return instance.get();
    }

    /**
     * Fetches the profile (request id 10) and merges it into the in-memory user. The listener gets
     * true on success, the error text on a network failure, or a map with the server code and api
     * id when the code is nonzero. A user must already be in memory, since updateUserInfo writes
     * into it.
     */
    public void updateUserInfoFromNetWork(CallbackListener callbackListener) {
        NetManager netManager = NetManager.getNetManager();
        netManager.method(netManager.getNetService().getMyUserInfo(),
                new ICommonView() {
                    @Override
                    public void onError(int whichApi, Throwable e) {
                        if (whichApi == 10) {
                            callbackListener.completeCallback(false, e.toString(),
                                    null);
                        }
                    }

                    @Override
                    public void onResponse(int whichApi, Object[] t) {
                        if (whichApi == 10) {
                            MyUserInfo userInfo = (MyUserInfo) t[0];
                            if (userInfo.getCode().intValue() == 0) {
                                // The response data is converted to a map and passed through
                                // correctLastCompany before merging, the second pass running on
                                // the already corrected map, so the merged lastLoginCompany is one
                                // listed in firmListVoList.
                                Map json = (Map) JSONObject.toJSON(userInfo.getData());
                                json = UserDataStore.getInstance().correctLastCompany(json);
                                UserDataStore.this.updateUserInfo(UserDataStore.this.correctLastCompany
                                        (json));
                                callbackListener.completeCallback(true, null, null);
                            } else {
                                Map<String, Object> errorMap = new HashMap<>();
                                errorMap.put("errorCode", userInfo.getCode());
                                errorMap.put("whichApi", 10);
                                callbackListener.completeCallback(false, null,
                                        errorMap);
                            }
                        }
                    }
                }, 10);
    }

    /**
     * 从内存中获取userinfo
     */
    public UserInfo getUserInfoFromMemory() {
        return this.userInfo;
    }

    /**
     * 获取用户信息，内存中没有时从sp存储中读取
     */
    public UserInfo getUserInfo() {
        // Falls back to storage; if nothing is stored the field stays null and the next call reads
        // storage again.
        if (userInfo == null) {
            userInfo = getUserInfoFromSp();
        }
        return userInfo;
    }

    /**
     * 从sp存储中获取用户信息
     */
    public UserInfo getUserInfoFromSp() {
        String userInfoFromSp = getSp().getString("userInfo", "");
        if (StringUtils.isNotEmpty(userInfoFromSp)) {
            // An empty or missing stored string yields null without a parse attempt.
            return JSON.parseObject(userInfoFromSp, UserInfo.class);
        }
        return null;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean persistUserInfo() {
        // commit writes synchronously and returns whether the write succeeded.
        return getSp().edit().putString("userInfo", JSON.toJSONString(userInfo)).commit();
    }

    /**
     * Order: set memory, notify observers, then persist. The user data is the corrected nested
     * "userData" object when present, otherwise the whole object. Any exception reaches the caller.
     */
    public void saveUserInfo(String jsonDataStr) {
        try {
            JSONObject jsonData = JSONObject.parseObject(jsonDataStr);
            jsonData = (JSONObject) correctLastCompany(jsonData);
            // UserInfo is parsed from the corrected top-level JSON, while the raw JSON object kept
            // as userData is what updateUserInfo later writes into.
            UserInfo userInfo = JSONObject.parseObject(jsonData.toJSONString(), UserInfo.class);

            if (jsonData.containsKey("userData")) {
                userInfo.setUserData((JSONObject) correctLastCompany(jsonData.getJSONObject("userData")));
            } else {
                userInfo.setUserData(jsonData);
            }
            setUserInfo(userInfo);
            notifyUI();
            persistUserInfo();
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the same map with lastLoginCompany and lastLoginCompanyName adjusted. With no firm
     * list or an empty one, both are reset to 0 and an empty name. Otherwise, if the stored id
     * matches no firmId, the first firm is chosen and sent to the server. Example:
     * lastLoginCompany 12.0 with firms 5 and 7 becomes 5, the name becomes firm 5's firmName, and
     * updateCompany(5) is posted.
     */
    public Map correctLastCompany(Map<String, Object> jsonData) {

        // The list must be a fastjson JSONArray; a list of another type fails this cast.
        JSONArray firmListData = (JSONArray) jsonData.get("firmListVoList");

        if (null == firmListData) {
            jsonData.put("lastLoginCompanyName", "");
            jsonData.put("lastLoginCompany", 0);
            return jsonData;
        }

        if (firmListData != null) {
            if (firmListData.size() == 0) {
                jsonData.put("lastLoginCompanyName", "");
                jsonData.put("lastLoginCompany", 0);
                return jsonData;
            }
        }


        Object objLastLoginCompany = jsonData.get("lastLoginCompany");
        // Past the empty checks, lastLoginCompany must be present; its text is parsed as a double
        // and floored, so 12, "12" and 12.9 all give 12.
        int lastLoginCompany = (int) Math.floor(Double.parseDouble(objLastLoginCompany.toString()));
        boolean bExists = checkLastCompanyFromFirmList(lastLoginCompany, firmListData);
        if (bExists == false) {
            JSONObject companyData = (JSONObject) firmListData.get(0);
            int comId = (int) Math.floor(Double.parseDouble(companyData.get("firmId").toString()));
            jsonData.put("lastLoginCompanyName", companyData.getString("firmName"));
            jsonData.put("lastLoginCompany", comId);
            correctLastCompanyToNetWork(comId);
        }

        return jsonData;
    }

    /**
     * Posts the corrected company id (request id 8) without waiting and ignores both outcomes.
     */
    private void correctLastCompanyToNetWork(int companyId) {
        NetManager netManager = NetManager.getNetManager();
        netManager.method(netManager.getNetService().updateCompany(companyId), new ICommonView() {

            @Override
            public void onError(int whichApi, Throwable e) {
            }

            @Override
            public void onResponse(int whichApi, Object[] t) {
            }
        }, 8);
    }

    /**
     * Scans every entry without stopping early; each entry must be a JSONObject with an integer
     * firmId, since a missing one fails when unboxed.
     */
    private boolean checkLastCompanyFromFirmList(int companyId, List<Object> firmListData) {
        boolean checkResult = false;
        for (int i = 0; i < firmListData.size(); i++) {
            JSONObject companyData = (JSONObject) firmListData.get(i);
            int firmId = companyData.getInteger("firmId");
            if (firmId == companyId) {
                checkResult = true;
            }
        }
        return checkResult;
    }

    /**
     * Merges the given map into the current user. Every non-null value is copied into the userData
     * map; firmId and firmName also set lastLoginCompany and lastLoginCompanyName, and any other
     * key sets the UserInfo field of the same name after convertValue. A null value for any key
     * but token resets a matching field to convertValue's default. Observers are notified and the
     * user persisted even when the map is null. The in-memory userInfo and its userData must
     * already exist.
     */
    public synchronized void updateUserInfo(Map<String, Object> userInfoData) {
        if (userInfoData != null) {
            for (String attributeName : userInfoData.keySet()) {
                Object attributeValue = userInfoData.get(attributeName);
                if (attributeValue != null) {
                    this.userInfo.getUserData().put(attributeName, attributeValue);
                    if (attributeName.equalsIgnoreCase("firmId")) {
                        Number numAttributeValue = null;
                        if (attributeValue instanceof Number) {
                            numAttributeValue = (Number) attributeValue;
                        } else {
                            // A firmId that is not a Number, such as the text "5", is treated as
                            // 0.
                            numAttributeValue = 0;
                        }
                        this.userInfo.setLastLoginCompany
                                (numAttributeValue.intValue());
                        this.userInfo.getUserData().put
                                ("lastLoginCompany", Integer.valueOf(
                                        numAttributeValue.intValue()));
                    } else if (attributeName.equalsIgnoreCase("firmName")) {
                        String strAttributeValue = "";
                        if (attributeValue instanceof String) {
                            strAttributeValue = (String) attributeValue;
                        }
                        this.userInfo.setLastLoginCompanyName
                                (strAttributeValue);
                        this.userInfo.getUserData().put
                                ("lastLoginCompanyName", strAttributeValue);
                    } else {
                        try {
                            // A key with no matching declared field only prints a stack trace, and
                            // its value stays in userData; parse errors thrown by convertValue are
                            // not caught here.
                            Field sourceVarInfo = this.userInfo.getClass().getDeclaredField(attributeName);
                            attributeValue = convertValue(sourceVarInfo.getType(), attributeValue);
                            sourceVarInfo.setAccessible(true);
                            sourceVarInfo.set(this.userInfo, attributeValue);
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!attributeName.equalsIgnoreCase("token")) {
                        boolean hasMatchedAttribute = containsAttribute(this.userInfo, attributeName);
                        if (hasMatchedAttribute) {
                            try {
                                Field sourceVarInfo = this.userInfo.getClass().getDeclaredField(attributeName);
                                attributeValue = convertValue(sourceVarInfo.getType(), attributeValue);
                                sourceVarInfo.setAccessible(true);
                                sourceVarInfo.set(this.userInfo, attributeValue);
                            } catch (NoSuchFieldException
                                    | IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        notifyUI();
        getInstance().persistUserInfo();
    }


    /**
     * Looks only at fields declared on the object's own class, not inherited ones.
     */
    private boolean containsAttribute(Object object, String attributeName) {
        try {
            object.getClass().getDeclaredField(attributeName).getType();
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    // 根据变量类型进行适当的值的转换
    public static Object convertValue(Class<?> clazz, Object value) {
        // Coerces a value to the field's type by way of its text. Example: "3.7" becomes 3 for int
        // (floor) and 4 for long (round). For null, Integer gives null, while int, long, Long,
        // double, Double, float and Float give zero and String gives an empty string; other types
        // get the value unchanged.
        if (clazz == Integer.class || clazz == int.class) {
            if (value == null) {
                if (clazz == Integer.class) {
                    return null;
                }
                return 0;
            }
            return (int) Math.floor(Double.parseDouble(value.toString()));
        }
        if (clazz == Long.class || clazz == long.class) {
            if (value == null) {
                return 0L;
            }
            return Math.round(Double.parseDouble(value.toString()));
        }
        if (clazz == Double.class || clazz == double.class) {
            if (value == null) {
                return 0.0;
            }
            return Double.parseDouble(value.toString());
        }
        if (clazz == String.class) {
            if (value == null) {
                return "";
            }
            return value.toString();
        }
        if (clazz == Float.class || clazz == float.class) {
            if (value == null) {
                return 0f;
            }
            return Float.parseFloat(value.toString());
        }
        return value;
    }

    /**
     * Copies each non-null field declared on the bean's class into the UserInfo field of the same
     * name, without type conversion; it neither notifies observers nor persists.
     */
    public void updateUserInfo(UserInfo userInfo, MyUserInfo.UserInfoDataBean userInfoData) {
        Class<?> tempClass = userInfoData.getClass();

        // 获取所有定义的变量
        Field[] declaredFields = tempClass.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            Field f = declaredFields[i];
            f.setAccessible(true); // 设置些属性是可以访问的
            String name = f.getName();
            Object value = null;
            try {
                value = f.get(userInfoData);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }// 得到此属性的值
            if (hasField(userInfo.getClass(), name)) {
                if (value != null) {
                    updateUserEntityValue(userInfo, name, value);
                }
            }
        }
    }

    /**
     * 是否含这个属性
     */
    public boolean hasField(Class clazz, String fieldName) {
        Field[] fields = clazz.getDeclaredFields();
        boolean ret = false;
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 通过反射更新UserInfo中同名属性的值
     */
    public void updateUserEntityValue(UserInfo userInfo, String name, Object value) {
        try {
            Field field = userInfo.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // Field.set throws IllegalArgumentException, which is not caught, when the value's
            // type does not fit the field.
            field.set(userInfo, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清理用户信息
     */
    public void clearUserInfo() {
        // Storage is overwritten with an empty string rather than removed, which getUserInfoFromSp
        // reads as no user; observers are not notified.
        this.userInfo = null;
        getSp().edit().putString("userInfo", "").commit();
    }

    /**
     * 通知所有指定的观察者更新信息
     */
    public void notifyUI() {

        // Walks the inherited observer list from the last index down to zero, passing the current
        // in-memory user, which may be null.
        int i = mObservers.size() - 1;
        while (i >= 0) {
            mObservers.get(i).monitor(userInfo);
            i--;
        }

    }

    public void setUserInfoCiphertext(String userInfoCiphertext) {
        this.userInfoCiphertext = userInfoCiphertext;
    }

    public String getUserInfoCiphertext() {
        return userInfoCiphertext;
    }

    /**
     * Answers from the cached ciphertext when one is held and isForceNet is false, otherwise
     * fetches it; the result map carries the ciphertext under "userInfoCiphertext".
     */
    public void requestUserInfoCiphertext(boolean isForceNet, CallbackListener
            callbackListener) {
        Map userInfoCiphertextMap = new HashMap();
        if (isForceNet) {
            requestIDTokenFromServer(callbackListener);
            return;
        }

        if (StringUtils.isEmpty(userInfoCiphertext)) {
            requestIDTokenFromServer(callbackListener);
        } else {
            userInfoCiphertextMap.put("userInfoCiphertext", userInfoCiphertext);
            if (callbackListener != null) {
                callbackListener.completeCallback(true, null, userInfoCiphertextMap);
            }
        }
    }

    /**
     * Request id 8003. On code 0 the ciphertext is cached and returned. On 401 the user is logged
     * out and the listener is not called. A null entity, any other code or a network error reports
     * failure.
     */
    private void requestIDTokenFromServer(CallbackListener callbackListener) {
        Map userInfoCiphertextMap = new HashMap();
        NetManager netManager = NetManager.getNetManager();
        netManager.method(netManager.getNetService().getUserInfoCiphertext(), new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable e) {
                if (whichApi == 8003) {
                    if (callbackListener != null) {
                        callbackListener.completeCallback(false, "获取用户信息密文失败" + e.toString(), null);
                    }
                }
            }

            @Override
            public void onResponse(int whichApi, Object[] t) {
                if (whichApi == 8003) {
                    UserInfoCiphertextEntity entity = (UserInfoCiphertextEntity) t[0];
                    if (entity == null) {
                        if (callbackListener != null) {
                            callbackListener.completeCallback(false, "获取用户信息密文失败", userInfoCiphertextMap);
                        }
                        return;
                    }
                    int code = entity.getCode();
                    if (code == 0) {
                        String userInfoCiphertext = entity.getData().getSecretData();
                        UserDataStore.this.setUserInfoCiphertext(userInfoCiphertext);
                        userInfoCiphertextMap.put("userInfoCiphertext", userInfoCiphertext);

                        if (callbackListener != null) {
                            callbackListener.completeCallback(true, null, userInfoCiphertextMap);
                        }
                    } else if (code == 401) {
                        LoginUtil.loginOut(ActivityAppManager.getInstance()
                                .getCurrentActivity());
                    } else {
                        if (callbackListener != null) {
                            callbackListener.completeCallback(false, "获取用户信息密文失败", userInfoCiphertextMap);
                        }
                    }
                }
            }
        }, 8003);
    }
}

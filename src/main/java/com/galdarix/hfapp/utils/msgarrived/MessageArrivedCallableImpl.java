/*
 * Handles one MQTT message per call: call() decodes the payload as UTF-8, writes a log entry
 * through HFUploadLogManager, then picks a handler by the topic's prefix. It returns that prefix,
 * or "MQTT_Default_Error" when the payload is empty or no prefix matches. Notice and to-do
 * messages are parsed with fastjson, dropped unless their "pt" is later than
 * NormalConfig.USERSTARTUPTIME, and forwarded as package-scoped broadcasts carrying the content
 * JSON. Indicator and refresh messages become sticky EventBus events. Token messages either post
 * an event, show a password-expiry dialog on the current activity's UI thread, or request a new
 * token from the server. Shared state sits in NormalConfig: the startup time, the approve-id set
 * and the per-user token-update map.
 */
package com.galdarix.hfapp.utils.msgarrived;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.my.My_VerifyOldPasswordActivity;
import com.galdarix.hfapp.bean.DataDealTokenEvenBus;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.home.DataIncitorEvenBus;
import com.galdarix.hfapp.bean.home.DataUnReadEvenBus;
import com.galdarix.hfapp.bean.home.MqttArrivedDealTokenBean;
import com.galdarix.hfapp.bean.home.MqttArrivedIncitorBean;
import com.galdarix.hfapp.bean.home.RefreshMPaasAppletFromMqttUseEventBusMessage;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.login.UpdateTokenEntity;
import com.galdarix.hfapp.design.DialogControlCallback;
import com.galdarix.hfapp.design.HFCommonDialog;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.hfuploadlog.UploadLogUtil;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.login.LoginUtil;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:具体接收MQTT消息接口
 */
public class MessageArrivedCallableImpl implements Callable<String> {
    /**
     * Used both as the Logcat tag and as the source name in the local log map written by call().
     */
    public static final String TAG = "MessageArrivedCallableImpl";
    /**
     * Only its prefix matters: call() matches it with startsWith, so any suffix after the prefix
     * is ignored.
     */
    private final String topic;
    /**
     * Raw message bytes, kept undecoded until call() runs.
     */
    private final byte[] payload;

    public MessageArrivedCallableImpl(String topic, byte[] payload) {
        this.topic = topic;
        this.payload = payload;
    }

    @Override
    public String call() throws Exception {
        // An empty payload gives an empty string here, which the check below turns into the
        // default result without reaching a handler.
        String contentStr = new String(payload, StandardCharsets.UTF_8);

        //记录不同类型的MQTT消息到手机端本地(包含：获取不同类型消息体，消息体转化后具体类型)
        Map<String, Object> map_msgArrive = UploadLogUtil.createLogMap(TAG,
                "68",
                UploadLogUtil.jsonStringToMap(contentStr),
                1,
                "",
                StringUtils.formatDateTime(System.currentTimeMillis()),
                "接收mqtt消息");
        // The log entry is written before the emptiness check, so empty messages are recorded too.
        HFUploadLogManager.getInstance().writeLog(map_msgArrive);

        if (StringUtils.isNotEmpty(contentStr)) {
            Log.e(TAG, "messageArrived->：" + "内容：" + contentStr);
            //Tip：MQTT相关的：所有消息接受的地方都统一处理
            //根据topic前缀区分消息类型，解析后再分发
            if (topic.startsWith("rc_indicator")) {
                mqttArrivedIndcitor(contentStr);
                return "rc_indicator";
            } else if (topic.startsWith("normal_notice")) {
                //处理接收到的消息通知
                dealInformationFromMQTT(contentStr);
                return "normal_notice";
            } else if (topic.startsWith("schedule_todo")) {
                //处理待办信息的功能
                dealTodoFromMqtt(contentStr);
                return "schedule_todo";
            } else if (topic.startsWith("deal_mqtt")) {
                //处理token
                mqttArrivedDealToken(contentStr);
                return "deal_mqtt";
            } else if (topic.startsWith("refresh_hfmpaas")) {
                //刷新mPaas小程序
                receiveMqttRefreshMpaas(contentStr);
                return "refresh_hfmpaas";
            }
        }
        // Reached for an empty payload and for a topic matching none of the five prefixes.
        return "MQTT_Default_Error";
    }

    /*****
     * Tip：待办接收
     ***/
    private void dealTodoFromMqtt(String contentStr) {
        // Expects an envelope of the form {"type", "pt", "content"} where content is a JSON object
        // that is forwarded re-serialized.
        JSONObject jsonObject = JSONObject.parseObject(contentStr);
        int type = jsonObject.getIntValue("type");
        // Read as a Long so that a missing "pt" becomes null and the whole message is skipped by
        // the check below.
        Long pt = jsonObject.getLong("pt");
        String content = jsonObject.getJSONObject("content").toJSONString();
        // Messages stamped at or before the recorded startup time are ignored.
        if (pt != null && pt > NormalConfig.USERSTARTUPTIME) {
            // Type 1 broadcasts UPDATESCHEDULE and type 2 DELETEAPPROVES, both unconditionally.
            // Type 3 broadcasts DELETEAPPROVEWITHID only for a new approve id, and other types do
            // nothing.
            switch (type) {
                case 1:
                    Log.e("receiveAddMsg", "接收到添加消息  mqtt发送广播");
                    sendBroadCast(Application10.getAppContext(), "UPDATESCHEDULE", content);
                    break;
                case 2:
                    sendBroadCast(Application10.getAppContext(), "DELETEAPPROVES", content);
                    break;
                case 3:
                    if (StringUtils.isEmpty(content)) {
                        return;
                    }
                    CommissionListBean.DataBean.RecordsBean approveRecord = JSON.parseObject(content, CommissionListBean.DataBean.RecordsBean.class);
                    if (approveRecord == null) {
                        return;
                    }
                    //去除重复数据  不展示重复消息
                    boolean isAdd = NormalConfig.approveIdSet.add(String.valueOf(approveRecord.getApproveId()));
                    if (isAdd) {
                        sendBroadCast(Application10.getAppContext(), "DELETEAPPROVEWITHID", content);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same envelope and startup-time filter as the to-do handler; type 2 and unknown
     * types are ignored.
     */
    private void dealInformationFromMQTT(String contentStr) {
        JSONObject jsonObject = JSONObject.parseObject(contentStr);
        int type = jsonObject.getIntValue("type");
        Long pt = jsonObject.getLong("pt");
        String content = jsonObject.getJSONObject("content").toJSONString();
        if (pt != null && pt > NormalConfig.USERSTARTUPTIME) {
            switch (type) {
                case 1:
                    //收到消息   添加显示
                    InformationReadBean.DataBean.RecordsBean myInformation = JSONObject.parseObject(content, InformationReadBean.DataBean.RecordsBean.class);
                    // Records with showType 2 are queued there as global popups; the UPDATENOTICE
                    // broadcast below is sent regardless of showType.
                    MessageProcessingUtil.getInstance().pushMqttMsgtoStack(myInformation);
                    Log.e("receiveAddMsg", "接收到添加消息  mqtt发送广播");
                    sendBroadCast(Application10.getAppContext(), "UPDATENOTICE", content);
                    break;
                case 3:
                    sendBroadCast(Application10.getAppContext(), "READMESSAGE", content);
                    break;
                default:
                    break;
            }
        }
    }

    /*****
     * Tip：MQTT指标消息：解析后以粘性事件分发
     ****/
    private void mqttArrivedIndcitor(String contentStr) {
        // The whole payload, not only its content field, is mapped onto the indicator bean.
        Gson gson = new Gson();
        MqttArrivedIncitorBean mqttArrivedIncitorBean = gson.fromJson(contentStr, MqttArrivedIncitorBean.class);
        if (mqttArrivedIncitorBean != null) {
            DataIncitorEvenBus dataIncitorEveBus = new DataIncitorEvenBus();
            dataIncitorEveBus.setMqttArrivedIncitorBean(mqttArrivedIncitorBean);
            //延迟接受：保证数据不会丢失
            EventBus.getDefault().postSticky(dataIncitorEveBus);
        }
    }

    /**
     * Wraps one notice record in a sticky event, so a subscriber that registers later still
     * receives the most recent one.
     */
    private void mqttArrivedMsgDisplay(InformationReadBean.DataBean.RecordsBean recordsBean) {
        DataUnReadEvenBus dataUnReadEvenBus = new DataUnReadEvenBus();
        dataUnReadEvenBus.setRecordsBean(recordsBean);
        EventBus.getDefault().postSticky(dataUnReadEvenBus);
    }

    //解析消息返回值
    private InformationReadBean.DataBean.RecordsBean parseInformationReadBean(String contentStr) {
        org.json.JSONObject contentJsonObj;
        try {
            org.json.JSONObject mqttTotalJsonObj = new org.json.JSONObject(contentStr);
            contentJsonObj = mqttTotalJsonObj.getJSONObject("content");
            Gson gson = new Gson();
            InformationReadBean.DataBean.RecordsBean recordsBean = gson.fromJson(contentJsonObj.toString(), InformationReadBean.DataBean.RecordsBean.class);
            if (recordsBean != null) {
                return recordsBean;
            }
        } catch (Throwable tx) {
            Log.e(TAG, "接收MQTT未读消息解析异常" + tx.toString());
        }
        return null;
    }

    //MQTT：发送token处理以及跳转引导用户修改密码
    private void mqttArrivedDealToken(String contentStr) {
        // Dispatches on content.state: 1 posts a non-sticky token event, 2 checks password age and
        // may show a dialog, and 3 refreshes the token if this user is still allowed to.
        Gson gson = new Gson();
        MqttArrivedDealTokenBean mqttArrivedDealTokenBean = gson.fromJson(contentStr, MqttArrivedDealTokenBean.class);
        if (mqttArrivedDealTokenBean != null) {
            MqttArrivedDealTokenBean.ContentBean contentBean = mqttArrivedDealTokenBean.getContent();
            if (contentBean != null) {
                Integer contentState = contentBean.getState();
                if (contentState == 1) {
                    //处理token
                    DataDealTokenEvenBus dataDealTokenEvenBus = new DataDealTokenEvenBus();
                    dataDealTokenEvenBus.setDealTokenBean(mqttArrivedDealTokenBean);
                    EventBus.getDefault().post(dataDealTokenEvenBus);
                } else if (contentState == 2) {//跳转修改密码页面
                    // The field holds epoch milliseconds as a string; a value of "0" yields zero
                    // days and so no dialog.
                    long lastPasswordUpdate = Long.parseLong(mqttArrivedDealTokenBean.getContent().getLastPasswordUpdate());
                    long currentTime = System.currentTimeMillis();
                    long expiredDays = checkDays(lastPasswordUpdate, currentTime);
                    Activity mActivity = ActivityAppManager.getInstance().getCurrentActivity();
                    // The dialog must be built on the main thread, so the check and display are
                    // posted to the foreground activity.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only 88, 89, 90 or more than 90 whole days produce a dialog. For
                            // example, 87 days shows nothing.
                            if (expiredDays == 88) {
                                showChangePwdDialog(mActivity, "密码将在3天后过期，请及时修改", true, currentTime);
                            } else if (expiredDays == 89) {
                                showChangePwdDialog(mActivity, "密码将在2天后过期，请及时修改", true, currentTime);
                            } else if (expiredDays == 90) {
                                showChangePwdDialog(mActivity, "密码今日过期，请及时修改", true, currentTime);
                            } else if (expiredDays > 90) {
                                // Once expired, the dialog has no cancel button and cannot be
                                // dismissed by touching outside it.
                                showChangePwdDialog(mActivity, "密码已过期，请修改密码", false, currentTime);
                            }
                        }
                    });
                } else if (contentState == 3) {//更新token
                    Activity mActivity = ActivityAppManager.getInstance().getCurrentActivity();
                    // Skipped after a successful refresh, because that marks the current user
                    // false in the map.
                    boolean canUpdateToken = checkIsCanUpdateToken();
                    if (canUpdateToken) {
                        updateTokenFromServer(mActivity);
                    }
                }
            }
        }
    }


    /*****
     * Tip：当前用户是否允许更新token
     * 未记录或记录为空时默认允许
     ****/
    private boolean checkIsCanUpdateToken() {
        // Keyed by the user id as a string, the same key updateTokenFromServer writes after a
        // successful refresh.
        String userId = String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId());
        boolean isContainKey = NormalConfig.isCanUpdateTokenMap.containsKey(userId);
        if (isContainKey) {
            Boolean canUpdate = NormalConfig.isCanUpdateTokenMap.get(userId);
            // A present key with a null value is treated like a missing key, which means allowed.
            return canUpdate == null ? true : canUpdate;
        }
        return true;
    }

    //TIP：MQTT通知：更新token处理
    private void updateTokenFromServer(Activity mActivity) {
        // On code 0 it stores the new token and blocks further refreshes for this user. On 401 it
        // logs out, and on -1 it shows the server message. Other codes and network errors are
        // ignored.
        NetManager.getNetManager().method(NetManager.getNetManager().getNetService().updateUserToken(), new ICommonView() {
            @Override
            public void onResponse(int whichApi, Object[] t) {
                UpdateTokenEntity updateTokenEntity = (UpdateTokenEntity) t[0];
                if (updateTokenEntity.getCode() == 0) {//更新成功
                    UpdateTokenEntity.UpdateTokenContentEntity data = updateTokenEntity.getData();
                    if (data != null) {
                        //存储新的token
                        Map<String, Object> map = new HashMap<>();
                        map.put("token", data.getToken());
                        // Only the token entry is passed, so other stored user fields are left as
                        // they were.
                        UserDataStore.getInstance().updateUserInfo(map);

                        //最新的token状态      false：已经更新状态
                        NormalConfig.isCanUpdateTokenMap.put(String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId()), false);
                    }
                } else if (updateTokenEntity.getCode() == 401) {
                    //登录过期：退出重新登陆
                    LoginUtil.loginOut(mActivity);
                } else if (updateTokenEntity.getCode() == -1) {
                    ToastUtil.show(mActivity, updateTokenEntity.getMsg(), 2);
                }
            }

            @Override
            public void onError(int whichApi, Throwable e) {
            }
        }, 8002);
    }

    /**
     * Thin wrapper; the long arguments are boxed for checkLastPwdUpdateTime.
     */
    private long checkDays(long lastPasswordUpdateTime, long currentTime) {
        return checkLastPwdUpdateTime(lastPasswordUpdateTime, currentTime);
    }

    //检测最后一次修改密码的时间（用于检测密码是否过期）
    private long checkLastPwdUpdateTime(Long lastPasswordUpdateTime, Long currentTime) {
        Date date = new Date(currentTime);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        long todayStartTime = cal.getTimeInMillis();
        long expiredDays = 0;
        // Zero means no recorded update and returns 0 days, which matches no dialog case.
        if (lastPasswordUpdateTime != 0) {
            expiredDays = (todayStartTime - lastPasswordUpdateTime) / (24 * 60 * 60 * 1000);
        }
        return expiredDays;
    }

    /**
     * Shows at most once per user per calendar day: it returns early when the stored date for this
     * user equals today, and saves today's date after showing.
     */
    private void showChangePwdDialog(Activity mContext, String contentBody, boolean isShowCancelButton, long curSystemTime) {
        String todayTime = StringUtils.formatDate(curSystemTime);
        int userId = UserDataStore.getInstance().getUserInfo().getUserId();
        // The preference key is the numeric user id followed by the NormalConfig key suffix, so
        // each user has a separate record.
        String changePwdDialogTime = SharedPrefrenceUtils.getString(mContext, userId + NormalConfig.CHANGE_PWD_DIALOG_TIME, "");
        if (StringUtils.isNotEmpty(changePwdDialogTime)) {
            if (todayTime.equals(changePwdDialogTime)) {
                return;
            }
        }
        HFCommonDialog myCommonDialog = new HFCommonDialog(mContext, R.style.PermissionDialogStyle, new DialogControlCallback() {
            @Override
            public void sure() {
                //去修改密码
                Intent intent = new Intent(mContext, My_VerifyOldPasswordActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void cancel() {
                //取消
            }
        });
        myCommonDialog.setDialogWidthAndHeight(0.8f, 0.5f);
        myCommonDialog.setDialogGravity(Gravity.CENTER);
        myCommonDialog.setConfigShowCancel(isShowCancelButton);
        myCommonDialog.setDialogOutAmountValue(0.3f);
        myCommonDialog.setButtonContent("取消", "去修改密码");
        myCommonDialog.setDialogTitleAndBody("修改密码", contentBody);
        // Outside-touch dismissal follows the cancel-button flag, so a non-cancellable dialog is
        // also not dismissable by tapping outside.
        myCommonDialog.setDialogCanceledOnTouchOutside(isShowCancelButton);
        myCommonDialog.show();
        SharedPrefrenceUtils.saveString(mContext, userId + NormalConfig.CHANGE_PWD_DIALOG_TIME, todayTime);
    }

    //接收到消息刷新首页
    private void receiveMqttRefreshMpaas(String contentStr) {
        if (StringUtils.isEmpty(contentStr)) {
            return;
        }
        RefreshMPaasAppletFromMqttUseEventBusMessage refreshMPaasAppletFromMqttUseEventBusMessage=new RefreshMPaasAppletFromMqttUseEventBusMessage();
        refreshMPaasAppletFromMqttUseEventBusMessage.setContent(contentStr);
        EventBusManager.postSticky(refreshMPaasAppletFromMqttUseEventBusMessage);
    }

    /**
     * An empty action is skipped because there would be no receiver to target.
     */
    private void sendBroadCast(Context context, String noticeKey, String notifyUserInfoStr) {
        if (StringUtils.isEmpty(noticeKey)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(noticeKey);
        // Restricting the intent to this app's package keeps the broadcast from reaching receivers
        // in other apps.
        intent.setPackage(context.getPackageName());
        // Receivers read the content JSON under the key "notifyUserInfo".
        intent.putExtra("notifyUserInfo", notifyUserInfoStr);
        //发送消息
        context.sendBroadcast(intent);
    }

}

package com.galdarix.hfapp.ability.push;

import android.content.Context;

/**
 * HFPushAbility.initPush implements this interface, and each method forwards to a listener stored
 * on HFPushAbility.
 */
public interface HFPushMsgCallback {
    /**
     * 获取token回调方法 他就是推送的registerid
     * @param token 内容
     */
    public void callbackRegId(String token);

    /**
     * 点击推送消息回调方法
     * @param isIntentMode true是走了intent
     * @param clickData 点击消息内容
     * @param context 点击通知时的context
     */
    public void pushMsgClick(boolean isIntentMode, String clickData, Context context);

    /**
     * 推送消息到达回调方法
     * @param receiveData 到达消息内容
     */
    public void pushMsgArrived(String receiveData);

    /**
     * 绑定别名结果上报接口，返回码为0时表示别名绑定成功。
     * @param paramsStr 绑定结果数据
     * @param responseCode 返回码
     */
    public void bindAliasResultCallback(String paramsStr, int responseCode);
}

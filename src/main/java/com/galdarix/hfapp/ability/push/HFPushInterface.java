package com.galdarix.hfapp.ability.push;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * 推送能力接口
 * 不同手机系统推送实现统一
 */
public interface HFPushInterface {
    /**
     * 初始化接口，推送注册token
     * @param application
     * @param pushMsgCallback
     */
    public void init(final Context application, HFPushMsgCallback pushMsgCallback);

   /**
    * 设置通道打标
    * @param context 上下文
    * @param tagName 通道名
    */
   public void setChannel(Context context, String tagName);

   /**
    * 配置通道
    * @param context 上下文
    * @param tagName 通道名
    */
   public void configChannel(Context context, String tagName);
    /**
     * 启动推送服务
     * @param context 上下文
     */
   public void resumePush(Context context);

    /**
     * 停止推送服务
     * @param context 上下文
     */
   public void stopPush(Context context);

    /**
     * 检测推送服务是否停止
     * @param context 上下文
     * @return 结果
     */
   public boolean checkPushIsStop(Context context);

    /**
     * 设置手机号
     * @param context 上下文
     * @param sequence 请求序号
     * @param mobileNumber 手机号
     */
   public void setMobileNumb(Context context, int sequence, String mobileNumber) ;

    /**
     * 设置手机号验证成功与否
     * @param context 上下文
     * @param result 验证结果
     */
   public void setAuthResult(Context context, boolean result) ;

    /**
     * 清除所有的通知栏通知
     * @param context 上下文
     */
   public void clearAllNotificationMsg(Context context);


    /**
     * 通过消息id清除通知栏通知
     * @param context    上下文
     * @param notificationId 消息id
     */
   public void clearNotificationUseId(Context context, int notificationId);

    /**
     * 检测通知开关状态
     * @param context 上下文
     * @return 结果
     */
   public int checkNotificationEnabled(Context context);

    /**
     * 设置Badge的数量
     * @param context 上下文
     * @param num num
     */
   public void setBadgeNumber(Context context, int num) ;

    /**
     * 上报通知到达的接口
     * @param context 上下文
     * @param messageId 消息id
     */
    public void reportNotification(Context context, final String messageId);

    /**
     * 过滤无效的标签
     * @param filterTagRaw 标签set
     * @return 结果
     */
    public Set<String> filterValidTag(Set<String> filterTagRaw) ;

    /**
     * Pause and resume hooks take only a context. They are separate from stopPush and resumePush,
     * which turn the push service itself off and on.
     */
    public void onPause(Context context);

    public void onResume(Context context);

    /**
     * Returns the registration id that init also reports through HFPushMsgCallback.callbackRegId.
     * HFPushAbility.getRegId delegates here.
     */
    public String getRegId(Context applicationContext);
    /**
     * receiver使用的接口 用于接收接收通知内容
     * @param context 上下文
     * @param mIntent intent数据
     */
    public void receivePushMsgUseIntent(Context context , Intent mIntent);

    /**
     * receiver使用的接口 用于接收检测是否是推送的intent
     * @param mIntent intent数据
     * @return 是否是推送的intent
     */
    public boolean checkIsPushIntent(Intent mIntent);

    /**
     * 设备绑定
     * @param context 上下文
     * @param alias 别名
     */
    public void deviceBind(Context context,String alias);

    /**
     * 设备解绑
     * @param context 上下文
     * @param alias 别名
     */
    public void deviceUnBind(Context context,String alias);

    /**
     * 添加本地推送
     * @param context 上下文
     * @param notificationId 通知id
     * @param title 标题
     * @param content 内容
     * @param extrasStr 附加数据
     */
    public void addLocalNotification(Context context,long notificationId,String title,String content,String extrasStr);

    /**
     * 清除本地推送
     * @param context 上下文
     */
    public void clearLocalNotification(Context context);

    /**
     * 设置最新的m条通知
     * @param context 上下文
     */
    public void setLatestNotificationNumber(Context context,int num);

    /**
     * 设置接收推送时间
     * @param context 上下文
     * @param week 星期
     * @param startHour 开始时间 小时
     * @param endHour 结束时间 小时
     */
    public void setReceivePushTime(final Context context, Set<Integer> week , int startHour, int endHour);

    /**
     * 设置免打扰时间
     * @param context 上下文
     * @param startHour 开始时间小时
     * @param startMinute 开始时间 分钟
     * @param endHour 结束时间小时
     * @param endMinute 结束时间 分钟
     */
    public void setSilencePushTime(final Context context, int startHour,int startMinute,int endHour,int endMinute);

    /**
     * 设置是否开启省电模式
     * @param context 上下文
     * @param isOpen 是否开启
     */
    public void setPowerMode(final Context context,boolean isOpen);

    /**
     * 开始记录push log
     * @param context 上下文
     */
    public void startCrashLog(final Context context);
    /**
     * 停止记录push log
     * @param context 上下文
     */
    public void stopCrashLog(final Context context);

}

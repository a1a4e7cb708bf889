/*
 * Declares the app's server API as a Retrofit interface: each method stands for one HTTP endpoint,
 * and its annotations tell Retrofit the verb, the path and where every argument goes (query
 * string, URL-encoded form body, converter-serialized body or multipart parts). Results come back
 * as RxJava Observables of response beans, or as raw ResponseBody where the caller reads the bytes
 * itself. Relative paths resolve against the base URL of the Retrofit instance that builds the
 * service, and paths starting with a slash resolve against that host's root. The upload method
 * takes a complete URL per call, and the interface holds no state of its own.
 */
package com.galdarix.hfapp.Frame;

import com.galdarix.hfapp.bean.DelDeviceRespBean;
import com.galdarix.hfapp.bean.UpLoadInfoBean;
import com.galdarix.hfapp.bean.UploadActivityLogRequest;
import com.galdarix.hfapp.bean.UploadActivityLogResponse;
import com.galdarix.hfapp.bean.UploadLogRequestEntity;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.banner.SlideShowEntity;
import com.galdarix.hfapp.bean.commission.CommissionApprovedSingleBean;
import com.galdarix.hfapp.bean.commission.CommissionChildrenTypeBean;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.commission.CommissionMainTypeBean;
import com.galdarix.hfapp.bean.home.AppUnreadCountBean;
import com.galdarix.hfapp.bean.home.DataIndicatorsBean;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntity;
import com.galdarix.hfapp.bean.home.HomeCompanyBean;
import com.galdarix.hfapp.bean.home.HomeConfigurationBean;
import com.galdarix.hfapp.bean.home.HomeProcedureBean;
import com.galdarix.hfapp.bean.home.NewHomeConfigurationBean;
import com.galdarix.hfapp.bean.home.NewHomeMsgTodoBean;
import com.galdarix.hfapp.bean.home.NoticeDetailRootBean;
import com.galdarix.hfapp.bean.home.NoticeRootBean;
import com.galdarix.hfapp.bean.home.PopMsgEntity;
import com.galdarix.hfapp.bean.home.QuickAppletListEntity;
import com.galdarix.hfapp.bean.home.ScheduleEntity;
import com.galdarix.hfapp.bean.home.StsAainBean;
import com.galdarix.hfapp.bean.home.UpdateCompanyBean;
import com.galdarix.hfapp.bean.information.AllReadInformationEntity;
import com.galdarix.hfapp.bean.information.HaierInformationListBean;
import com.galdarix.hfapp.bean.information.InformationDetailEntity;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.information.MsgFilterGroupBean;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.bean.login.LoginSucceedBean;
import com.galdarix.hfapp.bean.login.ReceptionBaseBean;
import com.galdarix.hfapp.bean.login.SaveLogEntity;
import com.galdarix.hfapp.bean.login.UpdateTokenEntity;
import com.galdarix.hfapp.bean.login.WXTokenResponseEntity;
import com.galdarix.hfapp.bean.login.WeChatLoginBean;
import com.galdarix.hfapp.bean.mqtt.MqttTokenEntity;
import com.galdarix.hfapp.bean.my.MyGainAppletBean;
import com.galdarix.hfapp.bean.my.MyUserInfo;
import com.galdarix.hfapp.bean.my.MyVerifyOldPasswordBean;
import com.galdarix.hfapp.bean.my.UserInfoCiphertextEntity;
import com.galdarix.hfapp.bean.netrequest.ApproveListRequestBean;
import com.galdarix.hfapp.bean.test.TestBean;
import com.galdarix.hfapp.bean.version.VersionInfoBean;
import com.galdarix.hfapp.push.UploadPushRegIdRepsBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementation from these annotations, so calling a method only builds a
 * request description; with the RxJava call adapter the HTTP exchange runs when the returned
 * Observable is subscribed, once per subscription.
 */
public interface INetService {
    /**
     * Plain GET with no arguments; the response body is turned into TestBean by whichever
     * converter the Retrofit instance registers.
     */
    @GET("test/testOne")
    Observable<TestBean> getTest();
    /**
     * 版本更新
     */
    @GET("backend/get/new/version")
    Observable<VersionInfoBean> getAppVersionUpdateInfo();


    // 登录及注册

    /**
     * 注册
     *
     * @param phone    注册的手机号
     * @param password 登陆密码
     * @param rePassword 重复密码
     */
    @GET("unToken/register")
    Observable<LoginSucceedBean> getRegister(@Query("phone") String phone, @Query("password") String password
            , @Query("rePassword") String rePassword);

    /**
     * 短信验证码登录
     */
    @GET("unToken/login/message")
    Observable<LoginSucceedBean> getNoteVerificationCodeLogin(@Query("isStaff") boolean isStaff, @Query("phone") String phone, @Query("verification") String verification);


    /**
     * 密码登录
     */
    @GET("unToken/login/username")
    Observable<LoginSucceedBean> getPasswordLogin(@Query("isStaff") boolean isStaff, @Query("username") String phone, @Query("password") String userPwd);

    /**
     * 一键登录
     */
    @POST("unToken/login/oneKey")
    Observable<LoginSucceedBean> getOneKey(@Query("isStaff") boolean isStaff, @Query("token") String token);

    /**
     * 微信登录
     */
    @GET("unToken/new/login/wx")
    Observable<WeChatLoginBean> getWeChatLoginNew(@Query("isStaff") boolean isStaff, @Query("openId") String openId);

    /**
     * 微信绑定手机号
     */
    @GET("unToken/bind/wx")
    Observable<LoginSucceedBean> getWeChatBind(@Query("isStaff") boolean isStaff, @Query("openId") String openId,
                                               @Query("phone") String phone, @Query("verification") String verification);

    /**
     * 通过微信 code 获取 token
     */
    @GET("/unToken/get/token/by/code")
    Observable<WXTokenResponseEntity> getVXToken(@Query("code") String code);

    /**
     * 忘记密码时验证短信接口
     */
    @GET("unToken/compareMessage")
    Observable<ExamineBaseBean> getExamine_NoteVerificationCode(@Query("numberType") int numberType, @Query("phone") String phone, @Query("verification") String verification);

    /**
     * 发送短信验证码
     */
    @GET("unToken/sendMessage")
    Observable<ExamineBaseBean> getSend_NoteVerificationCode(@Query("numberType") int numberType, @Query("phone") String phone);

    /**
     * 校验验证码是否正确
     */
    @GET("unToken/checkCode")
    Observable<ExamineBaseBean> getExamine_VerificationCode(@Query("code") String code);


    /**
     * 生成验证码
     */
    @GET("unToken/buildCode")
    Observable<ResponseBody> getProduce_VerificationCode();

    /**
     * 获取 AES 密钥
     */
    @GET("unToken/aes/key")
    Observable<ReceptionBaseBean> getAcquire_Aeskey();

    /**
     * 忘记密码后更新密码
     */
    @FormUrlEncoded
    @POST("unToken/update/password/key")
    Observable<ExamineBaseBean> getUpdatePassword(@Field("isStaff") boolean isStaff, @Field("key") String key, @Field("newPassword") String newPassword, @Field("reNewPassword") String reNewPassword);


    /**
     * 通过 token 获取登录信息
     */
    @GET("unToken/login/token")
    Observable<LoginSucceedBean> updateUserInfo(@Query("isStaff") boolean isStaff, @Query("token") String token);


    /**
     * 忘记密码业务
     *
     * @param password     新密码
     * @param reNewPwd     重复新密码
     * @param verification 验证码
     */
    @FormUrlEncoded
    @POST("unToken/forget/password")
    Observable<ExamineBaseBean> getForgetPassword(@Field("isStaff") boolean isStaff, @Field("phone") String phone,
                                                  @Field("newPassword") String password, @Field("reNewPassword") String reNewPwd,
                                                  @Field("verification") String verification,@Field("numberType")int numberType);

    /**
     * 退出登录
     */
    @GET("appUser/logOut")
    Observable<ExamineBaseBean> getMyLogOut();

    /**
     * 注销账号
     */
    @GET("appUser/logOut/account")
    Observable<ExamineBaseBean> getLogOutAccount(@Query("numberType") int numberType, @Query("phone") String phone, @Query("verification") String verification);


    /**
     * 获取未读消息数
     */
    @GET("message/unread/event")
    Observable<AppUnreadCountBean> getUnReadCount();

    /**
     * 上传推送 RegistrationId
     */
    @FormUrlEncoded
    @POST("/message/device/addRegistrationId")
    Observable<UploadPushRegIdRepsBean> uploadPushRegId(@Field("registrationId") String registrationId);


    /**
     * 添加需要通知的设备
     */
    @FormUrlEncoded
    @POST("message/device/add")
    Observable<ExamineBaseBean> getAddFacility(@Field("deviceId") String deviceId);



    /**
     * 删除设备
     */
    @POST("/message/device/del")
    Observable<DelDeviceRespBean> delDevice();

    /**
     * 获取 mqtt token
     */
    @GET("backend/get/mqttToken")
    Observable<MqttTokenEntity> getMqttToken(@Query("topicList") String topicList);


    // 消息相关

    @FormUrlEncoded
    @POST("message/popup/update")
    Observable<ExamineBaseBean> getRemoveInformation(@Field("msgIds") String removeInfomationIds);

    /**
     * 公告列表
     */
    @GET("message/notices/list")
    Observable<NoticeRootBean> getNoticelList();

    /**
     * 公告详情
     */
    @GET("message/notices/details")
    Observable<NoticeDetailRootBean> getNoticelDetail(@Query("noticeId") int id);

    /**
     * Because readStatus is a boxed Integer, passing null makes Retrofit drop the parameter
     * entirely, so the request carries no readStatus at all, while passing 0 sends readStatus=0;
     * the response of this path is parsed here into MsgTypeResponseEntity.
     */
    @GET("new/homePage/msg/group") //消息分组
    Observable<MsgTypeResponseEntity> getMsgTypeGroup(@Query("readStatus") Integer readStatus);

    /**
     * Same path as getMsgTypeGroup but with a primitive int, so readStatus is always sent, and the
     * same response is mapped onto MsgFilterGroupBean instead, giving each caller only the fields
     * its own bean declares.
     */
    @GET("new/homePage/msg/group") //消息分组
    Observable<MsgFilterGroupBean> getNewHomePageMsgGroup(@Query("readStatus") int readStatus);

    /**
     * FormUrlEncoded puts msgId in the request body as a form field rather than in the URL; a null
     * msgId makes Retrofit leave the field out, so the body would then carry nothing.
     */
    @FormUrlEncoded
    @POST("message/delete")
    Observable<ExamineBaseBean> getInformationSingleDelete(@Field("msgId")String msgId);

    /**
     * Posts msgIds as one form field, so several ids travel inside that single string rather than
     * as repeated fields, and the reply only reports the outcome through ExamineBaseBean.
     */
    @FormUrlEncoded
    @POST("message/save/status")
    Observable<ExamineBaseBean> getInformationRead(@Field("msgIds")String msgIds);

    /**
     * 批量删除消息
     */
    @FormUrlEncoded
    @POST("message/delete/batch")
    Observable<ExamineBaseBean> getInformationMultiDelete(@Field("msgIds") String msgIds);

    @POST("message/save/allStatus")
    Observable<AllReadInformationEntity> allReadInformation();


    /**
     * 消息列表
     */
    @GET("message/page/message/list")
    Observable<HaierInformationListBean> getInformationListData(@Query("messageId") int messageId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("param") String param, @Query("messageSource") String messageSource, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("readStatus") String readStatus);

    /**
     * 未读消息列表
     */
    @GET("message/page/unread/message")
    Observable<InformationReadBean> getInformationUnRead(@Query("messageId") int messageId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("param") String param, @Query("messageSource") String messageSource, @Query("startTime") String startTime, @Query("endTime") String endTime);


    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL, so
     * any path segment in the base URL is dropped; a base URL ending in /api/ would lose that /api
     * segment for this call only.
     */
    @GET("/backend/messageInfoDetail")
    Observable<InformationDetailEntity> getInformationDetailData(@Query("messageId") int messageId);

    /**
     * 已读消息列表
     */
    @GET("message/page/read/message")
    Observable<InformationReadBean> getInformationYetRead(@Query("messageId") int messageId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("param") String param, @Query("messageSource") String messageSource, @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * Sends model as a form field and gets back the generic ExamineBaseBean; unlike
     * getMessagePopup, which only fetches, this call posts data.
     */
    @FormUrlEncoded
    @POST("unToken/msg/popup/push")
    Observable<ExamineBaseBean> getPopupPush(@Field("model") String model);

    // 首页

    /**
     * 逆地理编码
     */
    @GET("v3/geocode/regeo")
    Observable<ResponseBody> getLocationMsg
    (@Query("output") String output,
     @Query("location") String location
            , @Query("key") String key);

    /**
     * Takes no parameters, so the selection of popups returned is not controlled by anything in
     * the request's own query or body.
     */
    @GET("message/popup") //弹窗
    Observable<PopMsgEntity> getMessagePopup();

    @GET("new/homePage/page/msg/todo") //todo消息
    Observable<NewHomeMsgTodoBean> getNewHomeMsgTodo();

    @GET("new/homePage/page/msg/todo/new") //首页待办消息
    Observable<NewHomeMsgTodoBean> getTodoDataToHomePage();

    /**
     * 获取首页配置
     */
    @GET("homePage/list")
    Observable<HomeConfigurationBean> getHomeConfiguration();

    // 新版首页配置
    @GET("new/homePage/list")
    Observable<NewHomeConfigurationBean> getNewHomeConfiguration();

    /**
     * 获取所有工作流程
     *
     * @param param 关键字
     */
    @GET("homePage/list/applet")
    Observable<HomeProcedureBean> getHomeAllProcedure(@Query("param") String param);

    /**
     * 获取常用工作流程
     *
     * @param param     关键字
     */
    @GET("homePage/list/often")
    Observable<HomeProcedureBean> getHomeCommonProcedure(@Query("param") String param);

    /**
     * 获取小程序分组
     *
     * @param param 关键字
     */
    @GET("homePage/get/applet/group")
    Observable<AppletGroupDataBean> getAppletGroup(@Query("param") String param);

    /**
     * 获取数据指标
     */
    @GET("homePage/list/dataIndicators")
    Observable<DataIndicatorsBean> getDataIndicators();

    /**
     * 获取数据指标
     */
    @GET("new/homePage/list/dataIndicators")
    Observable<DataIndicatorsEntity> getListDataIndicators();

    /**
     * 保存数据指标排序
     */
    @FormUrlEncoded
    @POST("homePage/indicator/order")
    Observable<ExamineBaseBean> getHomeIndexSort(@Field("indicatorsId") String indicatorsId);


    /**
     * 收藏小程序
     */
    @GET("homePage/applets/save")
    Observable<ExamineBaseBean> getHomeAddCollect(@Query("appId") int appId);

    /**
     * 取消收藏小程序
     */
    @GET("homePage/applets/remove")
    Observable<ExamineBaseBean> getHomeRemoveCollect(@Query("appId") int appId);

    /**
     * 公司绑定及切换相关
     */
    @GET("appUser/bindCustomer")
    Observable<ExamineBaseBean> getHomeExternAdd(@Query("inviteCode") String inviteCode);

    /**
     * Company list for the external flow; its result type is shared with getHomeInteriorCompany
     * and getHomeInteriorBinding, so one HomeCompanyBean layout serves three endpoints.
     */
    @GET("appUser/getCompanyList")
    Observable<HomeCompanyBean> getHomeExternalCompany();

    /**
     * Binds to a customer chosen by its id; cusId is an int query parameter, so it is always
     * present in the URL.
     */
    @GET("appUser/bindUserCus")
    Observable<ExamineBaseBean> getHomeExternalBinding(@Query("cusId") int cusId);

    /**
     * Company list for the internal flow, parsed into the same HomeCompanyBean as the external
     * list.
     */
    @GET("appUser/list/firm")
    Observable<HomeCompanyBean> getHomeInteriorCompany();

    /**
     * The Java parameter is named gcCompanyId but the query key is firmId, so the server sees
     * firmId set to that value; despite the Binding name it returns the HomeCompanyBean list type,
     * not ExamineBaseBean.
     */
    @GET("appUser/permissions")
    Observable<HomeCompanyBean> getHomeInteriorBinding(@Query("firmId") int gcCompanyId);

    /**
     * Uses the same firmId key as getHomeInteriorBinding but returns UpdateCompanyBean, the only
     * company-related call here with a result type of its own.
     */
    @GET("appUser/update/company")
    Observable<UpdateCompanyBean> updateCompany(@Query("firmId") int firmId);

    // 我的

    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST("appUser/update/avatar")
    Observable<ExamineBaseBean> getMyChangeImage(@Field("avatar") String avatar);

    /**
     * A bodiless POST to a host-root path: Retrofit sends an empty body, and the leading slash
     * drops any path of the base URL, unlike the relative homePage paths around it.
     */
    @POST("/homePage/get/userInfo")
    Observable<MyUserInfo> getMyUserInfo();

    /**
     * 获取加密的用户信息
     */
    @GET("/appUserInfo/byToken")
    Observable<UserInfoCiphertextEntity> getUserInfoCiphertext();

    /**
     * 校验旧密码
     */
    @GET("appUser/check/crm/old/password")
    Observable<ExamineBaseBean> getMyVerifyoldpasswordExternal(@Query("oldPassword") String oldPassword);

    /**
     * The upms check parses into MyVerifyOldPasswordBean while the crm check above uses
     * ExamineBaseBean, so callers of the two cannot share result handling.
     */
    @GET("appUser/check/upms/old/password")
    Observable<MyVerifyOldPasswordBean> getMyVerifyoldpasswordInterior(@Query("oldPassword") String oldPassword);

    /**
     * Form-encoded POST carrying the new password and its repetition as two separate fields;
     * nothing in this declaration compares them.
     */
    @FormUrlEncoded
    @POST("appUser/update/crm/password")
    Observable<ExamineBaseBean> getMyChangePasswordExternal(@Field("newPassword") String newPassword, @Field("reNewPassword") String reNewPassword);

    /**
     * Same two fields as the crm variant, sent to the upms path; which one to call follows the
     * same crm and upms split as the old-password checks above.
     */
    @FormUrlEncoded
    @POST("appUser/update/upms/password")
    Observable<ExamineBaseBean> getMyChangePasswordInterior(@Field("newPassword") String newPassword, @Field("reNewPassword") String reNewPassword);

    /**
     * 上传文件
     */
    @Multipart
    @POST
    Observable<UpLoadInfoBean> postUpLoadFile(@Url String url, @HeaderMap Map<String, Object> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * 获取我的 applet
     */
    @GET("homePage/information/applet")
    Observable<MyGainAppletBean> getMyGainApplet();

    /**
     * 获取 sts 临时凭证
     */
    @GET("videoSign/sts/token/android")
    Observable<StsAainBean> getStsGainToken(@Query("securityToken") String securityToken);

    /**
     * 常用小程序排序
     * @param id    appId
     */
    @GET("homePage/list/often/order")
    Observable<ExamineBaseBean> getOftenUsedAppletOrder(@Query("appletId") String id);

    /**
     * 刷新用户 token
     */
    @GET("/new/homePage/updateKey")
    Observable<UpdateTokenEntity> updateUserToken();

    /**
     * 获取最新日程
     */
    @GET("/new/homePage/list/quick/schedule")
    Observable<ScheduleEntity> getSchedule();

    /**
     * 上传 app 日志
     */
    @POST("activityLogs/saveLogs")
    Observable<UploadActivityLogResponse> uploadAPPLogs(@Body UploadLogRequestEntity request);

    /**
     * 上传活动日志
     */
    @POST("activityLogs/addActivityLogs")
    Observable<UploadActivityLogResponse> uploadActivityLogs(@Body UploadActivityLogRequest request);

    /**
     * 获取轮播图
     */
    @GET("new/homePage/get/slideShow")
    Observable<SlideShowEntity> getSlideShow();

    /**
     * 保存日志
     */
    @GET("new/homePage/save/log")
    Observable<SaveLogEntity> getSaveLog();

    /**
     * 获取快捷Applet列表
     */
    @GET("new/homePage/list/quick/applet")
    Observable<QuickAppletListEntity> getListQuickApplet();

    /**
     * 获取审批列表
     */
    @GET("homePage/approve/list")
    Observable<CommissionListBean> getAgendaCommissionList(@Query("approveId") int approveId, @Query("approveStatus") int approveStatus,
                                                     @Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                    @Query("param") String param,@Query("step")String step);

    /**
     * 待办分类
     */
    @GET("new/homePage/todo/sort")
    Observable<CommissionChildrenTypeBean> getCommissionChildType(@Query("source") String source);

    /**
     * 待办分组
     */
    @GET("new/homePage/todo/group")
    Observable<CommissionMainTypeBean> getCommissionMainType();


    /**
     * 我的审批列表
     */
    @GET("homePage/approve/list") //审批列表
    Observable<CommissionListBean> getCommissionList(@Query("approveId") int approveId, @Query("approveStatus") int approveStatus,
                                                     @Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                     @Query("updateTime") long updateTime,
                                                     @Query("param") String param,@Query("step")String step);


    /**
     * 审批列表
     */
    @POST("new/homePage/app/approve/list")
    Observable<CommissionListBean> getApproveList(@Body ApproveListRequestBean requestBean);

    /**
     * 获取审批流程
     */
    @GET("homePage/approve/schedule") //审批流程
    Observable<CommissionApprovedSingleBean> getApprovedSchedule(@Query("approveId") int approveId, @Query("source") String source);

}

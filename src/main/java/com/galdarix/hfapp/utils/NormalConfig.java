/*
 * Holds app-wide constants and process-wide shared state, all of it static. Most String fields are
 * keys under which values such as login details, tokens, flags and timestamps are stored or
 * passed, and a few are user-facing texts. The remaining fields are counters, sets, a map and a
 * stack wrapped in atomic or synchronized types so several threads can touch them. Several keys
 * carry spaces inside their values, so lookups must go through these constants rather than retyped
 * words.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.bean.information.InformationReadBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NormalConfig {

    public static final String BASEIMGURL = "imgbase64";

    /**
     * User-facing message text, not a key; the nine-image limit appears only in this wording.
     */
    public static final String REQUEST_LITMIT = "最多上传9张图片";

    /**
     * Text shown when the session has expired, asking the user to log in again.
     */
    public static final String REQUEST_TIMEOUT = "会话已过期,请重新登录";

    /**
     * This key and several below have a leading and a trailing space in their value. A lookup made
     * with the bare word would hit a different key.
     */
    public static final String WHETHERPHOTOGRAPH = " whetherPhotograph ";

    public static final String WHETHERCLICKPHOTOGRAPH = " whetherClickPhotograph ";

    public static final String WHETHERSKIPUNLOCK = " whetherSkipUnlock ";

    public static final String WHETHERSHOWUNLOCK = " whetherShowUnlock ";

    /**
     * UNLOCKTYPE has no padding while its neighbours do, so each key must be used exactly as
     * declared.
     */
    public static final String UNLOCKTYPE = "unlockType";

    public static final String GESTUREUNLOCK = " gestureUnlock ";

    public static final String PASSWORDUNLOCK = " passwordUnlock ";

    public static final String PHOTOGRAPHSKIP = " photographSkip ";

    /**
     * WHETHERCUT has a leading space only, with no trailing one.
     */
    public static final String WHETHERCUT = " whetherCut";

    public static final String VALIDTIME = " validTime ";

    public static final String SHOWATERMARK = " showWatermark ";

    public static final String PUSHBINDTIME = " pushBindTime ";

    public static final String CHECK_APPVERSION = "check_appversion"; //记录检查版本更新时间

    public static final String REFRESH_FINISHTIME = "refresh_finishtime";//记录刷新结束时间

    public static final String IMAGEPATH = "image_path";

    public static final String WHETHERSTAFF = "whetherStaff";//登录人是否员工

    public static final String RESULTCODE = "result_code";//接口请求成功标识

    /**
     * Not final, unlike most keys here, so its value can be reassigned at runtime and every reader
     * then sees the new key.
     */
    public static String CHANGE_PWD_DIALOG_TIME = "CHANGEPWDDIALOGTIME";

    public static final String HIDE_ONEKEYPOPVIEW = "hide_onekeypopview";//隐藏更换ip弹框

    public static final String CAN_REQUEST_POST_PERMISSION = "canRequestNotificationPermission";//允许显示通知通道

    public static final String SAVE_YETREADPOPMSGLIST = "savepopmsglist";//存储已读弹框消息列表

    public static final String TABMSG_FIRST = "tabmsg_first";

    public static final String TABCOMMSION_FIRST = "tabcommsion_first";

    public static final String UNREADMSG_DEFAULTTIME = "unreadmsg_defaulttime";//未读消息默认排序时间

    public static final String YETMSG_DEFAULTTIME = "yetmsg_defaulttime";//已读消息默认排序时间

                public static final String SHOW_APPVERSIONDIALOG = "show_appversiondialog";//是否显示app升级弹框

    /**
     * -- 语音相关键值
     **/
    public static final String VOICEAPP_ID = "YOUR_VOICE_APP_ID";//语音转文字id
    public static final String VOICEAPISECRET = "YOUR_VOICE_API_SECRET";//语音转文字APISECRET
    public static final String VOICEAPIKEY = "YOUR_VOICE_API_KEY";//语音转文字APIKEY

    //上次登入类别
    public static final String LASTLOGINCOMPANY = "lastLoginCompany";


    public static final String WXAPP_ID = "YOUR_WX_APP_ID";

    public static final String WXAPPSECRET = "YOUR_WX_APP_SECRET";

    public static final String WX_CODE = "wx_code";

    /**
     * Single add, remove and contains calls are synchronized, but iterating the set still requires
     * holding the set's own lock.
     */
    public static final Set<Integer> popDialogSet = Collections.synchronizedSet(new HashSet<>());

    public static final String LASTLOGINCOMPANYNAME = "lastLoginCompanyName";

    public static final String CARD_APPKEY = "YOUR_CARD_APP_KEY";

    /**
     * Starts at 0; updates need no extra locking from any thread.
     */
    public static final AtomicInteger currentHomeFlag = new AtomicInteger(0);

    /**
     * Starts at 0 and, like currentHomeFlag, is shared by every caller in the process.
     */
    public static final AtomicInteger unreadCornerMark = new AtomicInteger(0);

    /**
     * Each put and get is synchronized individually. A check followed by a put is not atomic
     * unless done while holding the map's lock.
     */
    public static Map<String,Boolean> isCanUpdateTokenMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

    public static Long USERSTARTUPTIME = 0L;

    public static String IS_SUCCESS_PUSH_REG_ID = "isSuccessPushRegId";//是否完全上传注册号成功

    public static String ISREQUESTLOCATION = "isrequestlocation";//是否自动获取位置信息

    public static String LOGGEDOUT = "LoggedOut";//被注销

    public static String STARTWECHATPAGE = "start_wechatlogin";//微信登陆状态

    public static String CURRENTAPPROVEID = "approve_id"; // 当前审批流类型ID

    public static String CURRENTAPPROVESOURCE = "approve_source"; // 当前审批流类型源

    public static String CURRENTAPPROVEDELFLAG = "approve_del_flag"; // 当前审批流类型删除标识

    public static String INFORMATIONFRAGMENTISCREATE = "msgfrgiscreate";

    public static String TODOLIST = "toDoList";//待办列表数据

    public static String TODODETAIL = "toDoDetail";//待办常用词详情

    public static String INFORMATIONLIST = "informationList";//消息列表数据

    public static String INFORMATIONDETAIL = "informationDetail";//消息通用词详情

    /**
     * From here down to UNIQUEID the key values carry no spaces, except FIRMURL.
     */
    public static final String USERDINGID = "userDingId";

    public static final String USERNAME = "userName";

    public static final String PASSWORD = "passWord";

    public static final String REMEMBERPASSWORD = "rememberPassword";

    public static final String CURRENTTIME_CHECK_MQTTTOKEN = "currentTimeCheckMqttToken";//mqtt请求时间

    public static final String FIRMNO = "firmNo";

    public static final String EMPLOYEENO = "employeeNo";

    public static final String UPMSUSERID = "upmsUserId";

    public static final String DCORPID = "dcorpId";

    public static final String LONGITUDE = "longitude";

    public static final String LATITUDE = "latitude";

    public static final String LOCATION = "location";

    public static final String EMPLOYEENAME = "employeeName";

    public static final String MQTTTOKEN = "mqttToken";

    public static final String ALLAPPLY = "allApply";

    public static final String BUDEPTNAME = "buDeptName";

    public static final String EMPLOYEEPHONE = "employeePhone";

    public static final String JOBTITLE = "jobTitle";

    public static final String MAXMSGID = "maxMsgId";

    public static final String REVIEWEVENT = "reviewEvent";

    public static final String SECURITYTOKEN = "SecurityToken";

    public static final String ACCESSKEYID = "AccessKeyId";

    public static final String ACCESSKEYSECRET = "AccessKeySecret";

    public static final String TODOSIZE = "toDoSize";

    public static final String MSGSIZE = "msgsize";

    public static final String TOKEN = "token";

    public static final String TAG_MOTIFY_PROCELIST = "tag_motify_procelist";//已发起修改标签状态

    public static final String TAG_MOTIFY_SORTLIST = "tag_motify_sortlist";//常用分类修改标签状态

    public static final String GROUPEMPLOYEENO = "groupEmployeeNo";

    /**
     * FIRMURL keeps a space on both sides, unlike the keys around it.
     */
    public static final String FIRMURL = " firmUrl ";

    public static final String TODOID = "toDoId";

    public static final String MYDATUM = "myDatum";

    public static final String ISFIRSTCONTENT = "isFirstPrivacyPolicyContent";

    public static final String USERDATA = "userData";//用户登陆信息字符串

    public static final String USERID = "userId";

    public static final String SETTING_ONLINE_OFFICE = "onlineOffice";//设置是否开启在线办公

    public static final String ROLEID = "roleId";//角色id

    public static final String APP_VERSION = "appVersion";//app版本

    public static final String CURFILEMD5 = "curfilemd5";//文件MD5

    public static final String HANDCHECKVERSION = "handcheckVersion";//app的H5版

    public static final String GETNATIVELOCATION = "getNativeLocation";//是否需要获取原生app地址

    public static final String UNIQUEID = "uniqueid";//app唯一标识


    /**
     * Unit text for metres; Kilometer below gives the kilometre text.
     */
    public static final String Meter = "米";



    /**
     * Public and created lazily, so code that reads msgStack directly sees null until
     * getStackInstance has run once.
     */
    public static Stack<InformationReadBean.DataBean.RecordsBean> msgStack;
    /**
     * Synchronized on the class, so concurrent first calls create exactly one stack and later
     * calls return that same stack. Stack extends Vector, so its single push and pop calls are
     * synchronized as well.
     */
    public static synchronized Stack<InformationReadBean.DataBean.RecordsBean> getStackInstance() {
        if(msgStack==null) {
            msgStack=new Stack<InformationReadBean.DataBean.RecordsBean>();
        }
        return msgStack;
    }

    public static final String Kilometer = "公里";
    public static ConcurrentHashSet<String> approveIdSet = new ConcurrentHashSet<String>(); // 审批流类型ID集合

    /**
     * True while no message popup is showing, so the next one may pop up. Starts true.
     */
    public static final AtomicBoolean canPopUpAWindow = new AtomicBoolean(true);


    public static String log1 = "饕餮";
    public static String log2 = "睚眦";
    public static String log3 = "貔貅";

}

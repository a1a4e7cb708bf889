/*
 * Builds the registry that routes bridge actions to native executors. composeFilter tells the
 * H5EventFilter which action names to intercept and also fills a static map from each name to an
 * executor instance. findExecutor later looks a name up in that map, so it returns null until
 * composeFilter has run. Executor instances are created once per composeFilter call and shared by
 * related actions, and a second call replaces the map entries with fresh instances. allFilterNames
 * holds the same names that composeFilter registers.
 */
package com.galdarix.hfapp.js.util;

import com.alipay.mobile.h5container.api.H5EventFilter;
import com.galdarix.hfapp.js.AppletNeedParams;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.js.amap.AMapExecutor;
import com.galdarix.hfapp.js.appletmanager.AppletMangerExceutor;
import com.galdarix.hfapp.js.appletossupload.OssUploadFromAppletExecutor;
import com.galdarix.hfapp.js.businesstravel.BusinessTravelExecutor;
import com.galdarix.hfapp.js.calender.CalenderExecutor;
import com.galdarix.hfapp.js.checkin.CheckInPageExecutor;
import com.galdarix.hfapp.js.exitlogin.ExitLoginExecutor;
import com.galdarix.hfapp.js.fileupload.CommonFileUploadExecutor;
import com.galdarix.hfapp.js.getTestInfo.GetTestInfoExecutor;
import com.galdarix.hfapp.js.h5page.H5ViewPageExecutor;
import com.galdarix.hfapp.js.openbrowser.OpenBrowserExecutor;
import com.galdarix.hfapp.js.scanfun.OpenScanFunExecutor;
import com.galdarix.hfapp.js.share.ShareTinyAppMsgExecutor;
import com.galdarix.hfapp.js.userinfo.UserInfoExecutor;
import com.galdarix.hfapp.js.videosign.VideoSignExecutor;
import com.galdarix.hfapp.js.voicerecognition.VoiceRecogNitionExecutor;

import java.util.HashMap;
import java.util.Map;

public class PrepareFilterUtil {

    /**
     * Static, so it is shared by every filter composed in the process. Keys are exact action names
     * and HashMap lookups are case-sensitive, unlike the equalsIgnoreCase checks inside
     * ShareTinyAppMsgExecutor.
     */
    private static final Map<String, JSCommandExecutor> map = new HashMap<String, JSCommandExecutor>();
    /**
     * This array and h5PageCloseJsApi name actions that composeFilter neither adds to the filter
     * nor maps.
     */
    public static final String[] newJsApi = new String[]{"getAddressBookAuth"};
    public static final String[] h5PageCloseJsApi = new String[]{"setCloseAction"};
    /**
     * Contains exactly the action names composeFilter registers, so an action added or removed
     * there needs the same change here.
     */
    public static final String[] allFilterNames = new String[]{"getDeviceInfo",
            "toGetOssSecurityToken", "getResumVideoList", "resumVideoUpload", "resumVideoUploadComplete",
            "cancelResumVideoUpload", "stopResumVideoUpload", "resumVideoUploadCallback", "resumVideofailCallback",
            "getResumVideoUploadProgress", "toOpenSystemCamera", "toOpenSystemAlbum",
            "toDeletePictureAndVideo", "toLogin", "toGetUserInfo", "shareTinyAppMsg",
            "videoPlayCallback", "toOpenVoiceRecognition", "toCancelVoiceRecognition",
            "chackCalenderAuth", "addCalenderEvent", "delCalenderEvent", "changeCalenderEvent",
            "openScanFun", "getGDLocal", "shareBase64Img", "getAlbumPower", "postNotification",
            "refreshScheduleList", "checkLocationAuth", "getNativeLocation", "getImageWithCamera",
            "uploadSingleFileByForm",
            "getTestInfo", "getImageWithWaterMarkByForm", "uploadSingleFileByOSS", "getImageWithWaterMarkByOSS",
            "getOSSUploadProgress", "completeOSSUpload", "cancelOSSUpload", "finishAppletById", "finishAllApplets",
            "startAppletById", "hiddenNavigationBar", "closeTopWebVC",
            "getCacheParam", "openExternalAPP", "hfShareWXMiniProgram",
            "canIUse"};

    /**
     * Returns null for a name that was never mapped or when composeFilter has not run yet, so
     * callers need to handle null.
     */
    public static final JSCommandExecutor findExecutor(String action) {
        return map.get(action);
    }

    /**
     * Each action needs two steps: addAction lets the filter deliver it, and map.put picks the
     * executor.
     */
    public static final void composeFilter(H5EventFilter filter) {

        // oss 视频上传相关 api
        VideoSignExecutor videoSignExecutor = new VideoSignExecutor();
        // The addAction calls in this block also cover actions that are mapped further down to
        // other executors, such as refreshScheduleList, the form uploads, applet management and
        // navigation. Only the map.put lines decide the executor, and their order does not matter
        // as long as both steps finish before composeFilter returns.
        filter.addAction("toGetOssSecurityToken");
        filter.addAction("getResumVideoUploadProgress");
        filter.addAction("getResumVideoList");
        filter.addAction("resumVideoUpload");
        filter.addAction("resumVideoUploadCallback");
        filter.addAction("resumVideoUploadComplete");
        filter.addAction("resumVideofailCallback");
        filter.addAction("stopResumVideoUpload");
        filter.addAction("cancelResumVideoUpload");
        filter.addAction("toOpenSystemCamera");
        filter.addAction("toOpenSystemAlbum");
        filter.addAction("toDeletePictureAndVideo");
        filter.addAction("videoPlayCallback");
        filter.addAction("refreshScheduleList");
        // 通用文件上传
        filter.addAction("uploadSingleFileByForm");
        filter.addAction("getTestInfo");
        filter.addAction("getImageWithWaterMarkByForm");
        // 小程序管理
        filter.addAction("finishAppletById");
        filter.addAction("finishAllApplets");
        filter.addAction("startAppletById");
        // 隐藏导航栏
        filter.addAction("hiddenNavigationBar");
        filter.addAction("closeTopWebVC");

        // Thirteen video and media actions all share this one VideoSignExecutor instance.
        map.put("toGetOssSecurityToken", videoSignExecutor);
        map.put("getResumVideoUploadProgress", videoSignExecutor);
        map.put("getResumVideoList", videoSignExecutor);
        map.put("resumVideoUpload", videoSignExecutor);
        map.put("resumVideoUploadCallback", videoSignExecutor);
        map.put("resumVideoUploadComplete", videoSignExecutor);
        map.put("resumVideofailCallback", videoSignExecutor);
        map.put("stopResumVideoUpload", videoSignExecutor);
        map.put("cancelResumVideoUpload", videoSignExecutor);
        map.put("toOpenSystemCamera", videoSignExecutor);
        map.put("toOpenSystemAlbum", videoSignExecutor);
        map.put("toDeletePictureAndVideo", videoSignExecutor);
        map.put("videoPlayCallback", videoSignExecutor);

        // 退出登录
        ExitLoginExecutor executorToLogin = new ExitLoginExecutor();
        filter.addAction("toLogin");
        map.put("toLogin", executorToLogin);

        // 获取用户信息
        UserInfoExecutor executorToGetUserInfo = new UserInfoExecutor();
        filter.addAction("toGetUserInfo");
        map.put("toGetUserInfo", executorToGetUserInfo);

        // 分享小程序图片到微信(base64编码)
        ShareTinyAppMsgExecutor shareTinyAppMsgExecutor = new ShareTinyAppMsgExecutor();
        filter.addAction("shareTinyAppMsg");
        filter.addAction("shareBase64Img");
        filter.addAction("getAlbumPower");
        filter.addAction("getDeviceInfo");
        // 分享微信小程序
        filter.addAction("hfShareWXMiniProgram");
        // All five share actions go to one ShareTinyAppMsgExecutor, which branches again on the
        // action name; their addAction calls are just above.
        map.put("hfShareWXMiniProgram", shareTinyAppMsgExecutor);
        map.put("shareTinyAppMsg", shareTinyAppMsgExecutor);
        map.put("shareBase64Img", shareTinyAppMsgExecutor);
        map.put("getDeviceInfo",shareTinyAppMsgExecutor);
        map.put("getAlbumPower", shareTinyAppMsgExecutor);

        // 日程管理接口
        CalenderExecutor executorCalender = new CalenderExecutor();
        filter.addAction("addCalenderEvent");
        filter.addAction("delCalenderEvent");
        filter.addAction("changeCalenderEvent");
        filter.addAction("chackCalenderAuth");
        // The four calendar actions share a single CalenderExecutor.
        map.put("chackCalenderAuth", executorCalender);
        map.put("addCalenderEvent", executorCalender);
        map.put("delCalenderEvent", executorCalender);
        map.put("changeCalenderEvent", executorCalender);

        // 语音识别开启-关闭
        VoiceRecogNitionExecutor recognitionexecutor = new VoiceRecogNitionExecutor();
        filter.addAction("toOpenVoiceRecognition");
        filter.addAction("toCancelVoiceRecognition");
        map.put("toOpenVoiceRecognition", recognitionexecutor);
        map.put("toCancelVoiceRecognition", recognitionexecutor);

        // 打开扫码功能
        OpenScanFunExecutor scanFunExecutor = new OpenScanFunExecutor();
        filter.addAction("openScanFun");
        map.put("openScanFun", scanFunExecutor);

        // 获取高德地图内带经纬度数据接口
        AMapExecutor aMapExecutor = new AMapExecutor();
        filter.addAction("getGDLocal");
        filter.addAction("checkLocationAuth");
        filter.addAction("getNativeLocation");
        // The three location actions share one AMapExecutor.
        map.put("getGDLocal", aMapExecutor);
        map.put("checkLocationAuth", aMapExecutor);
        map.put("getNativeLocation", aMapExecutor);

        // 打开签到签退拍照
        CheckInPageExecutor checkInPageExecutor = new CheckInPageExecutor();
        filter.addAction("getImageWithCamera");
        map.put("getImageWithCamera", checkInPageExecutor);

        // 公务出行小程序
        BusinessTravelExecutor businessTravelExecutor = new BusinessTravelExecutor();
        filter.addAction("postNotification");
        map.put("postNotification", businessTravelExecutor);

        // h5 页面管理, h5 用入口
        H5ViewPageExecutor h5PageExecutor = new H5ViewPageExecutor();
        // These three actions were added to the filter in the video block above; this is where
        // they get their executor.
        map.put("refreshScheduleList", h5PageExecutor);
        map.put("hiddenNavigationBar",h5PageExecutor);
        map.put("closeTopWebVC",h5PageExecutor);

        // 文件上传
        CommonFileUploadExecutor fileUploadExecutor = new CommonFileUploadExecutor();
        map.put("uploadSingleFileByForm", fileUploadExecutor);
        // getTestInfo gets its own GetTestInfoExecutor, unlike the two form-upload actions around
        // it, which share fileUploadExecutor.
        map.put("getTestInfo", new GetTestInfoExecutor());
        map.put("getImageWithWaterMarkByForm", fileUploadExecutor);

        // 小程序OSS上传
        OssUploadFromAppletExecutor ossUploadFromAppletExecutor = new OssUploadFromAppletExecutor();
        filter.addAction("uploadSingleFileByOSS");
        filter.addAction("getImageWithWaterMarkByOSS");
        filter.addAction("getOSSUploadProgress");
        filter.addAction("completeOSSUpload");
        map.put("uploadSingleFileByOSS", ossUploadFromAppletExecutor);
        map.put("getImageWithWaterMarkByOSS", ossUploadFromAppletExecutor);
        map.put("getOSSUploadProgress", ossUploadFromAppletExecutor);
        map.put("completeOSSUpload", ossUploadFromAppletExecutor);
        // cancelOSSUpload is added after the other OSS actions but still reaches the same OSS
        // upload executor.
        filter.addAction("cancelOSSUpload");
        map.put("cancelOSSUpload", ossUploadFromAppletExecutor);
        // 小程序管理
        AppletMangerExceutor appletMangerExceutor = new AppletMangerExceutor();
        // These three actions were added to the filter near the top of this method.
        map.put("finishAppletById", appletMangerExceutor);
        map.put("finishAllApplets", appletMangerExceutor);
        map.put("startAppletById", appletMangerExceutor);

        // 增加canIUse接口
        filter.addAction("canIUse");
        // canIUse reuses the applet manager instance rather than a dedicated executor.
        map.put("canIUse", appletMangerExceutor);

        // 获取缓存参数
        AppletNeedParams appletNeedParams = new AppletNeedParams();
        filter.addAction("getCacheParam");
        // Stored in the same map, so AppletNeedParams has to implement JSCommandExecutor.
        map.put("getCacheParam", appletNeedParams);

        // 打开浏览器
        OpenBrowserExecutor browserExecutor = new OpenBrowserExecutor();
        filter.addAction("openExternalAPP");
        map.put("openExternalAPP", browserExecutor);
    }
}

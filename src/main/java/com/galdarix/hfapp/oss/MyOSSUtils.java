/*
 * Uploads, copies, deletes and signs URLs for objects in one OSS bucket, using STS credentials
 * kept in the stored user profile. Each public operation first calls refreshOSSInstance, which
 * asks generateOSSCredentialProvider for credentials: unexpired stored keys are wrapped directly,
 * while expired ones are replaced through a request to the STS token server, and a reply
 * containing "status" logs the user out instead. The shared client is built the first time
 * credentials are obtained and later only has its provider swapped; until then oss stays null and
 * most operations show a toast and return. Resumable video uploads keep their running task and
 * request in public fields, which cancelTask, isTaskExists and the upload callbacks read and
 * clear.
 */
package com.galdarix.hfapp.oss;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.CopyObjectResult;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.alipay.mobile.h5container.api.H5Event;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.Frame.SyncHTTPUtil;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.home.StsAainBean;
import com.galdarix.hfapp.bean.home.VideoInfoBean;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MyOSSUtils {

    /**
     * Shared by every operation; null until refreshOSSInstance first gets a credential provider,
     * and never set back to null here, so later refreshes only swap its credentials.
     */
    private OSS oss;
    /**
     * Read from the system property hfapp.ossEndpoint when the instance is created, falling back
     * to the accelerated endpoint; it is only used when the client is first constructed.
     */
    private final String endpoint = System.getProperty("hfapp.ossEndpoint", "https://oss-accelerate.aliyuncs.com");

    /**
     * Bucket for every upload, delete and signed URL in this class; only setOssCopyObject takes
     * bucket names from its caller.
     */
    private String bucketname = "hfmpaas";
    /**
     * 单例模式优化
     * 使用DCL双端检索机制验证
     */
    private static final AtomicReference<MyOSSUtils> instance = new AtomicReference<>();
    //实例化初始SimpleDateFormat
    //
    // 扩展：线程安全解决
    // -1.转换为其他模板
    // -2.synchronized实现
    // -3.使用局部变量
    // -4.使用ThreadLocal
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Used only to make the two times in checkValidTime readable in the log; the decision itself
     * compares raw milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Private so that getInstance is the only way in, which keeps the client, the task fields and
     * the formatters in one shared object.
     */
    private MyOSSUtils() {
    }

    /**
     * The second null check runs under the class lock, so two threads racing on first use still
     * create just one instance; once set, calls return without locking.
     */
    public static MyOSSUtils getInstance() {
        if (instance.get() == null) {
            synchronized (MyOSSUtils.class) {
                if (instance.get() == null) {
                    instance.set(new MyOSSUtils());
                }
            }
        }
        return instance.get();
    }

    private void refreshOSSInstance(Context context) {
        OSSCredentialProvider credentialProvider = generateOSSCredentialProvider(context);
        if (credentialProvider == null) {
            return;
        }
        // These settings (15 000 ms connect and socket timeouts, 5 concurrent requests, 2 retries)
        // take effect only when the client is first created, since the else branch reuses the
        // existing client and passes only the new provider.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // The endpoint and configuration are fixed at this first construction; later calls keep
        // that client and just update its credentials.
        if (oss == null) {
            oss = new OSSClient(context, endpoint, credentialProvider, conf);
        } else {
            oss.updateCredentialProvider(credentialProvider);
        }
        OSSLog.enableLog();
    }

    /**
     * Reads the key id, secret and token from the stored user info before deciding, so even the
     * renewal path sends the old token to the server.
     */
    private OSSCredentialProvider generateOSSCredentialProvider(Context context) {
        //认证AK SK创建客户端服务
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String accessKeyID = userInfo.getKeyId();
        String accessKeySecret = userInfo.getKeySecret();
        String securityToken = userInfo.getSecurityToken();

        // checkValidTime returns true when the token has expired, so the negation selects the
        // still-valid case; for example, a validTime 60 000 ms in the future skips the network
        // call and wraps the stored keys.
        if (!checkValidTime(context)) {
            return new OSSStsTokenCredentialProvider(accessKeyID, accessKeySecret, securityToken);
        }
        //走到这里说明oss时效已经过期
        OSSCredentialProvider credentialProvider = synStsToken(context, securityToken);
        // A null from synStsToken is passed on as null, which refreshOSSInstance treats as a
        // reason to leave the client untouched.
        if (credentialProvider != null) {
            return credentialProvider;
        }
        return null;
    }


    /**
     * Waits for the server reply because its result is returned straight to refreshOSSInstance, so
     * whatever thread starts an upload with an expired token also carries this request.
     */
    private OSSCredentialProvider synStsToken(Context context, String securityToken) {
        try {
            //网络同步请求oss鉴权
            Log.e("checkValidTime", "当前slsToken:securityToken-->***");
            HashMap<String, String> params = new HashMap<>();
            params.put("securityToken", securityToken);
            // An empty reply falls through to the final return, giving null credentials without
            // any message.
            String jsonresult = SyncHTTPUtil.sendPostRequest(NetConfig.getStsTokenServerUrl(), params);
            if (StringUtils.isNotEmpty(jsonresult)) {
                // Any reply text containing "status" is treated as an ended session before JSON
                // parsing; it triggers initLogOut and yields null.
                if (jsonresult.contains("status")) {
                    initLogOut(context);
                } else {
                    StsAainBean response = new Gson().newBuilder().create().fromJson(jsonresult, StsAainBean.class);
                    if (null != response) {
                        // Code 0 stores the result code, turns the data bean into a map through
                        // fastjson and hands it to UserDataStore.updateUserInfo; the returned
                        // provider is built directly from data, so the current operation uses the
                        // new keys either way.
                        if (response.getCode() == 0) {
                            StsAainBean.DataBean data = response.getData();
                            SharedPrefrenceUtils.saveString(context, "result_code", "" + response.getCode());
                            String jsonString = JSONObject.toJSONString(data);
                            //fastJson转为Map
                            Map<String, Object> userInfoMap = JSONObject.parseObject(jsonString).getInnerMap();
                            //添加userInfo数据
                            UserDataStore.getInstance().updateUserInfo(userInfoMap);
                            //new一个认证AK SK
                            return new OSSStsTokenCredentialProvider(data.getKeyId(), data.getKeySecret(), data.getSecurityToken());
                        } else if (response.getCode() == 401) {
                            //401 不做处理
                        } else if (response.getCode() == -1) {
                            // Code -1 shows the server message; 401 and every other code produce
                            // no provider, so the caller sees null just as on failure.
                            ToastUtil.show(context, response.getMsg(), 2);
                        } else {
                            Log.e("ErrorCodeInfo", "获取新的 oss sls token接口,code=" + response.getCode() + ",msg=" + response.getMsg());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a parse error in Gson, ends up here: a toast is shown and
            // null is returned.
            ToastUtil.show(context, "获取oss sls token失败", 1);
        }
        return null;
    }


    /**
     * 说明:  手动安全退出登陆
     */
    public void initLogOut(Context context) {
        // Only an Activity can be logged out; with any other context this returns at once and the
        // stored user info stays in place.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Cancels a running video upload before the user data is cleared, then resets the two
        // preferences, shows the expiry toast and opens the password login screen.
        MyOSSUtils.getInstance().cancelTask();
        UserDataStore.getInstance().clearUserInfo();
        SharedPrefrenceUtils.saveBoolean(activity, "hide_onekeypopview", false);
        ToastUtil.show(activity, "会话已过期,请重新登录", 2);
        SharedPrefrenceUtils.saveBoolean(activity, " whetherShowUnlock ", false);
        ActivityAppManager.getInstance().jumpToPasswordLoginActivity(activity);
    }

    /**
     * @return true 已失效，需要走STS请求拿最新的STS
     * 说明：判断STS时间是否过期
     */
    public boolean checkValidTime(Context context) {
        //有过期时间
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // validTime is in milliseconds since the epoch; the result is true when now is at or past
        // it, e.g. now = 1 000 and validTime = 1 000 gives true, and a stored 0 makes every check
        // report expired.
        long validTimeLong = userInfo.getValidTime();
        Date validData = new Date(validTimeLong);
        String validTimeStr = dateFormat.format(validData);
        //获取当前时间与有效时间对比，当前时间不早于有效时间则需重新走STS请求
        long currentTimeLong = System.currentTimeMillis();
        Date currentData = new Date(currentTimeLong);
        String currentTime = dateFormat.format(currentData);
        boolean equalsResult = currentTimeLong >= validTimeLong;
        Log.e("checkValidTime", "当前时间:currentTime-->" + currentTime);
        Log.e("checkValidTime", "有效时间:validTimeStr-->" + validTimeStr);
        Log.e("checkValidTime", "当前时间与有效时间对比值:equalsResult-->" + equalsResult);
        return equalsResult;
    }
    //生成4位随机数
    private String generate4Rand() {

        // Builds four digits, each 0 to 9, by string concatenation, so leading zeros stay, e.g.
        // "0472"; it separates names created within the same millisecond.
        String result = "";
        for (int i = 0; i < 4; i++) {

            result += String.valueOf((int) (Math.random() * 10));
        }
        return result;
    }

    /**
     * 说明:  解析OSS图片
     */
    public String upDecodePath(Context context, String objectKey) throws ClientException {
        // May do the STS renewal first; returns an empty string when no client has been built yet.
        refreshOSSInstance(context);
        if (oss == null) {
            return "";
        }
        // 1 * 60 * 60 = 3600, so the presigned URL stays usable for one hour.
        return oss.presignConstrainedObjectURL(bucketname, objectKey, 1 * 60 * 60);
    }

    /**
     * 说明:  普通单个图片上图
     */
    public void upImage(final Context context, final CallbackForOSSUpload imageUpload, final String img_name, String imgPath) {

        // The object key is img_name, then the 17-digit yyyyMMddHHmmssSSS time, an underscore,
        // four random digits and ".png".
        refreshOSSInstance(context);
        //生成时间字符串
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        final String headerImgPath = img_name + simpleDateFormat.format(date) + "_" + generate4Rand() + ".png";

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketname, headerImgPath, imgPath);
        Log.e("MyOSSUtils", headerImgPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                imageUpload.videoUploadProcessReport(currentSize, totalSize);
            }
        });
        // The request is built before this check, but nothing is sent when no client exists.
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        // Failure is reported through imageUploadSuccess with null rather than onImagesFailure, so
        // callers of this method tell failure apart by the null key.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("MyOSSUtils", "------getRequestId:" + result.getRequestId());
                Log.e("PutObject", "UploadSuccess");
                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());
                imageUpload.imageUploadSuccess(headerImgPath);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                imageUpload.imageUploadSuccess(null);
            }
        });
    }

    /**
     * Same key format as upImage, but the blocking putObject runs on a new thread, so the callback
     * is invoked on that thread; failure again passes null to imageUploadSuccess.
     */
    public void upScreenShotImage(Context context, final CallbackForOSSUpload imageUpload, final String img_name, String imgPath) {
        refreshOSSInstance(context);
        //生成时间字符串
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        final String upScreenShotImageName = img_name + simpleDateFormat.format(date) + "_" + generate4Rand() + ".png";
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        //构造上传请求
        final PutObjectRequest put = new PutObjectRequest(bucketname, upScreenShotImageName, imgPath);
        Runnable uploadImgThead = new Runnable() {
            @Override
            public void run() {
                try {
                    oss.putObject(put);
                    imageUpload.imageUploadSuccess(upScreenShotImageName);
                } catch (ClientException | ServiceException e) {
                    Log.e("上传OSS失败", e.getMessage());
                    imageUpload.imageUploadSuccess(null);
                }
            }
        };
        new Thread(uploadImgThead).start();
    }

    /**
     * 说明:  小程序水印图片上传  waterMarkOSSPath：OSS存放路径  waterMarkLocalPath：本地水印图片路径
     */
    public void upWaterMarkImage(Context context, final CallbackForOSSUpload imageUpload, String waterMarkOSSPath, String waterMarkLocalPath) {
        refreshOSSInstance(context);
        //生成时间字符串
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        //构造上传请求
        final PutObjectRequest put = new PutObjectRequest(bucketname, waterMarkOSSPath, waterMarkLocalPath);
        Runnable uploadImgThead = new Runnable() {
            @Override
            public void run() {
                try {
                    oss.putObject(put);
                    imageUpload.imageUploadSuccess(waterMarkOSSPath);
                } catch (ClientException | ServiceException e) {
                    Log.e("上传OSS失败", e.getMessage());
                    imageUpload.onImagesFailure();
                }
            }
        };
        new Thread(uploadImgThead).start();
    }

    /**
     * 说明:  批量上传图片
     *
     * @param context
     * @param imageUpload
     * @param img_name    图片名称
     * @param path        图片路径
     */
    public void uploadMultipleImages(final Context context, final CallbackForOSSUpload imageUpload, final String img_name, final List<String> path) {
        // A list longer than 9 is refused with a toast before any upload; this check comes after
        // the credential refresh, so renewal can still happen.
        refreshOSSInstance(context);
        if (path.size() > 9) {
            ToastUtil.show(context, "最多上传9张图片", 2);
            return;
        }
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        final int size = path.size();
        final List<String> allUploadedObjects = new LinkedList<>();
        // 循环上传图片
        Runnable uploadImgThead = new Runnable() {
            @Override
            public void run() {
                // Gives the worker thread its own Looper, so code run from the callbacks below can
                // post to a Handler on this thread; the Looper is drained and ended at the bottom
                // of run.
                Looper.prepare();
                // Uploads one by one; the first failure calls onImagesFailure and stops, yet keys
                // already uploaded are still reported, e.g. 5 paths with the third failing give a
                // failure callback and then a success list of 2 keys. An empty list triggers
                // neither callback.
                for (int i = 0; i < size; i++) {
                    String imgPath = path.get(i);
                    Date date = new Date();
                    date.setTime(System.currentTimeMillis());
                    // The loop index is placed after img_name, so images created in the same
                    // millisecond also differ by position.
                    String objectName = generateOSSImageName(date, img_name, i);
                    // 构造上传请求
                    PutObjectRequest put = new PutObjectRequest(bucketname, objectName, imgPath);
                    Log.e("MyOSSUtils", img_name + (new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + "_" + generate4Rand() + ".png"));
                    try {
                        oss.putObject(put);
                        allUploadedObjects.add(objectName);
                    } catch (ClientException | ServiceException e) {
                        Log.e("上传OSS失败", e.getMessage());
                        imageUpload.onImagesFailure();
                        break;
                    }
                }
                if (allUploadedObjects.size() > 0) {
                    imageUpload.multipleImagesUploadSuccess(allUploadedObjects);
                }
                // After quitSafely(), loop() still serves the messages already posted to this
                // Looper by the callbacks above, then returns, so this thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        new Thread(uploadImgThead).start();
    }

    /**
     * 说明:  上传Bitmap图片工具类
     */
    public void upBitmapImage(final Activity activity, final CallbackForOSSUpload imageUpload, final String img_name, String imgPath) {
        refreshOSSInstance(activity);

        //生成时间字符串
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        final String headerImgPath = img_name + simpleDateFormat.format(date) + "_" + generate4Rand() + ".png";

        Log.e("upBitmapImage", "bucketname:" + bucketname + "objectKey:" + headerImgPath + ",localPath=" + imgPath);

        if (oss == null) {
            ToastUtil.show(activity, "上传失败,文件服务器未知错误", 2);
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketname, headerImgPath, imgPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                imageUpload.imageUploadSuccess(headerImgPath);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    Log.e("上传OSS失败", "clientException:" + clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    Log.e("上传OSS失败", "serviceException:" + serviceException.getMessage());
                }
                ToastUtil.show(activity, "上传视频缩略图失败", 1);
                imageUpload.onImagesFailure();
            }
        });
    }

    /**
     * 说明:  给视频名称添加时间戳
     */
    public String generateOSSVideoName(String video_name) {

        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        return video_name + (simpleDateFormat.format(date) + "_" + generate4Rand() + ".mp4");
    }

    /**
     * 说明:  给图片名称添加时间戳
     */
    private String generateOSSImageName(Date date, String img_name, int number) {
        return img_name + number + (new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + "_" + generate4Rand() + ".png");
    }

    //断点续传上传视频
    public void upBurstVideo(final Context context, H5Event event, final OssUpVideoCallBack ossProgress, final VideoInfoBean videoInfoBean, final boolean isFirstUpload, final String md5) {

        refreshOSSInstance(context);
        //创建uploadId记录文件的路径
        String record_dir = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath() + "/oss_record/";
        File recordDirectory = new File(record_dir);
        if (!recordDirectory.exists()) {
            recordDirectory.mkdirs();
        }

        // 创建断点上传请求，参数中给出断点记录文件的保存位置(为全路径)，设置null标示不保存。有一个特殊情况，如果不保存断点文件，只有在上传完全结束后，断点文件才会被删除。
        cancelableUploadRequest = new ResumableUploadRequest(
                bucketname,
                videoInfoBean.getVideoId(),
                videoInfoBean.getVideoLocalPath(),
                record_dir);
        // 断点上传时指定是否删除上传过程中的记录文件，默认删除。取消上传时如果不删除记录文件，对同一个文件进行续传时uploadid 需与之前的一致，这样能够找到之前的记录文件。正常上传完成后记录文件会被删除。
        cancelableUploadRequest.setDeleteUploadOnCancelling(false);
        // 进度
        cancelableUploadRequest.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                Log.e("OSS", "currentSize=" + currentSize + ",totalSize=" + totalSize);
                // A cancelled task only marks the bean as no longer uploading; the progress is
                // still forwarded to the caller.
                if (ossAsyncTask != null && ossAsyncTask.isCanceled()) {//当前途终止上传task
                    videoInfoBean.setVideoUploadIng(false);//后续多任务处理

                }
                ossProgress.progress(videoInfoBean, currentSize, totalSize, md5);
            }
        });
        // The request is already stored in cancelableUploadRequest when this returns; isTaskExists
        // clears it later because no task was stored.
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        //开始上传
        ossAsyncTask = oss.asyncResumableUpload(cancelableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {

            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // Clearing both fields on success makes isTaskExists return false, so the next
                // upload starts without a stale task.
                ossAsyncTask = null;
                cancelableUploadRequest = null;//结束


                ossProgress.successVideo(videoInfoBean, isFirstUpload, md5);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The fields are left set on failure; handleExceptionAfterUploadVideo may cancel
                // and drop the task, and the record file stays for a later resume.
                OssErrorInfo ossErrorInfo = handleExceptionAfterUploadVideo(clientExcepion, serviceException);
                ossProgress.onFailure(videoInfoBean, ossErrorInfo);
            }
        });
    }
    /**
     * Same resumable upload as the overload above, with the parameters reordered and without the
     * H5Event.
     */
    public void upBurstVideo(final Context context, final boolean isFirstUpload, final String md5
            , final VideoInfoBean videoInfoBean, final OssUpVideoCallBack ossProgress) {

        refreshOSSInstance(context);
        //创建uploadId记录文件的路径
        String record_dir = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath() + "/oss_record/";
        File recordDirectory = new File(record_dir);
        if (!recordDirectory.exists()) {
            recordDirectory.mkdirs();
        }

        // 创建断点上传请求，参数中给出断点记录文件的保存位置(为全路径)，设置null标示不保存。有一个特殊情况，如果不保存断点文件，只有在上传完全结束后，断点文件才会被删除。
        cancelableUploadRequest = new ResumableUploadRequest(
                bucketname,
                videoInfoBean.getVideoId(),
                videoInfoBean.getVideoLocalPath(),
                record_dir);
        // 断点上传时指定是否删除上传过程中的记录文件，默认删除。取消上传时如果不删除记录文件，对同一个文件进行续传时uploadid 需与之前的一致，这样能够找到之前的记录文件。正常上传完成后记录文件会被删除。
        cancelableUploadRequest.setDeleteUploadOnCancelling(false);
        // 进度
        cancelableUploadRequest.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                Log.e("OSS", "currentSize=" + currentSize + ",totalSize=" + totalSize);
                if (ossAsyncTask != null && ossAsyncTask.isCanceled()) {//当前途终止上传task
                    videoInfoBean.setVideoUploadIng(false);//后续多任务处理

                }
                ossProgress.progress(videoInfoBean, currentSize, totalSize, md5);
            }
        });
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        //开始上传
        ossAsyncTask = oss.asyncResumableUpload(cancelableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {

            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                ossAsyncTask = null;
                cancelableUploadRequest = null;//结束


                ossProgress.successVideo(videoInfoBean, isFirstUpload, md5);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                OssErrorInfo ossErrorInfo = handleExceptionAfterUploadVideo(clientExcepion, serviceException);
                ossProgress.onFailure(videoInfoBean, ossErrorInfo);
            }
        });
    }
    /**
     * 说明:  上传视频失败异常处理
     */
    private OssErrorInfo handleExceptionAfterUploadVideo(ClientException clientException, ServiceException serviceException) {
        // With neither exception set, the result stays null and onFailure receives null.
        OssErrorInfo ossErrorInfo = null;
        if (serviceException != null) {
            // A server error cancels the tracked task and passes the HTTP status code on.
            cancelTask();
            ossErrorInfo = new OssErrorInfo();
            ossErrorInfo.setDomain("com.aliyun.oss.serverError");
            ossErrorInfo.setMessage(serviceException.getRawMessage());
            ossErrorInfo.setCode(serviceException.getStatusCode());
        } else if (clientException != null) {
            //如果不是因为业务系统主动取消请求，则取消请求
            //不是业务系统取消Task 就调用cancleTask取消Task （如果自己取消OSSTask 不可以调用cancelTask()）
            if (!clientException.isCanceledException()) {
                // A cancel made by the app has already stopped the task, so cancelTask is called
                // only for other client errors.
                cancelTask();
            }
            String clientExceptionMsg = clientException.getMessage();
            Boolean isCancelException = clientException.isCanceledException();
            String rawMessage = "";
            ossErrorInfo = new OssErrorInfo();
            ossErrorInfo.setDomain("com.aliyun.oss.clientError");
            if (clientExceptionMsg.contains("java.io.FileNotFoundException")) {
                rawMessage = "找不到要上传的文件";
            } else {
                rawMessage = "客户端上传异常,请重新上传";
            }
            ossErrorInfo.setMessage(rawMessage);
            // Client errors get code 1, or 5 when the exception is a cancel; the message becomes a
            // missing-file text only when the exception message mentions FileNotFoundException.
            int code = 1;
            if (isCancelException == true) {
                code = 5;
            }
            ossErrorInfo.setCode(code);
        }
        return ossErrorInfo;
    }

    /**
     * True only when a task is stored and not cancelled; otherwise it also drops the stored
     * request as a side effect.
     */
    public boolean isTaskExists() {
        boolean isCanceled = ossAsyncTask == null ? true : ossAsyncTask.isCanceled();
        if (ossAsyncTask != null && !isCanceled) {
            return true;
        } else {
            cancelableUploadRequest = null;
            return false;
        }
    }

    /**
     * 说明:  取消上传视频
     */
    public void cancelTask() {
        // Drops the reference after cancelling so isTaskExists sees no task; the request field is
        // left for isTaskExists or a new upload to replace.
        if (null != ossAsyncTask) {
            ossAsyncTask.cancel();
            ossAsyncTask = null;
        }
    }

    /**
     * Task of the most recent resumable video upload, or null when none has started, it finished,
     * or it was cancelled through cancelTask.
     */
    public OSSAsyncTask ossAsyncTask;
    /**
     * Request of the most recent resumable video upload, cleared on success or when isTaskExists
     * finds no live task.
     */
    public ResumableUploadRequest cancelableUploadRequest;

    /**
     * 说明: 删除OSS文件
     * object_key 如： examples/video/0728206047409154.mp4
     */
    public void deleteFile(Activity activity, final CallbackForOSSUpload imageUpload, final String objectKey) {
        // The result is only logged; imageUpload is never called, so callers get no notice of
        // success or failure.
        refreshOSSInstance(activity);
        // 创建删除请求
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketname, objectKey);
        if (oss == null) {
            ToastUtil.show(activity, "上传失败,文件服务器未知错误", 2);
            return;
        }
        oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.e("asyncDelObject", "success");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    // 网络错误
                    Log.e("asyncDelObject", clientExcepion.getMessage());
                } else if (serviceException != null) {
                    // 服务器端错误
                    Log.e("asyncDelObject", serviceException.getRawMessage());
                }
            }
        });
    }


    //复制Object
    public void setOssCopyObject(Context context, String sourceBucketName, String sourceKey, String destinationBucketName, String destinationKey, OSSCompletedCallback<CopyObjectRequest, CopyObjectResult> copyObjectResultOSSCompletedCallback) {
        //新建刷新OSS后台鉴权账户服务
        refreshOSSInstance(context);
        // Buckets and callback come from the caller; when no client exists the toast is shown and
        // the callback is never invoked.
        CopyObjectRequest copyObjectRequest = new CopyObjectRequest(sourceBucketName, sourceKey, destinationBucketName, destinationKey);
        if (oss == null) {
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }
        oss.asyncCopyObject(copyObjectRequest, copyObjectResultOSSCompletedCallback);
    }
}

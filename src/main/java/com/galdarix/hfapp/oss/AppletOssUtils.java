/*
 * Uploads a local file for the applet to an OSS bucket as a resumable, cancellable multipart
 * upload, keeping one shared OSS client, task and request in a lazily created singleton.
 * upBurstFileFromApplet first cancels any running task, then rebuilds the client with STS
 * credentials through refreshOSSInstance and prepares a checkpoint folder. It then starts the
 * async upload and reports progress, success or a mapped OssErrorInfo to the caller's callback.
 * cancelTask, which runs before each upload and on most failures, clears the shared client, task
 * and request, so each upload builds a fresh client.
 */
package com.galdarix.hfapp.oss;

import android.content.Context;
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
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;
import com.galdarix.hfapp.bean.applet.OssUpdateFromAppletInfo;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.ToastUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 该类提供oss上传文件给小程序的各种可能方法
 */

public class AppletOssUtils {
    /**
     * Shared client, set by refreshOSSInstance and reset to null by cancelTask, so it is null
     * between a cancel and the next refresh.
     */
    private OSS oss;

    //AppletOssUtils实例
    private static final AtomicReference<AppletOssUtils> instance = new AtomicReference<>();
    /*
    私有化构造器，防止被外部实例化
     */
    private AppletOssUtils(){}

    //加锁使多线程下安全,get方法被线程加锁
    public static AppletOssUtils getInstance() {
        // Double-checked creation: the unlocked read skips locking once the instance exists, and
        // the second check under the class lock stops two threads that both saw null from each
        // creating one.
        if (instance.get() == null) {
            synchronized (AppletOssUtils.class){
                if (instance.get() == null) {
                    instance.set(new AppletOssUtils());
                }
            }
        }
        return instance.get();
    }

    //可取消的上传task
    public OSSAsyncTask ossAsyncTask;
    //可取消的上传request，用于判断ossAsyncTask是关联哪个request
    public ResumableUploadRequest cancelableUploadRequest;


    /**
     * 在上传文件前，需要调refreshOSSInstance刷新oss实例
     * 在使用这个方法来oss上传前，需要知道oss上传的一些鉴权参数
     */
    public void refreshOSSInstance(Context context,String endPoint,String accessKeyId,String accessKeySecret,String securityToken,final long validTime){

        /*
        使用STS鉴权模式，客户端使用临时授权访问阿里云的存储服务。
        AccessKeyId: STS授权的ID
        AccessKeySecret: STS授权的密钥
        SecurityToken: 安全令牌
        */
        final OSSCredentialProvider credentialProvider = generateOSSCredentialProvider(accessKeyId,accessKeySecret,securityToken,validTime);
        // 客户端配置
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        //重新初始化一个OSSClient
        if (oss==null){
            // The new client is bound to endPoint; when a client already exists only its
            // credentials change, so a different endPoint passed later is not applied. Via
            // upBurstFileFromApplet the client is always null here, because cancelTask ran first.
            oss = new OSSClient(context, endPoint, credentialProvider, conf);
        }else {
            //已有实例时只更新鉴权凭证
            oss.updateCredentialProvider(credentialProvider);
        }
        // Turns on the SDK's own logging on every refresh.
        OSSLog.enableLog();
    }

    /**
     * 生成OSSCredentialProvider
     */
    private OSSCredentialProvider generateOSSCredentialProvider(String accessKeyId,
                                                                String accessKeySecret,
                                                                String securityToken,
                                                                long validTime) {
        // 构造鉴权对象,STS 鉴权模式
        return new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    /**
     * 存储oss配置数据到本地SP
     */
    private void updateOssInfoToUserData(String accessKeyId,
                                         String accessKeySecret,
                                         String securityToken,
                                         long validTime) {
        // Writes the STS fields into the user data store under the keys keyId, keySecret,
        // SecurityToken and validTime; the capitalised SecurityToken key differs from the
        // securityToken key written by OSSAuthCredentialsProviders.
        JSONObject ossInfo = new JSONObject();
        ossInfo.put("keyId", accessKeyId);
        ossInfo.put("keySecret", accessKeySecret);
        ossInfo.put("SecurityToken", securityToken);
        ossInfo.put("validTime", validTime);

        UserDataStore.getInstance().updateUserInfo(ossInfo.getInnerMap());
    }

    /**
     * 通过OssUpdateFromAppletInfo，使用断点续传的方式，异步上传文件请求上传
     */
    public void upBurstFileFromApplet(final Context context, String endPoint, String accessKeyId, String accessKeySecret, String securityToken, long validTime,
                                      String bucketname, final OssUpdateFromAppletInfo updateFromAppletInfo, final OssUpFileFromAppletCallBack ossUpFileFromAppletCallBack) {
        //在上传的请求之前取消当前的请求，再执行新的请求
        cancelTask();

        //重新刷新ossclient并初始化
        refreshOSSInstance(context,endPoint,accessKeyId,accessKeySecret,securityToken,validTime);

        // 获取该应用的外部存储目录之一，该路径不一定存在，需要手动判断并创建
        final String recordDirectory = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath() + "/appletoss_record/";
        //创建
        File recordDir = new File(recordDirectory);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        Log.e("OSS断点续传","文件路径="+recordDirectory);
        // The object key and local path come from updateFromAppletInfo; the record folder lets the
        // SDK keep checkpoint records so that an interrupted upload of the same file can resume.
        cancelableUploadRequest = new ResumableUploadRequest(bucketname, updateFromAppletInfo.getObjectKey(), updateFromAppletInfo.getFileLocalPath(), recordDirectory);
        // Task中断的时候，删除对应的Multipart上传过程中已经上传到OSS的Part
        cancelableUploadRequest.setDeleteUploadOnCancelling(true);
        cancelableUploadRequest.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                // Runs on the SDK's callback thread and reads the shared ossAsyncTask field; if
                // that task is cancelled, the info is marked as not uploading, and progress is
                // still forwarded either way.
                Log.e("OSS", "currentSize="+currentSize+",totalSize="+totalSize);
                //如果请求已取消，记录这个updateFromAppletInfo不在上传中
                if (ossAsyncTask!=null && ossAsyncTask.isCanceled()){
                    updateFromAppletInfo.setFileUploadIng(false);
                }
                ossUpFileFromAppletCallBack.progress(currentSize,totalSize);
            }
        });

        // If no client exists, the user gets a toast and the method returns, so neither the
        // success nor the failure callback fires.
        if(oss == null){
            ToastUtil.show(context, "上传失败,文件服务器未知错误", 2);
            return;
        }

        // 异步执行断点上传
        ossAsyncTask= oss.asyncResumableUpload(cancelableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest,
                ResumableUploadResult>() {

            // Success clears the shared task and request so that isTaskExists reports false, then
            // marks the info idle and hands it to the caller.
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.e("OSS断点续传", "onSuccess=" + result.toString());
                //上传成功后重置task和request
                ossAsyncTask = null;
                cancelableUploadRequest = null;
                updateFromAppletInfo.setFileUploadIng(false);
                ossUpFileFromAppletCallBack.successFile(updateFromAppletInfo);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // Maps the exceptions to OssErrorInfo, which may also cancel and clear shared
                // state, then marks the info idle. The callback gets null error info if both
                // exceptions are null.
                Log.e("OSS断点续传", "onFailure=" + request.toString() + "\nclientException=" + clientException+"\nserviceException="+serviceException);
                OssErrorInfo ossErrorInfo = handleExceptionAfterUploadVideo(clientException, serviceException);
                updateFromAppletInfo.setFileUploadIng(false);
                ossUpFileFromAppletCallBack.onFailure(updateFromAppletInfo,ossErrorInfo);
            }

        });

    }

    /**
     * oss上传之后的异常处理
     * @param clientException 客户端异常
     * @param serviceException 服务端异常
     * @return 封装的关于请求失败的信息
     */
    private OssErrorInfo handleExceptionAfterUploadVideo(ClientException clientException, ServiceException serviceException){
        //服务端异常
        if (serviceException != null) {
            // A server-side error cancels the task and clears shared state; the error info carries
            // the raw OSS message and the HTTP status code of the response.
            cancelTask();
            OssErrorInfo ossErrorInfo = new OssErrorInfo();
            ossErrorInfo.setDomain("com.aliyun.oss.serverError");
            ossErrorInfo.setMessage(serviceException.getRawMessage());
            ossErrorInfo.setCode(serviceException.getStatusCode());
            return ossErrorInfo;
        } else if(clientException != null) {
            //取消上传时不再重复取消任务
            if(!clientException.isCanceledException()) {
                cancelTask();
            }
            Boolean isCanceledException = clientException.isCanceledException();
            String clientExceptionMsg = clientException.getMessage();
            OssErrorInfo ossErrorInfo = new OssErrorInfo();
            ossErrorInfo.setDomain("com.aliyun.oss.clientError");
            // Only a message containing FileNotFoundException gets the missing-file text; any
            // other client error, such as a network failure, gets the generic re-upload text.
            if (clientExceptionMsg.contains("java.io.FileNotFoundException")) {
                ossErrorInfo.setMessage("找不到要上传的文件");
            } else {
                ossErrorInfo.setMessage("客户端上传异常,请重新上传");
            }
            // 5 marks a cancelled upload and 1 any other client error. Server errors carry the OSS
            // HTTP status code instead.
            ossErrorInfo.setCode(isCanceledException?5:1);
            return ossErrorInfo;
        }
        // Reached only when both exceptions are null, so callers may receive null.
        return null;
    }

    /**
     * 判断是否已经存在一个OSSAsyncTask了
     */
    public boolean isTaskExists() {
        // True only for a task that is set and not cancelled; a cancelled task that is still
        // referenced counts as absent.
        return ossAsyncTask != null && !ossAsyncTask.isCanceled();
    }

    /**
     * 移除任务
     */
    public void cancelTask() {
        // Cancels a live task, then always drops the task, the client and the request, so the next
        // upload must go through refreshOSSInstance to get a new client.
        if (isTaskExists()) {
            ossAsyncTask.cancel();
        }
        ossAsyncTask = null;
        oss = null;
        cancelableUploadRequest = null;
    }
}

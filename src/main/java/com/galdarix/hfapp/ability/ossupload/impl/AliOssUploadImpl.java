/*
 * Uploads a local file to an object storage bucket through the Alibaba OSS Android SDK's resumable
 * upload, using temporary STS credentials passed in on each call. resumableUpload first runs
 * initOSS, which builds the client once and on later calls only swaps its credential provider. It
 * then makes sure a record directory exists under the app's first external files dir, starts the
 * asynchronous upload and keeps the returned task handle. Progress, success and failure go to the
 * caller's HFOSSUploadCallback, with failures first mapped to a domain, message and code. The task
 * handle and the failure flag are shared with checkIsSupportUpload, ossUploadIsFailure and
 * cancelTask.
 */
package com.galdarix.hfapp.ability.ossupload.impl;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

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
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.galdarix.hfapp.ability.ossupload.HFOSSUploadAbilityInterface;
import com.galdarix.hfapp.ability.ossupload.HFOSSUploadCallback;
import com.galdarix.hfapp.bean.applet.OssErrorInfo;

import java.io.File;

public class AliOssUploadImpl implements HFOSSUploadAbilityInterface {
    public AliOssUploadImpl() {

    }

    @Override
    public boolean checkIsSupportUpload() {
        // Allows a new upload only when no task handle has been stored yet or the stored one
        // reports itself cancelled.
        if (ossResumeAsyncTask == null || ossResumeAsyncTask.isCanceled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created by the first initOSS and then reused, so the endpoint and configuration of that
     * first call stay in effect; later calls only replace the credentials.
     */
    private OSS oss;

    @Override
    public void resumableUpload(Context context, String endPoint, String accessKeyId, String accessKeySecret, String securityToken, String bucketName, String objectName, String uploadFilePath, HFOSSUploadCallback hfossUploadCallback) {
        // Cleared at the start so ossUploadIsFailure reports on this upload and not on an earlier
        // one.
        isUploadFailure = false;
        initOSS(context,endPoint,accessKeyId,accessKeySecret,securityToken);
        // Index 0 of getExternalFilesDirs is the primary external storage. The SDK keeps its
        // checkpoint records in this folder, so a repeated upload of the same file can pick up
        // where it stopped.
        String recordDir = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath() + "/appletoss_record/";
        Log.e("OSS","断点记录存储地址:" + recordDir);
        File file = new File(recordDir);
        // mkdirs also creates any missing parent folders, because the request expects the record
        // path to be an existing directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectName, uploadFilePath, recordDir);
        // 设置取消上传时删除断点记录
        request.setDeleteUploadOnCancelling(true);
        // 设置上传过程回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                hfossUploadCallback.uploadProgress(currentSize, totalSize);
            }
        });
        // 异步调用断点上传，返回的任务句柄可用于取消等操作
        ossResumeAsyncTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                isUploadFailure = false;
                hfossUploadCallback.uploadSuccess();
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 断点上传请求失败
                isUploadFailure = true;
                // A null result means the SDK gave neither a client nor a service exception. That
                // case is reported with the fixed code 905 and empty domain and message.
                OssErrorInfo errorInfo  = handleExceptionAfterUploadVideo(clientExcepion, serviceException);
                if (errorInfo != null) {
                    hfossUploadCallback.uploadFailure(errorInfo.getDomain(),errorInfo.getMessage(), errorInfo.getCode());
                } else {
                    hfossUploadCallback.uploadFailure("","", 905);
                }
            }
        });
    }

    /**
     * A service exception takes priority and yields the server domain, its raw message and its
     * HTTP status code. A client exception yields the client domain and code 0. Null is returned
     * only when both are null.
     */
    private OssErrorInfo handleExceptionAfterUploadVideo(ClientException exception,
                                                                ServiceException serviceException) {
        if (serviceException != null) {
            OssErrorInfo ossErrorInfo = new OssErrorInfo();
            ossErrorInfo.setDomain("com.aliyun.oss.serverError");
            ossErrorInfo.setMessage(serviceException.getRawMessage());
            ossErrorInfo.setCode(serviceException.getStatusCode());
            return ossErrorInfo;
        } else if (exception != null) {
            exception.isCanceledException();
            String exceptionMsg = exception.getMessage();
            //"java.io.FileNotFoundException: No such file or directory"
            OssErrorInfo ossErrorInfo = new OssErrorInfo();
            ossErrorInfo.setDomain("com.aliyun.oss.clientError");
            // For example, a client message starting with "java.io.FileNotFoundException: No such
            // file or directory" gets the missing-file text. Any other message, or a null message,
            // gets the generic retry text.
            if (exceptionMsg != null && exceptionMsg.contains("java.io.FileNotFoundException")) {
                ossErrorInfo.setMessage("找不到要上传的文件");
            } else {
                ossErrorInfo.setMessage("客户端上传异常,请重新上传");
            }
            ossErrorInfo.setCode(0);
            return ossErrorInfo;
        }
        return null;
    }

    private OSSCredentialProvider generateOSSCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        // 使用STS临时凭证创建CredentialProvider
        return new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    /**
     * The configuration is built on every call but only takes effect when the client is first
     * created: 15000 ms for the connection and socket timeouts, up to 5 concurrent requests and up
     * to 10 retries.
     */
    public void initOSS(Context context,String endPoint,String accessKeyId,String accessKeySecret,String securityToken) {
        OSSCredentialProvider credentialProvider = generateOSSCredentialProvider(accessKeyId, accessKeySecret,securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(10); // 失败后最大重试次数，10次
        if (oss == null) {
            oss = new OSSClient(context,endPoint,credentialProvider, conf);
        } else {
            oss.updateCredentialProvider(credentialProvider);
        }
        // Turns on SDK logging each time the client is initialised.
        OSSLog.enableLog(); // 开启OSS日志
    }

    private int ossUploadProgress = 0;
    /**
     * True after the latest upload failed; reset when an upload starts and when it succeeds.
     */
    private boolean isUploadFailure = false;
    public OSSAsyncTask ossResumeAsyncTask;

    @Override
    public int getOssUploadProgress() {
        return ossUploadProgress;
    }

    @Override
    public boolean ossUploadIsFailure(){
        return isUploadFailure;
    }

    @Override
    public void cancelTask(){
        // Cancels only a live, not yet cancelled task. Because the request was set to delete its
        // upload on cancelling, the checkpoint is discarded and the next upload starts fresh.
        if (ossResumeAsyncTask != null) {
            if (!ossResumeAsyncTask.isCanceled()) {
                ossResumeAsyncTask.cancel();
            }
        }
    }
}

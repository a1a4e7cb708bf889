/*
 * Process-wide facade over a single upload backend, created as AliOssUploadImpl. resumeUpload
 * forwards the request and wraps the caller's callback so that progress percentages and failure
 * details are recorded in two maps keyed by authId/version. Callers later read these with
 * getOssUploadProgress and getUploadFailureMap, and clearData empties both maps. The cancel,
 * support and failure checks delegate straight to the backend.
 */
package com.galdarix.hfapp.ability.ossupload;

import android.content.Context;

import com.galdarix.hfapp.ability.ossupload.impl.AliOssUploadImpl;
import com.galdarix.hfapp.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class OssUploadManager {

    private HFOSSUploadAbilityInterface hfossUploadAbilityInterface;
    private final static AtomicReference<OssUploadManager> instance = new AtomicReference<>();
    /**
     * Maps an authId/version key to an Integer percent.
     */
    private Map progressMap;
    /**
     * Maps an authId/version key to a map holding domain, code and message.
     */
    private Map uploadFailure;

    private OssUploadManager(){
        this.hfossUploadAbilityInterface = new AliOssUploadImpl();
        this.progressMap = new HashMap();
        this.uploadFailure = new HashMap();
    }

    /**
     * Creates the instance lazily under the class lock, using double-checked access on the
     * AtomicReference so that every caller gets the same instance.
     */
    public static OssUploadManager getInstance() {
        if(instance.get() == null){
            synchronized (OssUploadManager.class){
                if (instance.get() == null) {
                    instance.set(new OssUploadManager());
                }
            }
        }
        return instance.get();
    }

    public void resumeUpload(Context context,
                             String authId,
                             String version,
                             String endpoint,
                             String accessKeyId,
                             String accessKeySecret,
                             String securityToken,
                             String bucketname,
                             String ossUploadPath,
                             String localFilePath,
                             HFOSSUploadCallback  ossUpFileFromAppletCallBack){
        // The tracking key is authId + "/" + version, for example "a1/2". The backend receives
        // ossUploadPath as its object path, not this key.
        String mossUploadPathNoSuffix = authId + "/" + version;
        hfossUploadAbilityInterface.resumableUpload(context,
                endpoint, accessKeyId, accessKeySecret, securityToken, bucketname,
                ossUploadPath, localFilePath, new HFOSSUploadCallback() {
                    @Override
                    public void uploadSuccess() {
                        ossUpFileFromAppletCallBack.uploadSuccess();
                        // On success, any earlier failure entry for the key is removed so that a
                        // retry clears a stale error; the progress entry is kept.
                        if (uploadFailure.containsKey(mossUploadPathNoSuffix)) {
                            uploadFailure.remove(mossUploadPathNoSuffix);
                        }
                    }

                    @Override
                    public void uploadFailure(String domain, String errorMsg, Integer code) {
                        String failMessage = domain + errorMsg + code;
                        //失败反馈，map
                        Map failureMap = new HashMap();
                        failureMap.put("domain", domain);
                        // The stored "code" is always 1; the real code appears only inside the
                        // message. For example, domain "net", errorMsg "timeout" and code 500 give
                        // the message "nettimeout500".
                        failureMap.put("code", 1);
                        failureMap.put("message", failMessage);
                        uploadFailure.put(mossUploadPathNoSuffix, failureMap);
                        ossUpFileFromAppletCallBack.uploadFailure(domain, errorMsg, code);
                    }

                    @Override
                    public void uploadProgress(long currentSize, long totalSize) {
                        // Zero sizes are skipped so that Util.getPercent never gets a zero total.
                        // Progress is recorded here only and is not passed on to the caller's
                        // callback.
                        if (currentSize > 0 && totalSize > 0) {
                            int percent = Util.getPercent(currentSize, totalSize);
                            setOSSUploadProgress(mossUploadPathNoSuffix, percent);
                        }
                    }
                });
    }

    public void cancelOssTask(){
        hfossUploadAbilityInterface.cancelTask();
    }

    public void clearData() {
        uploadFailure.clear();
        progressMap.clear();
    }

    public boolean checkIsSupportUpload(){
        return hfossUploadAbilityInterface.checkIsSupportUpload();
    }

    public boolean checkOssUploadIsFailure() {
        return hfossUploadAbilityInterface.ossUploadIsFailure();
    }

    public void setOSSUploadProgress(String osspath, int percent) {
        progressMap.put(osspath, percent);
    }

    /**
     * Returns null when no failure has been recorded for the path.
     */
    public synchronized Map getUploadFailureMap(String path){
        if (uploadFailure.size() > 0) {
            if (uploadFailure.containsKey(path)) {
                return (Map) uploadFailure.get(path);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getOssUploadProgress(String path) {
        if (progressMap == null) {
            return 0;
        }
        if (progressMap.containsKey(path)) {
            // The cast unboxes the Integer that setOSSUploadProgress stored; an unknown path
            // yields 0.
            return  (int) progressMap.get(path);
        } else {
            return 0;
        }
    }

}

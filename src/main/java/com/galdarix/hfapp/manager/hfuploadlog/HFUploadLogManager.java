/*
 * Batches log entries and sends them to the server in the background. writeLog adds an entry to a
 * thread-safe queue and, unless an upload is already pending, schedules one run on a single-thread
 * scheduler after taskDelayExecutionTime seconds. That run drains the queued entries into one
 * request, clears the pending flag, and posts the batch through NetManager. Entries written during
 * the delay join the same batch. A 401, whether from the HTTP layer or in the response body, logs
 * the user out.
 */
package com.galdarix.hfapp.manager.hfuploadlog;

import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.UploadActivityLogResponse;
import com.galdarix.hfapp.bean.UploadLogRequestEntity;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.utils.login.LoginUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

public class HFUploadLogManager {

    public static volatile AtomicReference<HFUploadLogManager> instance = new AtomicReference();
    /**
     * True from the moment an upload is scheduled until its run has drained the queue; it gates
     * createUploadTask so that only one run is pending at a time.
     */
    private AtomicBoolean isTaskRunning = new AtomicBoolean(false);
    /**
     * One worker thread, so scheduled uploads run one after another.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    private Queue<Map<String, Object>> logDataQueue = new ConcurrentLinkedQueue<>();
    /**
     * Delay in seconds before a scheduled upload runs; initConfig changes it only for uploads
     * scheduled after the call.
     */
    private int taskDelayExecutionTime = 2;

    public static HFUploadLogManager getInstance() {
        if (instance.get() == null) {
            synchronized (HFUploadLogManager.class) {
                if (instance.get() == null) {
                    instance.set(new HFUploadLogManager());
                }
            }
        }
        return instance.get();
    }

    public void initConfig(int taskDelayExecutionTimeArg) {
        this.taskDelayExecutionTime = taskDelayExecutionTimeArg;
    }

    private void pushLog(Map<String, Object> logDataArg) {
        logDataQueue.offer(logDataArg);
    }

    private Map<String, Object> popLog() {
        return logDataQueue.poll();
    }

    /**
     * Empties the queue into a new list in arrival order; the null check covers a poll that finds
     * the queue already emptied by another thread after isEmpty returned false.
     */
    public List<Map<String, Object>> getLogsAsList() {
        List<Map<String, Object>> uploadDataArray = new ArrayList<>();
        while (!logDataQueue.isEmpty()) {
            Map<String, Object> data = popLog();
            if (data == null) {
                continue;
            }
            uploadDataArray.add(data);
        }
        return uploadDataArray;
    }

    public void writeLog(Map<String, Object> logDataArg) {
        if (logDataArg == null) {
            return;
        }

        pushLog(logDataArg);
        createUploadTask();
    }

    private boolean checkUploadTaskState() {
        return isTaskRunning.get();
    }

    /**
     * Synchronized so two concurrent writers cannot both see the flag as false and schedule two
     * runs.
     */
    private synchronized void createUploadTask() {
        if (checkUploadTaskState()) {
            return;
        }

        isTaskRunning.set(true);

        Runnable uploadTask = () -> {
            uploadLogToServer();
        };
        scheduledExecutorService.schedule(uploadTask, this.taskDelayExecutionTime, TimeUnit
                .SECONDS);
    }

    private void uploadLogToServer() {
        // An empty queue at run time only clears the flag, so the next writeLog can schedule
        // again.
        if (logDataQueue.size() == 0) {
            isTaskRunning.set(false);
            return;
        }
        NetManager netManager = NetManager.getNetManager();
        List<Map<String, Object>> uploadLogData = getLogsAsList();
        // Cleared after draining, so a log written from here on starts a fresh delayed upload
        // instead of waiting on this one.
        isTaskRunning.set(false);
        UploadLogRequestEntity uploadLogReqEntity = new UploadLogRequestEntity();
        uploadLogReqEntity.setActivityLogsVoList(uploadLogData);

        // 1112 is passed back as whichApi; neither callback checks it.
        netManager.method(netManager.getNetService().uploadAPPLogs(uploadLogReqEntity),
                new ICommonView() {

                    @Override
                    public void onError(int whichApi, Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException httpError = (HttpException) e;
                            if (httpError.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                LoginUtil.loginOut(ActivityAppManager.getInstance()
                                        .getCurrentActivity());
                            }
                        }
                    }

                    @Override
                    public void onResponse(int whichApi, Object[] t) {
                        // Takes the first result element as the upload response; a body code of
                        // 401 is handled the same as an HTTP 401.
                        UploadActivityLogResponse responseData = (UploadActivityLogResponse) t[0];
                        if (responseData.getCode() == 401) {
                            LoginUtil.loginOut(ActivityAppManager.getInstance()
                                    .getCurrentActivity());
                        }
                    }
                }, 1112);
    }

}

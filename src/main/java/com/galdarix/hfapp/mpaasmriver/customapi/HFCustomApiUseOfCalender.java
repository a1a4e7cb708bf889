/*
 * Lets mini-program JavaScript check calendar permission and add, delete or change calendar events
 * through a bridge extension. Each public action posts a Runnable to the UI executor, which asks
 * PermissionUtils for calendar permission on the bound activity. Only inside that permission
 * callback does the action either report the permission state or call a private helper of the same
 * name. Each helper checks the request JSON and hands it to CalendarReminderUtils. A helper's
 * boolean result is mapped to code 1 or 0 with a message through createBackResult. A change is
 * sent to the same addCalendarEvent helper as an add, with the old event's title and start date
 * filled in. The class keeps no fields.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.utils.CalendarReminderUtils;
import com.galdarix.hfapp.utils.PermissionUtils;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 *处理service提供的日历方法
 * */
public class HFCustomApiUseOfCalender extends SimpleBridgeExtension {

    /**
     * 注意：方法使用 @BindingNode 注释，参数里顺序可以随意的调用，都可以无序的进行调用/
     * <p>
     */


    /**
     * 检查日历权限
     * <p>
     * */
    @ActionFilter
    public void chackCalenderAuth(@BindingCallback BridgeCallback callback, @BindingId String id,
                                  @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                  @BindingApiContext final ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                  @BindingRequest JSONObject params) {
        // The permission request starts from the UI executor, because it is handed the activity
        // from apiContext.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is returned to the caller until this listener runs, so every reply
                // depends on the permission request finishing.
                PermissionUtils.requestCalendarPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String msg, Map content) {
                        JSONObject permissionContent = new JSONObject();
                        // Both branches reply with code 1, so the caller must read permissionState
                        // (1 granted, 0 not) to learn the outcome. A denial is reported as a
                        // successful check, not as an error.
                        if(isSuccess) {
                            permissionContent.put("permissionState",1);
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,permissionContent,"允许访问"));
                        } else {
                            permissionContent.put("permissionState",0);
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,permissionContent,msg));
                        }
                    }
                });
            }
        });
    }


    /**
     * 增加日历事件
     * <p>
     */
    @ActionFilter
    public void addCalenderEvent(@BindingCallback BridgeCallback callback, @BindingId String id,
                                 @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                 @BindingApiContext final ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                 @BindingRequest final JSONObject params) {

        // As with the permission check, the work runs only after permission is granted, so no
        // calendar access is tried without it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.requestCalendarPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String msg, Map content) {
                        if(isSuccess) {
                            // The helper runs inside the permission callback. A false result from
                            // it covers both missing fields and a refusal by
                            // CalendarReminderUtils, and both give the same reply.
                            boolean result = addCalenderEvent(params,apiContext.getActivity());
                            if(result) {
                                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,null,"日程添加成功"));
                            }else {
                                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,"增加日程失败"));
                            }
                        }else {
                            // A permission failure passes PermissionUtils' own message through
                            // with code 0.
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,msg));
                        }
                    }
                });
            }
        });
    }



    /**
     * Returns false without touching the calendar when params is null or any of title, location,
     * startDate, endDate or recurrenceEndDate is missing or empty. notes, alarms and
     * recurrenceRules are optional and may be passed on as null. The final two arguments are empty
     * strings, which separates an add from the change path below.
     */
    private boolean addCalenderEvent(JSONObject params,Activity mActivity) {
        if (params == null) {
            return false;
        }
        String title =params.getString("title");
        String location =params.getString("location");
        String startDate =params.getString("startDate");
        String endDate =params.getString("endDate");
        JSONArray recurrenceRules =params.getJSONArray("recurrenceRules");
        String recurrenceStartDate =params.getString("recurrenceStartDate");
        String notes =params.getString("notes");
        String recurrenceEndDate =params.getString("recurrenceEndDate");
        Integer allDay =params.getInteger("allDay");
        // A missing "allDay" defaults to 0. Otherwise the given integer is passed on, so
        // {"allDay":1} gives 1.
        int newallDay =allDay!=null?allDay:0;
        JSONArray alarms =params.getJSONArray("alarms");
        // Every listed field must be non-empty. A request with only title and startDate, for
        // example, fails here and returns false.
        if (StringUtils.isNotEmpty(title)&&
                StringUtils.isNotEmpty(location)&&
                StringUtils.isNotEmpty(startDate)&&
                StringUtils.isNotEmpty(endDate)&&
                StringUtils.isNotEmpty(recurrenceEndDate)) {

            // Dates arrive as numeric strings, e.g. "1700000000000" becomes 1700000000000L. A
            // non-numeric string such as "abc" makes this return false.
            try {
                return CalendarReminderUtils.addCalendarEvent(mActivity, title, notes, location, Long.valueOf(startDate),
                        Long.valueOf(endDate),Long.valueOf(recurrenceEndDate), newallDay, alarms,recurrenceRules,"","");
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * 删除日历
     * <p>
     */
    @ActionFilter
    public void delCalenderEvent(@BindingCallback BridgeCallback callback, @BindingId String id,
                                 @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                 @BindingApiContext final ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                 @BindingRequest final JSONObject params) {
        // Deletion follows the same order as addition: UI executor, then the permission request,
        // then the helper, then the reply.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.requestCalendarPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String msg, Map content) {
                        if(isSuccess) {
                            // As in the add path, false here means either that title or startDate
                            // was missing or that CalendarReminderUtils reported failure.
                            boolean result = delCalenderEvent(params,apiContext.getActivity());
                            if(result) {
                                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,null,"日程删除成功"));
                            }else {
                                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,"删除日程失败"));
                            }
                        }else {
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,msg));
                        }
                    }
                });
            }
        });
    }



    /**
     * Only title and startDate are needed, and both must be non-empty. Unlike the add path,
     * startDate is passed as the raw string and is not parsed to a long here, so no
     * NumberFormatException can arise in this method.
     */
    private boolean delCalenderEvent(JSONObject params,Activity mActivity) {
        if (params == null) {
            return false;
        }
        String title =params.getString("title");
        String startDate =params.getString("startDate");
        if (StringUtils.isNotEmpty(title)&&
                StringUtils.isNotEmpty(startDate)) {
            return CalendarReminderUtils.deleteCalendarEvent(mActivity, title,startDate);
        }
        return false;
    }



    /**
     * 更改日历
     * <p>
     */
    @ActionFilter
    public void changeCalenderEvent(@BindingCallback BridgeCallback callback, @BindingId String id,
                                    @BindingNode(App.class) App app, @BindingNode(Page.class) Page page,
                                    @BindingApiContext final ApiContext apiContext, @BindingExecutor(ExecutorType.UI) Executor executor,
                                    @BindingRequest final JSONObject params) {
        // Changing an event follows the same executor, permission and reply order as adding and
        // deleting.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.requestCalendarPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean isSuccess, String msg, Map content) {
                        if(isSuccess) {
                            boolean result = changeCalenderEvent(params,apiContext.getActivity());
                            if(result) {
                                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1,null,"日程更改成功"));
                            }else {
                                callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,"更改日程失败"));
                            }
                        }else {
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,null,msg));
                        }
                    }
                });
            }
        });

    }


    /**
     * Expects params shaped as {"old":{"title","startDate"},"new":{...}}. A missing params, "old"
     * or "new" object returns false at once. From "old", only title and startDate are read, and
     * they identify the event being replaced.
     */
    private boolean changeCalenderEvent(JSONObject params,Activity mActivity) {
        if (params==null) {
            return false;
        }
        JSONObject oldParams =params.getJSONObject("old");
        if (oldParams==null) {
            return false;
        }
        JSONObject newParams =params.getJSONObject("new");
        if (newParams==null) {
            return false;
        }
        String oldTitle =oldParams.getString("title");
        String oldStartDate =oldParams.getString("startDate");

        String newTitle =newParams.getString("title");
        String newNotes =newParams.getString("notes");
        String newLocation =newParams.getString("location");
        String newStartDate =newParams.getString("startDate");
        String newEndDate =newParams.getString("endDate");
        String newRecurrenceStartDate =newParams.getString("recurrenceStartDate");
        String newRecurrenceEndDate =newParams.getString("recurrenceEndDate");

        // A missing "allDay" in the new object defaults to 0, as in the add path.
        Integer allDay =newParams.getInteger("allDay");
        int newallDay =allDay!=null?allDay:0;

        JSONArray alarms =newParams.getJSONArray("alarms");
        JSONArray recurrenceRules =newParams.getJSONArray("recurrenceRules");
        // The new title, startDate, endDate and recurrenceEndDate must be non-empty, and so must
        // the old title and startDate. The new notes, location, alarms and recurrenceRules are
        // optional here, whereas an add also requires location.
        if (StringUtils.isNotEmpty(newTitle)&&
                StringUtils.isNotEmpty(newStartDate)&&
                StringUtils.isNotEmpty(newEndDate)&&
                StringUtils.isNotEmpty(newRecurrenceEndDate)&&
                StringUtils.isNotEmpty(oldTitle)&&
                StringUtils.isNotEmpty(oldStartDate)) {
            // This is the same helper the add path uses. Here the final two arguments carry the
            // old event's title and start date. The new date strings are parsed as in
            // addCalenderEvent, and non-numeric input likewise returns false.
            try {
                return CalendarReminderUtils.addCalendarEvent(mActivity, newTitle, newNotes, newLocation,
                        Long.valueOf(newStartDate),
                        Long.valueOf(newEndDate),
                        Long.valueOf(newRecurrenceEndDate), newallDay, alarms,recurrenceRules,oldTitle,oldStartDate);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }


}

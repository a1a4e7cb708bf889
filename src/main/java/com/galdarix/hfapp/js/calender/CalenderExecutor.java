/*
 * Handles the page's calendar bridge calls: adding, deleting and changing events, and reporting
 * calendar permission. Every action first asks PermissionUtils for calendar permission on the
 * event's activity, and the real work runs inside that callback, so the reply is sent from the
 * callback rather than before this method returns. On a grant, the add, delete and change helpers
 * read the JSON params, call CalendarReminderUtils and reply with result_code 1 or 0;
 * getReturnResult builds the same {result_code, content, msg} envelope for permission failures.
 */
package com.galdarix.hfapp.js.calender;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.CalendarReminderUtils;
import com.galdarix.hfapp.utils.PermissionUtils;

import java.util.Map;

/**
 * 日历相关
 */
public class CalenderExecutor implements JSCommandExecutor {
    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext mContext) {
        calenderFun(event, mContext);
        // Always returns true, including for unrecognised actions, which get no reply.
        return true;
    }


    /**
     * 日历相关的操作
     */
    private void calenderFun(H5Event event, H5BridgeContext mContext) {
        String action = event.getAction();
        if ("addCalenderEvent".equalsIgnoreCase(action)) {   //增加日历日程

            // The cast requires the hosting activity to be a FragmentActivity; any other type
            // throws ClassCastException before permission is requested. On denial the page gets
            // result_code 0 with the failure text from PermissionUtils.
            PermissionUtils.requestCalendarPermission((FragmentActivity) event.getActivity(), new CallbackListener() {
                @Override
                public void completeCallback(boolean isSuccess, String failStr, Map failMsg) {
                    if (isSuccess) {
                        addCalenderEvent(mContext, true, event);
                    } else {
                        mContext.sendBridgeResult(getReturnResult(0, null, failStr));
                    }
                }
            });
        } else if ("delCalenderEvent".equalsIgnoreCase(action)) {     //删除日历事件
            // Same permission-first flow as add; on a grant the delete helper sends the reply.
            PermissionUtils.requestCalendarPermission((FragmentActivity) event.getActivity(), new CallbackListener() {
                @Override
                public void completeCallback(boolean isSuccess, String failStr, Map failMsg) {
                    if (isSuccess) {
                        delCalenderEvent(mContext, true, event);
                    } else {
                        mContext.sendBridgeResult(getReturnResult(0, null, failStr));
                    }
                }
            });
        } else if ("changeCalenderEvent".equalsIgnoreCase(action)) {    //修改日历事件
            PermissionUtils.requestCalendarPermission((FragmentActivity) event.getActivity(), new CallbackListener() {
                @Override
                public void completeCallback(boolean isSuccess, String failStr, Map failMsg) {
                    if (isSuccess) {
                        changeCalenderEvent(mContext, true, event);
                    } else {

                        mContext.sendBridgeResult(getReturnResult(0, null, failStr));
                    }
                }
            });
        } else if ("chackCalenderAuth".equalsIgnoreCase(action)) {       //检查日历权限
            // Unlike the other actions, both outcomes reply with result_code 1, since the call
            // itself completed; the permission answer is carried in content.permissionState, 1 for
            // granted or 0 for denied.
            PermissionUtils.requestCalendarPermission((FragmentActivity) event.getActivity(), new CallbackListener() {
                @Override
                public void completeCallback(boolean isSuccess, String failStr, Map failMsg) {
                    JSONObject content = new JSONObject();
                    if (isSuccess) {
                        content.put("permissionState", 1);
                        mContext.sendBridgeResult(getReturnResult(1, content, "允许访问"));
                    } else {
                        content.put("permissionState", 0);
                        mContext.sendBridgeResult(getReturnResult(1, content, failStr));
                    }

                }
            });
        }
    }


    /**
     * 获得返回内容
     */
    private JSONObject getReturnResult(int resultCode, JSONObject content, String msg) {
        // A null content is replaced by an empty object so the page always finds a content field,
        // e.g. getReturnResult(0, null, msg) yields {result_code:0, content:{}, msg}.
        JSONObject returnResult = new JSONObject();
        returnResult.put("result_code", resultCode);   //接口是否访问成功完成
        if (content == null) {
            content = new JSONObject();
            returnResult.put("content", content);
        } else {

            returnResult.put("content", content);
        }
        returnResult.put("msg", msg);
        return returnResult;
    }

    @Override
    public void onRelease() {

    }

    /**
     * 增加日历事件
     */
    private void addCalenderEvent(H5BridgeContext mContext, boolean state, H5Event event) {
        // Missing params reply with failure at once instead of reading fields from null.
        JSONObject jsParams = event.getParam();
        if (jsParams == null) {
            JSONObject jsResultData = new JSONObject();
            jsResultData.put("result_code", 0);
            jsResultData.put("content", new JSONObject());
            jsResultData.put("msg", "增加日程失败");
            mContext.sendBridgeResult(jsResultData);
            return;
        }
        String title = jsParams.getString("title");
        String notes = jsParams.getString("notes");
        String location = jsParams.getString("location");
        String startDate = jsParams.getString("startDate");
        String endDate = jsParams.getString("endDate");
        String recurrenceStartDateStr = jsParams.getString("recurrenceStartDate");
        String recurrenceEndDateStr = jsParams.getString("recurrenceEndDate");
        // A missing allDay defaults to 0; a present one, e.g. 1, is passed through unchanged.
        int allDay = jsParams.getInteger("allDay") == null ? 0 : jsParams.getInteger("allDay");
        JSONArray alarmsStr = jsParams.getJSONArray("alarms");
        //重复规则
        JSONArray recurrenceRulesStr = jsParams.getJSONArray("recurrenceRules");
        boolean status = false;
        // Every caller in this class passes true, and only after permission was granted. Title,
        // location, start and end are required; any empty one skips the insert, so status stays
        // false and the failure reply is sent.
        if (state) {    //表示都有权限
            //存入数据库
            if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(location) && StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate)) {
                // Start and end must be strings of decimal digits, since Long.valueOf throws
                // NumberFormatException otherwise and no reply is sent. An empty recurrenceEndDate
                // becomes 0; the two trailing empty strings take the place of the old title and
                // start date that changeCalenderEvent passes.
                status = CalendarReminderUtils.addCalendarEvent(event.getActivity(), title, notes, location, Long.valueOf(startDate), Long.valueOf(endDate),
                        StringUtils.isNotEmpty(recurrenceEndDateStr) ? Long.valueOf(recurrenceEndDateStr) : 0, allDay, alarmsStr, recurrenceRulesStr, "", "");
            }

        }
        JSONObject resultJson = new JSONObject();
        // The reply reports only whether CalendarReminderUtils returned true; content is always
        // empty.
        if (status) {
            resultJson.put("result_code", 1);
            resultJson.put("content", new JSONObject());
            resultJson.put("msg", "日程添加成功");
        } else {
            resultJson.put("result_code", 0);
            resultJson.put("content", new JSONObject());
            resultJson.put("msg", "增加日程失败");
        }
        mContext.sendBridgeResult(resultJson);
    }


    /**
     * 删除日历事件
     */
    private void delCalenderEvent(H5BridgeContext mContext, boolean state, H5Event event) {
        JSONObject jsParams = event.getParam();
        // Missing params get the delete failure message without calling CalendarReminderUtils.
        if (jsParams == null) {
            JSONObject jsResultData = new JSONObject();
            jsResultData.put("result_code", 0);
            jsResultData.put("content", new JSONObject());
            jsResultData.put("msg", "删除日程失败");
            mContext.sendBridgeResult(jsResultData);
            return;
        }

        // Deletion is keyed by title and startDate, both required; startDate is passed on as the
        // raw string, not parsed to a number as in the add path.
        String title = jsParams.getString("title");
        String startDate = jsParams.getString("startDate");
        boolean status = false;
        if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(startDate)) {
            if (state) {    //表示都有权限
                status = CalendarReminderUtils.deleteCalendarEvent(event.getActivity(), title, startDate);
            }
        }
        JSONObject resultJson = new JSONObject();
        if (status) {
            resultJson.put("result_code", 1);
            resultJson.put("content", new JSONObject());
            resultJson.put("msg", "日程删除成功");
        } else {
            resultJson.put("result_code", 0);
            resultJson.put("content", new JSONObject());
            resultJson.put("msg", "删除日程失败");
        }
        mContext.sendBridgeResult(resultJson);
    }


    /**
     * 更改日历事件
     */
    private void changeCalenderEvent(H5BridgeContext mContext, boolean state, H5Event event) {
        // Like add and delete, missing params, a missing "old" or a missing "new" reply with
        // failure.
        JSONObject jsParams = event.getParam();
        if (jsParams == null) {
            mContext.sendBridgeResult(getReturnResult(0, null, "更改日程失败"));
            return;
        }
        JSONObject oldEvent = jsParams.getJSONObject("old");
        if (oldEvent == null) {
            mContext.sendBridgeResult(getReturnResult(0, null, "更改日程失败"));
            return;
        }
        JSONObject newEvent = jsParams.getJSONObject("new");
        if (newEvent == null) {
            mContext.sendBridgeResult(getReturnResult(0, null, "更改日程失败"));
            return;
        }
        // old supplies only the title and start date that go in as the last two arguments below;
        // new carries the full event fields in the same shape as an add request.
        String oldtitle = oldEvent.getString("title");
        String oldstartDate = oldEvent.getString("startDate");

        String title = newEvent.getString("title");
        String notes = newEvent.getString("notes");
        String location = newEvent.getString("location");
        String startDate = newEvent.getString("startDate");
        String endDate = newEvent.getString("endDate");
        String recurrenceStartDateStr = newEvent.getString("recurrenceStartDate");
        String recurrenceEndDateStr = newEvent.getString("recurrenceEndDate");
        Integer allDay = newEvent.getInteger("allDay");
        // allDay is read once into a boxed Integer and unboxed only after the null check, e.g. a
        // missing value gives 0.
        int allDayValue = allDay == null ? 0 : allDay;

        JSONArray alarmsStr = newEvent.getJSONArray("alarms");
        //重复规则
        JSONArray recurrenceRulesStr = newEvent.getJSONArray("recurrenceRules");
        boolean status = false;

        // The required set differs from add: recurrenceEndDate and both old fields must be
        // non-empty, while location may be empty here.
        if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate) && StringUtils.isNotEmpty(recurrenceEndDateStr)
                && StringUtils.isNotEmpty(oldtitle) && StringUtils.isNotEmpty(oldstartDate)) {
            if (state) {    //表示都有权限
                //存入数据库
                status = CalendarReminderUtils.addCalendarEvent(event.getActivity(), title, notes, location, Long.valueOf(startDate), Long.valueOf(endDate),
                        Long.valueOf(recurrenceEndDateStr), allDayValue, alarmsStr, recurrenceRulesStr, oldtitle, oldstartDate);

            }
        }

        JSONObject resultJson = new JSONObject();
        // Same envelope as add, with result_code 1 only when addCalendarEvent returned true.
        if (status) {

            resultJson.put("result_code", 1);
            resultJson.put("content", new JSONObject());
            resultJson.put("msg", "日程修改成功");
        } else {
            resultJson.put("result_code", 0);
            resultJson.put("content", new JSONObject());
            resultJson.put("msg", "更改日程失败");
        }
        mContext.sendBridgeResult(resultJson);
    }
}

/*
 * Writes reminders into the Android calendar provider through its content URIs. It finds or
 * creates a writable calendar, inserts events carrying an RRULE recurrence string plus reminder
 * rows, and deletes events by title and start. Both addCalendarEvent overloads first get a
 * calendar id from checkAndAddCalendarAccount, then call an initAdd overload that inserts the
 * event and then reminders keyed by the new event id. The Activity path turns a JSON rule object
 * into RRULE parts kept in static fields, and its initAdd appends the static untilRule, so those
 * fields must be set before it runs. They are shared by every caller, as are the static result
 * flags.
 */
package com.galdarix.hfapp.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 描述：日历提醒工具类
 */
public class CalendarReminderUtils {

    /**
     * These values name the calendar that addCalendarAccount creates, and the account name also
     * fills OWNER_ACCOUNT and the sync-adapter query parameters.
     */
    private static String CALENDARS_NAME = "examplecorp";
    private static String CALENDARS_ACCOUNT_NAME = "examplecorp@examplecorp.example";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.examplecorp";
    private static String CALENDARS_DISPLAY_NAME = "海融云服";

    /**
     * Provider URIs for the calendars, events and reminders tables; the Context initAdd reaches
     * the same events and reminders tables through the CalendarContract CONTENT_URI constants.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";


    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
     * @param context
     * @return    获取日历账户的id
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // Looking up first lets repeated calls reuse an existing writable calendar instead of
        // adding a new one each time.
        int oldId = checkCalendarAccount(context);//检查是否存在日历账户
        if( oldId >= 0 ){
            return oldId;
        } else {
            long addId = addCalendarAccount(context);//不存在创建日历账户
            if (addId >= 0) {
                // The insert's own id is not returned; a fresh query is run instead, which yields
                // the first writable calendar listed and may therefore belong to another account.
                return checkCalendarAccount(context);//再查询是否已经存在日历账户
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     * @param context
     * @return
     */
    private static int checkCalendarAccount(Context context){
        // Only calendars the app can write to are selected, with no sort order. The id returned is
        // whichever writable calendar the provider lists first, from any account, not only the one
        // added by addCalendarAccount.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        try{
            if ( null== cursor){//查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                // The query uses a null projection, so the _ID column is found by name.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     * @param context
     * @return
     */
    public static long addCalendarAccount(Context context){
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access ranks above CAL_ACCESS_CONTRIBUTOR, so the new calendar passes the >=
        // filter in checkCalendarAccount and is found by the re-query.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The provider accepts new calendar rows only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER=true together with the account name and type that the row must
        // match.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing number of the returned row URI, so a URI ending in
        // /calendars/7 gives 7; a refused insert returns null and gives -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件
     * @param context  App上下文
     * @param title  事件标题
     * @param description  事件描述
     * @param eventLocation 事件地点
     * @param startMillis  事件开始时间
     * @param endMillis  重复结束时间
     * @param advanceTime  提前提醒分钟数
     * @return 成功失败 true false
     */
    public static boolean addCalendarEvent(Context context, String title, String description, String eventLocation,
                                           String startMillis, String endMillis, int advanceTime){
        if (context == null) {
            return false;
        }
        // 先检查是否已有日历账户，没有则需添加账户，再添加事件
        int calId = checkAndAddCalendarAccount(context); //获取日历账户的id
        // Both times arrive as text and are converted by TimeUtils.getTimestamp; endMillis is the
        // end of the repetition, not of a single occurrence.
        Long startTime = TimeUtils.getTimestamp(startMillis);
        // Each occurrence lasts a fixed ten minutes: 10 * 60 * 1000 = 600000 ms after the start.
        long endTime = startTime + 10 * 60 * 1000;
        Long repeatEndTime = TimeUtils.getTimestamp(endMillis);

        if (calId < 0) {
            return false;
        }
        // 获取日期
        String lastDay = startMillis.substring(8,10);
        // Characters 8 and 9 of startMillis are taken as the two-digit day of month, as in a
        // yyyy-MM-dd text, and a shorter string throws StringIndexOutOfBoundsException. Days other
        // than 28 to 31 use the default branch and repeat monthly on the start's day.
        switch (lastDay) {
            default:
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY",advanceTime);
                break;
            // A day of 28, 29 or 30 becomes two events. The first repeats monthly in every month
            // except February, on the start's day. The second falls on February's last day. The
            // returned flag comes from the second insert only.
            case "28":
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTH=1,3,4,5,6,7,8,9,10,11,12", advanceTime);
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTH=2;BYMONTHDAY=-1",advanceTime);
                break;
            case "29":
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTH=1,3,4,5,6,7,8,9,10,11,12",advanceTime);
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTH=2;BYMONTHDAY=-1",advanceTime);
                break;
            case "30":
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTH=1,3,4,5,6,7,8,9,10,11,12",advanceTime);
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTH=2;BYMONTHDAY=-1",advanceTime);
                break;
            // BYMONTHDAY=-1 picks each month's last day, so a start on the 31st lands on the 30th
            // in 30-day months and at the end of February.
            case "31":
                whether_add_succeed = initAdd(context, title, description,
                        calId, eventLocation, startTime, endTime,repeatEndTime,
                        "FREQ=MONTHLY;BYMONTHDAY=-1",advanceTime);
                break;
        }
        // Returns the static flag last written by initAdd.
        return whether_add_succeed;
    }

    /**
     * These fields are class-wide and keep their values between calls. The Activity overload
     * resets bymonthDay, bymonth, byDay and untilRule on every call; the others change only when a
     * rule object is read.
     */
    private static String bymonthDay = "";   // 生成数据中的日期
    private static boolean whether_update_succeed;
    private static String recurrenceFrequency="";   // 生成数据的循环规则
    private static String byDay ="";                // 生成数据周的数组
    private static String bymonth = "";             // 生成数据的月份数组
    private static String untilRule = "";           // 生成数据的重复结束时间
    private static JSONObject rrule;               // 生成数据日历类型对象
    private static int interval;                     // 生成数据间天数
    private static JSONArray days;                 // 生成数据日的数组
    private static JSONArray weeks;                 // 生成数据周的数组
    private static JSONArray months;                // 生成数据月的数组

    // 生成数据推送至日历
    private static boolean initAdd(Activity activity,int calId,String title,String description, String eventLocation,
                                   long start, long end,int hasAlarm, JSONArray reminders,String rrules,
                                   String old_title,String old_date){
        // Writes one event with the given RRULE and one reminder row per reminder entry, or a
        // single row when there are none. When both old_title and
        // old_date are non-empty, the matching old event is deleted first, so an edit replaces it
        // instead of duplicating it.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID,calId); // 插入账户的id
        values.put(CalendarContract.Events.TITLE,title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // Each event must carry an EVENT_TIMEZONE; all events here are stored in Asia/Shanghai
        // whatever the device zone is.
        values.put(CalendarContract.Events.EVENT_TIMEZONE,"Asia/Shanghai");
        // untilRule is read from the static field, so the caller must set it before this call; an
        // empty rrules stays empty, which gives a one-off event with no UNTIL part.
        values.put(CalendarContract.Events.RRULE, StringUtils.isNotEmpty(rrules) ? rrules + untilRule : rrules);

        if((StringUtils.isNotEmpty(old_title))&&(StringUtils.isNotEmpty(old_date))){
            deleteCalendarEvent(activity,old_title,old_date);
        }
        // 推送至日历
        Uri insert = activity.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), values);
        // Without an event row there is no id to key reminders to, so none are written.
        if (insert == null) {
            return false;
        }
        // 提醒事件
        ContentValues value = new ContentValues();
        // 事件的id
        value.put(CalendarContract.Reminders.EVENT_ID,ContentUris.parseId(insert));
        value.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // With no reminder entries, a single reminder row is still inserted that has EVENT_ID and
        // METHOD but no MINUTES.
        if((reminders!=null)&&(reminders.size() > 0))
            for(int i=0;i<reminders.size();i++) {
                // Entries are divided by 60 with integer division, so they are taken as seconds:
                // 900 gives 15 minutes and 90 gives 1. The same ContentValues is reused, and only
                // MINUTES changes from row to row.
                value.put(CalendarContract.Reminders.MINUTES, reminders.getInteger(i) / 60);
                activity.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), value);
            }
        else
            activity.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), value);

        // The result reflects only the event insert; the reminder inserts are not checked.
        return null != insert;
    }
     // 新增日历事件（可以单个新增日历事件，也可以周期性增加日历提醒）
    public static boolean addCalendarEvent(Activity activity,String title,String description, String eventLocation,
                                    long startTimes, long endTimes,long allHasAlarmTimes,int hasAlarm,
                                    JSONArray reminders, JSONArray recurrenceRules,
                                    String old_title, String old_date){
        // Adds a single event, or a repeating one when recurrenceRules is given. Only the first
        // rule object is read, using the keys recurrenceFrequency, interval, days, weeks and
        // months. recurrenceFrequency must be exactly "days", "weeks", "month" or "yearly".
        // allHasAlarmTimes is the repeat end in milliseconds, 0 for none.
        if(activity == null) {
            return false;
        }
        //获取日历账户ID，如果没有日历账户就先添加日历账户
        int calId = checkAndAddCalendarAccount(activity); //获取日历账户的id
        if(calId < 0) {
            return false;
        }
        // 循环规则,暂定支持单一重复提醒
        // 暂定支持的循环规则 1.日循环;2.周循环;3.月循环;4.年循环
        //                 interval-间隔;days-日的数组;weeks-周的数组;months-月的数组
        if ((recurrenceRules != null)&&(recurrenceRules.size() > 0))  // 获取日历提醒周期性规则
            rrule = recurrenceRules.getJSONObject(0);
        // rrule is a static field that is replaced only when recurrenceRules has an entry.
        // Otherwise the object from an earlier call is read again here, but the branch at the end
        // still checks recurrenceRules and so writes a one-off event.
        if (rrule != null) {
            recurrenceFrequency = rrule.getString("recurrenceFrequency"); //获取循环规则属性
            // The interval key must be present, since getInteger returns an Integer that is
            // unboxed into the int field.
            interval = rrule.getInteger("interval"); //设置提醒间隔
            days = rrule.getJSONArray("days");      //循环日历的日
            weeks = rrule.getJSONArray("weeks");    //循环日历的周
            months = rrule.getJSONArray("months");  //循环日历的月份
        }
        if (weeks!=null) weeks.size();
        // Week entries are joined with commas, so ["MO","FR"] gives "MO,FR". weeks keeps its value
        // from an earlier rule when no new rule is read.
        byDay = (weeks != null) ? TextUtils.join(",", weeks) : "";
        // 处理天数
        bymonthDay ="";
        // Each day is followed by a comma, and an integer 31 becomes -1, meaning the last day of
        // the month: [1, 15, 31] gives "1,15,-1,".
        if((days!=null)&&(days.size() > 0)){   //检测到含有重复日
            //31日按每月最后一天处理
            for(int i=0;i<days.size();i++)
                if(days.get(i).equals(31))
                    bymonthDay = bymonthDay + "-1" + ",";
                else
                    bymonthDay = bymonthDay + days.get(i) + ",";
        }
        // 处理月份
        bymonth = "";
        // Months are joined the same way, so [3, 6] gives "3,6,".
        if((months!=null)&&(months.size() > 0))
            for(int i=0;i<months.size();i++){
                bymonth = bymonth + months.get(i) + ",";                    // 添加同个月份多个日期
            }
        // 重复结束时间
        untilRule = until(allHasAlarmTimes);
        // 按循环规则生成事件
        if ((recurrenceRules != null)&&(recurrenceRules.size() > 0)){           // 获取日历提醒周期性规则
            // Frequencies are matched exactly. Any other value inserts nothing, and the method
            // then returns whether_add_succeed as an earlier call left it. For example, interval 2
            // with weeks MO and FR gives FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,FR;WKST=SU.
            if (recurrenceFrequency.equals("days"))                             // 按天提醒
                whether_add_succeed = initAdd(activity ,calId , title ,description ,
                        eventLocation ,startTimes ,endTimes ,hasAlarm ,
                        reminders , "FREQ=DAILY;INTERVAL="+ interval ,
                        old_title , old_date);                                      // 每天循环,循环时间间隔
            else if (recurrenceFrequency.equals("weeks"))                  // 按周提醒
                whether_add_succeed = initAdd(activity ,calId , title ,description ,
                        eventLocation ,startTimes  ,endTimes ,hasAlarm ,
                        reminders , "FREQ=WEEKLY;INTERVAL="+ interval +";BYDAY="+byDay+";WKST=SU" ,
                        old_title , old_date);                                      // 每周循环,循环时间间隔,循环的周数,以周日为首日
            else if (recurrenceFrequency.equals("month")){                      // 按月提醒
                // 生成数据中日期数组获取所有日,该处获取各月28~31日
                if (bymonthDay.contains("28")) {
                    // The branches test the text, so "15,28," takes this branch. A day text
                    // containing 28, 29 or 30 adds a second event on February's last day. That
                    // second call passes empty old values because the first call has already
                    // deleted the old event.
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes  ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;INTERVAL="+interval+";BYMONTHDAY="+
                                    bymonthDay ,old_title , old_date);          // 提醒表现
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes  ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;BYMONTH=2;BYMONTHDAY=-1" ,
                            "" , "");                                           // 底库逻辑，二月末
                } else if (bymonthDay.contains("29")){
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes  ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;INTERVAL="+interval+";BYMONTHDAY="+
                                    bymonthDay ,old_title , old_date);          // 提醒表现
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes  ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;BYMONTH=2;BYMONTHDAY=-1" ,
                            "" , "");                                           // 底库逻辑，二月末
                } else if (bymonthDay.contains("30")) {
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;INTERVAL="+interval+";BYMONTHDAY="+
                                    bymonthDay ,old_title , old_date);          // 提醒表现
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes  ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;BYMONTH=2;BYMONTHDAY=-1" ,
                            "" , "");                                           // 底库逻辑，二月末
                } else if (bymonthDay.contains("-1")) {
                    // -1 already falls on every month's last day, February included, so no second
                    // event is needed.
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;INTERVAL="+interval+";BYMONTHDAY="+
                                    bymonthDay ,old_title , old_date);
                }else {
                    whether_add_succeed = initAdd(activity ,calId , title ,description ,
                            eventLocation ,startTimes ,endTimes ,hasAlarm ,
                            reminders , "FREQ=MONTHLY;INTERVAL="+interval+";BYMONTHDAY="+
                                    bymonthDay ,old_title , old_date);
                }

            } else if (recurrenceFrequency.equals("yearly"))               // 按年提醒
                whether_add_succeed = initAdd(activity ,calId , title ,description ,
                        eventLocation ,startTimes ,endTimes ,hasAlarm ,
                        reminders , "FREQ=YEARLY;INTERVAL="+interval+";BYMONTH="
                                +bymonth+";BYMONTHDAY="+bymonthDay ,
                        old_title , old_date);
        } else                                                          // 无循环规则
            whether_add_succeed = initAdd(activity ,calId , title ,description ,
                    eventLocation ,startTimes ,endTimes ,hasAlarm ,
                    reminders , "",
                    old_title , old_date);
        return whether_add_succeed;
    }

    /**
     * Static result flag that every initAdd call writes and that both addCalendarEvent overloads
     * return.
     */
    private static boolean whether_add_succeed;
    private static boolean initAdd(Context context, String title, String description,int calId, String eventLocation,
                                   Long startMillis, long endMillis,Long repeatEndMillis,String rrule,int advanceTime){

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);

        //插入账户id
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);//设置事件发生地点
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//这个是时区，必须有
        // A null repeat end adds nothing. Otherwise until() appends ;UNTIL=..., or nothing when
        // the value is 0 or below.
        values.put(CalendarContract.Events.RRULE,rrule + (repeatEndMillis != null ? until(repeatEndMillis) : ""));

        // Events.CONTENT_URI addresses the same events table as CALENDER_EVENT_URL.
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI , values);
        if (uri == null) {
            return false;
        }
        //事件提醒的设定
        ContentValues reminderValues = new ContentValues();
        // The reminder is keyed to the new event's id. advanceTime is stored as minutes without
        // conversion, unlike the Activity path, which divides by 60.
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        // 提醒时间
        reminderValues.put(CalendarContract.Reminders.MINUTES, advanceTime);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);

        // Only the event insert decides the result; the reminder insert's outcome is ignored.
        return !(uri == null);
    }

    // 重复结束时间(毫秒,0为不结束)转为RRULE的UNTIL部分
    private static String until(long repeatEndMillis) {
        // Zero or negative means no end, so the RRULE repeats without limit.
        if (repeatEndMillis <= 0) {
            return "";
        }
        // The UTC form of UNTIL needs the time in UTC with a trailing Z, hence the fixed zone;
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat untilFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        untilFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return ";UNTIL=" + untilFormat.format(new Date(repeatEndMillis));
    }

    private static boolean whether_delete_succeed;
    // 删除日历
    public static boolean deleteCalendarEvent(Context context, String title,String startTime) {
        // Scans every event in the provider and deletes those whose title equals title and whose
        // DTSTART, read as text, equals startTime. startTime must therefore be the start in epoch
        // milliseconds written as a decimal string. An empty title or startTime matches nothing.
        if(context == null) {
            whether_delete_succeed = false;
            return false;
        }
        // With no selection the query returns every event of every calendar, so the title and
        // start filter below runs in this loop.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        try {
            if (null == cursor) {
                whether_delete_succeed = false;
                return false;
            }
            whether_delete_succeed = false;
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();

                String eventTitle = "";
                String eventStart = "";
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    eventTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    eventStart = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    if (TextUtils.isEmpty(title) || !title.equals(eventTitle)) { //key is the calender's title
                        continue;
                    } else {
                        if (TextUtils.isEmpty(startTime) ||(!startTime.equals(eventStart))) {
                            continue;
                        } else {
                            int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                            // Each match is deleted through its own row URI, so every matching
                            // event is removed, not only the first.
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            // The flag keeps only the outcome of the last deletion; with no match
                            // it stays false from the reset above.
                            if (rows == -1) {
                                whether_delete_succeed = false;
                            } else {
                                whether_delete_succeed = true;
                            }
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return whether_delete_succeed;
    }

    //修改日历,日历提醒更新,待完善
    public static boolean updateCalendarEvent(Context context,String title,String who) {
        if(context == null) {
            whether_update_succeed = false;
            return false;
        }
        int calId = checkAndAddCalendarAccount(context); //获取日历账户的id
        if(calId < 0) {
            return false;
        }

        return whether_update_succeed;
    }

    public static void queryCalendarEvent(Context context){
        Cursor query = context.getContentResolver().query(
                Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        // A null cursor returns at once; otherwise every event row is walked once from the start.
        if (query == null) {
            return;
        }
        while (query.moveToNext()) {
            String eventId = query.getString(query.getColumnIndex(CalendarContract.Events._ID));
            String title = query.getString(query.getColumnIndex(CalendarContract.Events.TITLE));
            String dtstart= query.getString(query.getColumnIndex(CalendarContract.Events.DTSTART));
            String dtend  = query.getString(query.getColumnIndex(CalendarContract.Events.DTEND));
            String description = query.getString(query.getColumnIndex(CalendarContract.Events.DESCRIPTION));
            String rrule  = query.getString(query.getColumnIndex(
                    CalendarContract.Events.RRULE));//规则
            String rdate  = query.getString(query.getColumnIndex(CalendarContract.Events.RDATE));
            String allDay = query.getString(query.getColumnIndex(CalendarContract.Events.ALL_DAY));
            String eventLocation = query.getString(query.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
            String duration = query.getString(query.getColumnIndex(CalendarContract.Events.DURATION));
            String lastDate = query.getString(query.getColumnIndex(CalendarContract.Events.LAST_DATE));
            String original_id = query.getString(query.getColumnIndex(CalendarContract.Events.ORIGINAL_ID));
            String maxReminders = query.getString(query.getColumnIndex(CalendarContract.Events.MAX_REMINDERS));
            String allowedReminders = query.getString(query.getColumnIndex(CalendarContract.Events.ALLOWED_REMINDERS));
        }
        query.close();
    }

}

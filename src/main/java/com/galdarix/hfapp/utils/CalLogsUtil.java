/*
 * Builds a parameterised SQL selection from the optional filters and queries the call-log content
 * provider, turning each row into a fastjson object. Filters are joined with AND, and a null or
 * empty filter is simply left out.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's call log between two times (ms), optionally for one number: each call's number, name, type
 * (1 in, 2 out, 3 missed...), date (ms) and duration (s), newest first.
 */
public class CalLogsUtil {

    public static JSONArray getCallLogs(Context context, Long beginTime, Long endTime, String phoneNumber) {
        JSONArray calls = new JSONArray();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        // Each condition appends one ? and one argument in the same order, so placeholders and
        // values stay paired; beginTime alone gives "date >= ?" with one argument.
        if (beginTime != null) {
            where.append(CallLog.Calls.DATE).append(" >= ?");
            args.add(String.valueOf(beginTime));
        }
        if (endTime != null) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(CallLog.Calls.DATE).append(" <= ?");
            args.add(String.valueOf(endTime));
        }
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(CallLog.Calls.NUMBER).append(" = ?");
            args.add(phoneNumber);
        }
        String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, columns,
                where.length() == 0 ? null : where.toString(), args.toArray(new String[0]), CallLog.Calls.DATE + " DESC")) {
            // The cursor is closed by try-with-resources; a null cursor just yields an empty
            // array.
            while (cursor != null && cursor.moveToNext()) {
                JSONObject call = new JSONObject();
                // Indexes 0 to 4 follow the order of the columns array.
                call.put("number", cursor.getString(0));
                call.put("name", cursor.getString(1));
                call.put("type", cursor.getInt(2));
                call.put("date", cursor.getLong(3));
                call.put("duration", cursor.getLong(4));
                calls.add(call);
            }
        } catch (SecurityException e) {
            // Without call-log permission the query throws SecurityException, and the rows read so
            // far, usually none, are returned.
            return calls;
        }
        return calls;
    }
}

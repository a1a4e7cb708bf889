// Stand-in for the device's calendar provider (authority com.android.calendar, part of the Android system, not of
// the SDK classes Robolectric runs): calendars, events and reminders kept in an SQLite database on the device
// (in memory), a table per first path segment, with the columns the rows bring. Insert answers the row's uri,
// query/update/delete work on the table or on one row (…/table/id). Register it where the device would have it,
// e.g. Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar"). The device's call log
// (authority call_log, table calls) is kept the same way.
package devicecalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.matches("[A-Za-z_]+")) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        // the device's calendars table has its access level before any calendar is added
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ("calendars".equals(table) ? ", calendar_access_level INTEGER" : "") + ")");
        return table;
    }

    private void columns(String table, ContentValues values) {
        List<String> known = new ArrayList<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (info.moveToNext()) {
                known.add(info.getString(1));
            }
        }
        for (String key : values.keySet()) {
            if (!known.contains(key) && key.matches("[A-Za-z_0-9]+")) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key + affinity(values.get(key)));
            }
        }
    }

    /** A column's type as the device's tables have it, so numbers compare as numbers with selection args. */
    private static String affinity(Object value) {
        if (value instanceof Float || value instanceof Double) {
            return " REAL";
        }
        return value instanceof Number || value instanceof Boolean ? " INTEGER" : "";
    }

    /** The selection, narrowed to one row when the uri names it. */
    private String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String row = "_id = " + ContentUris.parseId(uri);
        return selection == null ? row : "(" + selection + ") AND " + row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        columns(table, values);
        long id = db.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        columns(table, values);
        return db.update(table, values, where(uri, selection), selectionArgs);
    }
}

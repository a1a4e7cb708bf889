// Stand-in for the device's media store provider (authority "media", part of the Android system, not of the SDK
// classes Robolectric runs): each inserted item is a row (its values) with its bytes in a file under the app's cache
// folder; insert answers content://media/<volume>/<type>/media/<id>, openFile opens the item's file, update changes
// and delete drops the row (and file), query lists the rows of a table or one row. Register it where the device would
// have it, e.g. Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package devicemedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    /** item uri -> its values */
    private final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri item) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, String.valueOf(ContentUris.parseId(item)));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, nextId++);
        ContentValues row = new ContentValues(values);
        row.put("_id", ContentUris.parseId(item));
        row.put("_data", file(item).getAbsolutePath());
        rows.put(item, row);
        return item;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!rows.containsKey(uri)) {
            throw new FileNotFoundException("no media item " + uri);
        }
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (rows.remove(uri) == null) {
            return 0;
        }
        file(uri).delete();
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (Map.Entry<Uri, ContentValues> row : rows.entrySet()) {
            if (row.getKey().equals(uri) || row.getKey().toString().startsWith(uri + "/")) {
                found.add(row.getValue());
            }
        }
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "mime_type"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri);
        return row == null ? null : row.getAsString("mime_type");
    }
}

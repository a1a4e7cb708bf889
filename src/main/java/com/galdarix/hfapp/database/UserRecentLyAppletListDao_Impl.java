/*
 * Implements the recent-applet DAO by pairing each write with a statement adapter built once in
 * the constructor. Insert, delete and update each open a transaction on the shared database, let
 * their adapter bind the bean's userId and appletList, and commit only if no exception escapes.
 * The query instead acquires a pooled statement, binds the user id and maps at most the first
 * cursor row to a new bean. It closes the cursor and releases the statement in a finally block.
 */
package com.galdarix.hfapp.database;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galdarix.hfapp.bean.home.UserRecentLyAppletBean;

import java.util.Collections;
import java.util.List;

@SuppressLint("RestrictedApi")
public final class UserRecentLyAppletListDao_Impl implements UserRecentLyAppletListDao {
    /**
     * Database that runs every statement and owns the transactions; it is passed in by the
     * database class that creates this DAO.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserRecentLyAppletBean> __insertionAdapterOfUserRecentLyAppletBean;

    private final EntityDeletionOrUpdateAdapter<UserRecentLyAppletBean> __deletionAdapterOfUserRecentLyAppletBean;

    private final EntityDeletionOrUpdateAdapter<UserRecentLyAppletBean> __updateAdapterOfUserRecentLyAppletBean;

    public UserRecentLyAppletListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Binds userId to slot 1 and appletList to slot 2.
        this.__insertionAdapterOfUserRecentLyAppletBean = new EntityInsertionAdapter<UserRecentLyAppletBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `UserRecentLyAppletInfo` (`userId`,`appletList`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserRecentLyAppletBean value) {
                stmt.bindLong(1, (long) value.getUserId());
                // A null list string is bound as SQL NULL, because bindString does not accept
                // null.
                if (value.getAppletListData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppletListData());
                }

            }
        };
        // Deletion matches on the primary key alone, so only userId is bound and appletList plays
        // no part.
        this.__deletionAdapterOfUserRecentLyAppletBean = new EntityDeletionOrUpdateAdapter<UserRecentLyAppletBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `UserRecentLyAppletInfo` WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserRecentLyAppletBean value) {
                stmt.bindLong(1, (long) value.getUserId());

            }
        };
        this.__updateAdapterOfUserRecentLyAppletBean = new EntityDeletionOrUpdateAdapter<UserRecentLyAppletBean>(__db) {
            @Override
            public String createQuery() {
                // Rewrites both columns of the row whose key equals the bean's userId. Slots 1 and
                // 3 get the same id, so the key itself never changes, and an id with no row
                // updates nothing.
                return "UPDATE OR ABORT `UserRecentLyAppletInfo` SET `userId` = ?,`appletList` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserRecentLyAppletBean value) {
                stmt.bindLong(1, (long) value.getUserId());
                if (value.getAppletListData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppletListData());
                }
                stmt.bindLong(3, (long) value.getUserId());
            }
        };
    }

    @Override
    public long insertAppletInfo(final UserRecentLyAppletBean appletBean) {
        // Rejects a call made inside a suspending transaction, then wraps the insert so that any
        // failure rolls it back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id. Because userId is an INTEGER PRIMARY KEY, it is also the
            // row id, so inserting userId 7 returns 7 whether or not REPLACE first removed an
            // existing row 7.
            long result = __insertionAdapterOfUserRecentLyAppletBean.insertAndReturnId(appletBean);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final UserRecentLyAppletBean appletBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the key and runs the DELETE; a userId with no row deletes nothing and
            // raises no error.
            __deletionAdapterOfUserRecentLyAppletBean.handle(appletBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final UserRecentLyAppletBean appletBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds all three slots and runs the UPDATE inside the transaction opened
            // above.
            __updateAdapterOfUserRecentLyAppletBean.handle(appletBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public UserRecentLyAppletBean queryAppletArrayStrByUserId(final int userId) {
        final String _sql = "SELECT * FROM UserRecentLyAppletInfo WHERE userId = ?";
        // Acquires a pooled query with one argument slot; the finally block must release it so
        // that the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) userId);
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied into memory, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name and a missing column throws, so the column order of SELECT
            // * does not matter.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfAppletArrayStr = CursorUtil.getColumnIndexOrThrow(_cursor, "appletList");
            final UserRecentLyAppletBean _result;
            // Only the first row is read, and since userId is the primary key, at most one row can
            // match; no match gives null.
            if (_cursor.moveToFirst()) {
                _result = new UserRecentLyAppletBean();
                _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                // SQL NULL stays null instead of being read as a string.
                _result.setAppletListData(_cursor.isNull(_cursorIndexOfAppletArrayStr) ? null : _cursor.getString(_cursorIndexOfAppletArrayStr));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both normal return and exceptions, closing the cursor before the statement
            // goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Needs no type converters, because the two columns map straight to an int and a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

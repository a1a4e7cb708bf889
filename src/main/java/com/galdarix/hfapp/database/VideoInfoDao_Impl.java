/*
 * Implements VideoInfoDao on a RoomDatabase by turning each VideoInfoBean into bound SQL
 * parameters and each result row back into a bean. The constructor builds an insert adapter, a
 * delete adapter and an update adapter, plus a shared DELETE statement, all tied to the same
 * database and reused across calls. Each write method runs inside its own transaction that is
 * marked successful only after the statement finishes, so an exception leaves nothing committed.
 * Reads bind their arguments into a pooled query, look up cursor columns by name, and close the
 * cursor and release the query in a finally block.
 */
package com.galdarix.hfapp.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galdarix.hfapp.bean.home.VideoInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoInfoDao_Impl implements VideoInfoDao {
  /**
   * Database that every adapter and query in this class runs against; each write method wraps its
   * work in a transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds the seven columns of a bean in the order the
   * column list names them.
   */
  private final EntityInsertionAdapter<VideoInfoBean> __insertionAdapterOfVideoInfoBean;

  /**
   * Deletes by videoId only; every other field of the bean passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<VideoInfoBean> __deletionAdapterOfVideoInfoBean;

  /**
   * Rewrites all seven columns of the row whose videoId equals the bean's own videoId.
   */
  private final EntityDeletionOrUpdateAdapter<VideoInfoBean> __updateAdapterOfVideoInfoBean;

  /**
   * Reusable compiled DELETE with no WHERE clause, acquired and released around each deleteAll
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates the three entity adapters and the shared delete statement once, so later calls only
   * bind values and execute.
   */
  public VideoInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfoBean = new EntityInsertionAdapter<VideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // The column list order fixes the bind positions below, so adding a column means changing
        // this string and every bind index together. With OR REPLACE, a row that clashes on a
        // unique key is removed and the new one is inserted instead of the insert failing.
        return "INSERT OR REPLACE INTO `videoInfo` (`videoId`,`contractkey`,`videoPath`,`videoUploadIng`,`videoLocalPath`,`videoProgress`,`thumbnailImagePath`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoBean value) {
        // Nullable strings go through bindNull, because binding a null with bindString throws in
        // the SQLite statement API.
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        if (value.getContractKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContractKey());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers below turn any nonzero value back into true.
        _tmp = value.getVideoUploadIng() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getVideoLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoLocalPath());
        }
        // Progress is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(6, value.getVideoProgress());
        if (value.getThumbnailImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailImagePath());
        }
      }
    };
    this.__deletionAdapterOfVideoInfoBean = new EntityDeletionOrUpdateAdapter<VideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // When the bean's videoId is null, the comparison with NULL matches no row, so nothing is
        // deleted.
        return "DELETE FROM `videoInfo` WHERE `videoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoBean value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
      }
    };
    this.__updateAdapterOfVideoInfoBean = new EntityDeletionOrUpdateAdapter<VideoInfoBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure stop this statement with an error instead of
        // replacing another row. The eighth placeholder is the key used to find the row.
        return "UPDATE OR ABORT `videoInfo` SET `videoId` = ?,`contractkey` = ?,`videoPath` = ?,`videoUploadIng` = ?,`videoLocalPath` = ?,`videoProgress` = ?,`thumbnailImagePath` = ? WHERE `videoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoBean value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        if (value.getContractKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContractKey());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
        final int _tmp;
        _tmp = value.getVideoUploadIng() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getVideoLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoLocalPath());
        }
        stmt.bindLong(6, value.getVideoProgress());
        if (value.getThumbnailImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailImagePath());
        }
        // The same videoId fills both the SET value and the WHERE key, so an update never moves a
        // row to a different videoId. A bean whose videoId is not already stored changes nothing.
        if (value.getVideoId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of videoInfo; no parameters are bound.
        final String _query = "DELETE FROM videoInfo";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction and returns the row id SQLite reports for the written
   * row. If binding or inserting throws, setTransactionSuccessful is skipped and endTransaction
   * rolls the insert back.
   */
  @Override
  public long insertVideo(final VideoInfoBean videoInfo) {
    // Checks that the call is not made from inside a suspending transaction before this blocking
    // transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfVideoInfoBean.insertAndReturnId(videoInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose videoId matches the given bean inside a transaction. A bean whose id is
   * absent or null leaves the table unchanged.
   */
  @Override
  public void delete(final VideoInfoBean user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoInfoBean.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each given bean in turn inside one transaction, so either all of them are written or,
   * if any statement throws, none are. With no arguments, no statement runs and the empty
   * transaction commits.
   */
  @Override
  public void update(final VideoInfoBean... videoInfoBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoInfoBean.handleMultiple(videoInfoBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Works like update but takes a List. Rows are matched by videoId and written in one
   * transaction, and an empty list commits without changing anything.
   */
  @Override
  public void updateAll(final List<VideoInfoBean> videoInfoBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoInfoBean.handleMultiple(videoInfoBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table inside a transaction using the shared prepared statement.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction in the finally block. It is handed back for reuse even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Reads every row of videoInfo into a new list of beans, in the order SQLite returns them. An
   * empty table gives an empty list, not null.
   */
  @Override
  public List<VideoInfoBean> queryReordList() {
    // Columns are named explicitly with aliases, and the cursor indices below are looked up by
    // those alias names.
    final String _sql = "SELECT `videoInfo`.`videoId` AS `videoId`, `videoInfo`.`contractkey` AS `contractkey`, `videoInfo`.`videoPath` AS `videoPath`, `videoInfo`.`videoUploadIng` AS `videoUploadIng`, `videoInfo`.`videoLocalPath` AS `videoLocalPath`, `videoInfo`.`videoProgress` AS `videoProgress`, `videoInfo`.`thumbnailImagePath` AS `thumbnailImagePath` FROM videoInfo";
    // Pooled query with no argument slots; it is released in the finally block so it returns to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once by name before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfContractKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contractkey");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVideoUploadIng = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUploadIng");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfVideoProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "videoProgress");
      final int _cursorIndexOfThumbnailImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailImagePath");
      // Sized from the cursor's row count so the list need not grow while rows are added.
      final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoInfoBean _item;
        _item = new VideoInfoBean();
        final String _tmpVideoId;
        // Each nullable text column is checked with isNull first, so a SQL NULL becomes a Java
        // null on the bean.
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        _item.setVideoId(_tmpVideoId);
        final String _tmpContractKey;
        if (_cursor.isNull(_cursorIndexOfContractKey)) {
          _tmpContractKey = null;
        } else {
          _tmpContractKey = _cursor.getString(_cursorIndexOfContractKey);
        }
        _item.setContractKey(_tmpContractKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _item.setVideoPath(_tmpVideoPath);
        final boolean _tmpVideoUploadIng;
        final int _tmp;
        // A stored 0 gives false and any other value gives true; for example, a stored 1 or 2 both
        // set the flag.
        _tmp = _cursor.getInt(_cursorIndexOfVideoUploadIng);
        _tmpVideoUploadIng = _tmp != 0;
        _item.setVideoUploadIng(_tmpVideoUploadIng);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _item.setVideoLocalPath(_tmpVideoLocalPath);
        final long _tmpVideoProgress;
        _tmpVideoProgress = _cursor.getLong(_cursorIndexOfVideoProgress);
        _item.setVideoProgress(_tmpVideoProgress);
        final String _tmpThumbnailImagePath;
        if (_cursor.isNull(_cursorIndexOfThumbnailImagePath)) {
          _tmpThumbnailImagePath = null;
        } else {
          _tmpThumbnailImagePath = _cursor.getString(_cursorIndexOfThumbnailImagePath);
        }
        _item.setThumbnailImagePath(_tmpThumbnailImagePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finishes or throws, so neither the cursor nor the pooled query is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows whose contractkey equals the argument, mapped the same way as queryReordList.
   * A null argument is bound as NULL, and since contractkey = NULL is never true in SQL, the
   * result is then an empty list.
   */
  @Override
  public List<VideoInfoBean> queryByContractkey(final String contractkey) {
    // SELECT * is used here, so the columns below are found by name rather than by position.
    final String _sql = "SELECT * FROM videoInfo WHERE contractkey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contractkey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contractkey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfContractKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contractkey");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVideoUploadIng = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUploadIng");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfVideoProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "videoProgress");
      final int _cursorIndexOfThumbnailImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailImagePath");
      final List<VideoInfoBean> _result = new ArrayList<VideoInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoInfoBean _item;
        _item = new VideoInfoBean();
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        _item.setVideoId(_tmpVideoId);
        final String _tmpContractKey;
        if (_cursor.isNull(_cursorIndexOfContractKey)) {
          _tmpContractKey = null;
        } else {
          _tmpContractKey = _cursor.getString(_cursorIndexOfContractKey);
        }
        _item.setContractKey(_tmpContractKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _item.setVideoPath(_tmpVideoPath);
        final boolean _tmpVideoUploadIng;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVideoUploadIng);
        _tmpVideoUploadIng = _tmp != 0;
        _item.setVideoUploadIng(_tmpVideoUploadIng);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _item.setVideoLocalPath(_tmpVideoLocalPath);
        final long _tmpVideoProgress;
        _tmpVideoProgress = _cursor.getLong(_cursorIndexOfVideoProgress);
        _item.setVideoProgress(_tmpVideoProgress);
        final String _tmpThumbnailImagePath;
        if (_cursor.isNull(_cursorIndexOfThumbnailImagePath)) {
          _tmpThumbnailImagePath = null;
        } else {
          _tmpThumbnailImagePath = _cursor.getString(_cursorIndexOfThumbnailImagePath);
        }
        _item.setThumbnailImagePath(_tmpThumbnailImagePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the given videoId, or null when no row matches, which includes the case
   * where videoId itself is null.
   */
  @Override
  public VideoInfoBean queryByVideoId(final String videoId) {
    final String _sql = "SELECT * FROM videoInfo WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfContractKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contractkey");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVideoUploadIng = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUploadIng");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfVideoProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "videoProgress");
      final int _cursorIndexOfThumbnailImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailImagePath");
      final VideoInfoBean _result;
      // Only the first row is read; moveToFirst returns false on an empty result, which leads to
      // the null return below.
      if(_cursor.moveToFirst()) {
        _result = new VideoInfoBean();
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        _result.setVideoId(_tmpVideoId);
        final String _tmpContractKey;
        if (_cursor.isNull(_cursorIndexOfContractKey)) {
          _tmpContractKey = null;
        } else {
          _tmpContractKey = _cursor.getString(_cursorIndexOfContractKey);
        }
        _result.setContractKey(_tmpContractKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _result.setVideoPath(_tmpVideoPath);
        final boolean _tmpVideoUploadIng;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVideoUploadIng);
        _tmpVideoUploadIng = _tmp != 0;
        _result.setVideoUploadIng(_tmpVideoUploadIng);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _result.setVideoLocalPath(_tmpVideoLocalPath);
        final long _tmpVideoProgress;
        _tmpVideoProgress = _cursor.getLong(_cursorIndexOfVideoProgress);
        _result.setVideoProgress(_tmpVideoProgress);
        final String _tmpThumbnailImagePath;
        if (_cursor.isNull(_cursorIndexOfThumbnailImagePath)) {
          _tmpThumbnailImagePath = null;
        } else {
          _tmpThumbnailImagePath = _cursor.getString(_cursorIndexOfThumbnailImagePath);
        }
        _result.setThumbnailImagePath(_tmpThumbnailImagePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by contractkey and upload flag, binding the flag as 1 or 0 to match how it is
   * stored. For example, queryByToUp(key, true) binds 1 and matches rows saved with the flag true.
   * If several rows match, only the first row the cursor returns is built; if none match, the
   * result is null.
   */
  @Override
  public VideoInfoBean queryByToUp(final String contractkey, final boolean videoUploadIng) {
    final String _sql = "SELECT * FROM videoInfo WHERE contractkey = ?  and videoUploadIng = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (contractkey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contractkey);
    }
    // Second placeholder; each argument has its own one-based slot, so the index moves on
    // explicitly.
    _argIndex = 2;
    final int _tmp;
    _tmp = videoUploadIng ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfContractKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contractkey");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVideoUploadIng = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUploadIng");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfVideoProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "videoProgress");
      final int _cursorIndexOfThumbnailImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailImagePath");
      final VideoInfoBean _result;
      if(_cursor.moveToFirst()) {
        _result = new VideoInfoBean();
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        _result.setVideoId(_tmpVideoId);
        final String _tmpContractKey;
        if (_cursor.isNull(_cursorIndexOfContractKey)) {
          _tmpContractKey = null;
        } else {
          _tmpContractKey = _cursor.getString(_cursorIndexOfContractKey);
        }
        _result.setContractKey(_tmpContractKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _result.setVideoPath(_tmpVideoPath);
        final boolean _tmpVideoUploadIng;
        // Named _tmp_1 because _tmp already holds the bound flag in this method's scope.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVideoUploadIng);
        _tmpVideoUploadIng = _tmp_1 != 0;
        _result.setVideoUploadIng(_tmpVideoUploadIng);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _result.setVideoLocalPath(_tmpVideoLocalPath);
        final long _tmpVideoProgress;
        _tmpVideoProgress = _cursor.getLong(_cursorIndexOfVideoProgress);
        _result.setVideoProgress(_tmpVideoProgress);
        final String _tmpThumbnailImagePath;
        if (_cursor.isNull(_cursorIndexOfThumbnailImagePath)) {
          _tmpThumbnailImagePath = null;
        } else {
          _tmpThumbnailImagePath = _cursor.getString(_cursorIndexOfThumbnailImagePath);
        }
        _result.setThumbnailImagePath(_tmpThumbnailImagePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by its stored local file path. It returns null if no row matches or the path
   * is null, and the first row when several share a path.
   */
  @Override
  public VideoInfoBean queryByVideoLocalPath(final String videoLocalPath) {
    final String _sql = "SELECT * FROM videoInfo WHERE videoLocalPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (videoLocalPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoLocalPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfContractKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contractkey");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVideoUploadIng = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUploadIng");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfVideoProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "videoProgress");
      final int _cursorIndexOfThumbnailImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailImagePath");
      final VideoInfoBean _result;
      if(_cursor.moveToFirst()) {
        _result = new VideoInfoBean();
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        _result.setVideoId(_tmpVideoId);
        final String _tmpContractKey;
        if (_cursor.isNull(_cursorIndexOfContractKey)) {
          _tmpContractKey = null;
        } else {
          _tmpContractKey = _cursor.getString(_cursorIndexOfContractKey);
        }
        _result.setContractKey(_tmpContractKey);
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _result.setVideoPath(_tmpVideoPath);
        final boolean _tmpVideoUploadIng;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVideoUploadIng);
        _tmpVideoUploadIng = _tmp != 0;
        _result.setVideoUploadIng(_tmpVideoUploadIng);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _result.setVideoLocalPath(_tmpVideoLocalPath);
        final long _tmpVideoProgress;
        _tmpVideoProgress = _cursor.getLong(_cursorIndexOfVideoProgress);
        _result.setVideoProgress(_tmpVideoProgress);
        final String _tmpThumbnailImagePath;
        if (_cursor.isNull(_cursorIndexOfThumbnailImagePath)) {
          _tmpThumbnailImagePath = null;
        } else {
          _tmpThumbnailImagePath = _cursor.getString(_cursorIndexOfThumbnailImagePath);
        }
        _result.setThumbnailImagePath(_tmpThumbnailImagePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps to a String, a boolean or a long, none of
   * which need a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

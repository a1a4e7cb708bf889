/*
 * Implements the database by building an open helper whose delegate creates, drops, validates and
 * opens the two tables, and by handing out lazily created DAOs. Room calls createOpenHelper and
 * createInvalidationTracker while the database is being built. The delegate then runs
 * createAllTables on a new file, onValidateSchema to compare the file's tables with the expected
 * ones, and onOpen, which stores the connection and starts change tracking. Both DAOs receive this
 * instance and run their statements and transactions through it.
 */
package com.galdarix.hfapp.database;

import android.annotation.SuppressLint;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("RestrictedApi")
public final class HaierAppDatabase_Impl extends HaierAppDatabase {
  /**
   * Volatile lets the unlocked first check in the DAO getters see a fully built instance; the
   * field stays null until the first getter call.
   */
  private volatile VideoInfoDao _videoInfoDao;

  private volatile UserRecentLyAppletListDao _userRecentLyAppletListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 13 matches the version declared on the parent class.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // videoId is the text primary key. The two INTEGER columns reject null, while the TEXT
        // columns other than the key accept it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videoInfo` (`videoId` TEXT NOT NULL, `contractkey` TEXT, `videoPath` TEXT, `videoUploadIng` INTEGER NOT NULL, `videoLocalPath` TEXT, `videoProgress` INTEGER NOT NULL, `thumbnailImagePath` TEXT, PRIMARY KEY(`videoId`))");
        // Non-unique index on contractkey; onValidateSchema expects it under exactly this name.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_videoInfo_contractkey` ON `videoInfo` (`contractkey`)");
        // One row per userId, with appletList stored as nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserRecentLyAppletInfo` (`userId` INTEGER NOT NULL, `appletList` TEXT, PRIMARY KEY(`userId`))");
        // Room's bookkeeping table: the single row with id 42 holds the schema identity hash that
        // later opens compare with the hash passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e27acb70a43a2f5a748243062e50dde')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes both tables with all their rows, then tells each registered callback that a
        // destructive migration took place.
        _db.execSQL("DROP TABLE IF EXISTS `videoInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `UserRecentLyAppletInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs once the new file's tables exist, so registered callbacks see the full schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker set up before any callback runs,
        // so the callbacks find a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before a migration, drops the triggers used to sync full-text tables; the shadow-table
        // map below is empty, so this schema has none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected description of videoInfo, giving each column's name, type, NOT NULL
        // flag and primary-key position, and compares it with what TableInfo.read finds in the
        // file.
        final HashMap<String, TableInfo.Column> _columnsVideoInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsVideoInfo.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("contractkey", new TableInfo.Column("contractkey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("videoUploadIng", new TableInfo.Column("videoUploadIng", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("videoLocalPath", new TableInfo.Column("videoLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("videoProgress", new TableInfo.Column("videoProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("thumbnailImagePath", new TableInfo.Column("thumbnailImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoInfo = new HashSet<TableInfo.Index>(1);
        _indicesVideoInfo.add(new TableInfo.Index("index_videoInfo_contractkey", false, Arrays.asList("contractkey")));
        final TableInfo _infoVideoInfo = new TableInfo("videoInfo", _columnsVideoInfo, _foreignKeysVideoInfo, _indicesVideoInfo);
        final TableInfo _existingVideoInfo = TableInfo.read(_db, "videoInfo");
        // The first mismatching table ends validation with a message listing the expected and
        // found definitions; UserRecentLyAppletInfo is then not checked.
        if (! _infoVideoInfo.equals(_existingVideoInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "videoInfo(com.galdarix.hfapp.bean.home.VideoInfoBean).\n"
                  + " Expected:\n" + _infoVideoInfo + "\n"
                  + " Found:\n" + _existingVideoInfo);
        }
        // Same check for the applet table: userId is the integer key at position 1, and appletList
        // is nullable text with no index.
        final HashMap<String, TableInfo.Column> _columnsUserRecentLyAppletInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsUserRecentLyAppletInfo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRecentLyAppletInfo.put("appletList", new TableInfo.Column("appletList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRecentLyAppletInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserRecentLyAppletInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserRecentLyAppletInfo = new TableInfo("UserRecentLyAppletInfo", _columnsUserRecentLyAppletInfo, _foreignKeysUserRecentLyAppletInfo, _indicesUserRecentLyAppletInfo);
        final TableInfo _existingUserRecentLyAppletInfo = TableInfo.read(_db, "UserRecentLyAppletInfo");
        if (! _infoUserRecentLyAppletInfo.equals(_existingUserRecentLyAppletInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UserRecentLyAppletInfo(com.galdarix.hfapp.bean.home.UserRecentLyAppletBean).\n"
                  + " Expected:\n" + _infoUserRecentLyAppletInfo + "\n"
                  + " Found:\n" + _existingUserRecentLyAppletInfo);
        }
        // Both tables matched their expected columns, keys and indices.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "5e27acb70a43a2f5a748243062e50dde", "ffcffa20108055a984a009a95400fadd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the actual helper; the callback above ties file creation,
    // migration and opening to this schema.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps mean no full-text shadow tables and no views, so the tracker observes only the
    // two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "videoInfo","UserRecentLyAppletInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting rows and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETE statements commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `videoInfo`");
      _db.execSQL("DELETE FROM `UserRecentLyAppletInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, runs a full WAL checkpoint and then VACUUM to shrink the file.
      // VACUUM runs only when no outer transaction is still open, because SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it needs; UserRecentLyAppletListDao reports an empty
    // list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VideoInfoDao.class, VideoInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserRecentLyAppletListDao.class, UserRecentLyAppletListDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public VideoInfoDao userDao() {
    // Double-checked lazy creation: once the DAO exists, the fast path skips locking, and the
    // second check under the lock keeps two threads from building separate instances.
    if (_videoInfoDao != null) {
      return _videoInfoDao;
    } else {
      synchronized(this) {
        if(_videoInfoDao == null) {
          _videoInfoDao = new VideoInfoDao_Impl(this);
        }
        return _videoInfoDao;
      }
    }
  }

  @Override
  public UserRecentLyAppletListDao appletListDao() {
    // Same double-checked pattern as userDao, locking on the same database instance.
    if (_userRecentLyAppletListDao != null) {
      return _userRecentLyAppletListDao;
    } else {
      synchronized(this) {
        if(_userRecentLyAppletListDao == null) {
          _userRecentLyAppletListDao = new UserRecentLyAppletListDao_Impl(this);
        }
        return _userRecentLyAppletListDao;
      }
    }
  }
}

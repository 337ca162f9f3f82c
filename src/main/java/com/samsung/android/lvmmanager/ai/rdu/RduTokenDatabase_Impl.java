/*
 * Concrete RduTokenDatabase. createOpenHelper wires a RoomOpenHelper delegate that creates the
 * RduToken table on first open, checks an existing table against the expected columns, and
 * forwards lifecycle events to registered callbacks. The remaining methods provide change
 * tracking, a full clear and a lazily built DAO. The version 1, the identity hash written into
 * room_master_table and the hashes passed to RoomOpenHelper must agree with the declared schema,
 * because Room compares them on open to detect a changed schema.
 */
package com.samsung.android.lvmmanager.ai.rdu;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RduTokenDatabase_Impl extends RduTokenDatabase {
  private volatile RduTokenDao _rduTokenDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RduToken` (`ssp_app_id` TEXT NOT NULL, `access_token` TEXT, `serverUrl` TEXT, `valid_time` INTEGER NOT NULL, PRIMARY KEY(`ssp_app_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single row with a fixed id holds the schema identity hash, which RoomOpenHelper reads
        // back on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '35958d29aa62f06c3261ded4586ed55b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `RduToken`");
        // Callbacks are told about the destructive migration only after the table has been
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The opened database is stored and the invalidation tracker is initialized before any
        // user onOpen callback runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected shape: ssp_app_id is TEXT NOT NULL at primary key position 1, access_token and
        // serverUrl are nullable TEXT, valid_time is INTEGER NOT NULL, and there are no foreign
        // keys or indices.
        final HashMap<String, TableInfo.Column> _columnsRduToken = new HashMap<String, TableInfo.Column>(4);
        _columnsRduToken.put("ssp_app_id", new TableInfo.Column("ssp_app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRduToken.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRduToken.put("serverUrl", new TableInfo.Column("serverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRduToken.put("valid_time", new TableInfo.Column("valid_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRduToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRduToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRduToken = new TableInfo("RduToken", _columnsRduToken, _foreignKeysRduToken, _indicesRduToken);
        final TableInfo _existingRduToken = TableInfo.read(db, "RduToken");
        // Any difference from the table read from the file produces a failed result whose message
        // prints both the expected and the found shape, and this fails the open.
        if (!_infoRduToken.equals(_existingRduToken)) {
          return new RoomOpenHelper.ValidationResult(false, "RduToken(com.samsung.android.lvmmanager.ai.rdu.RduToken).\n"
                  + " Expected:\n" + _infoRduToken + "\n"
                  + " Found:\n" + _existingRduToken);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "35958d29aa62f06c3261ded4586ed55b", "730cb3bc257ec8ac7454c660306dd566");
    // The helper takes config.name, so it opens the file named in the database builder, which is
    // rdu_token.db when the database comes from getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the RduToken table is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RduToken");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RduToken`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RduTokenDao getRduTokenDao() {
    // The DAO is created lazily with double-checked locking on this instance, and the volatile
    // field lets later readers skip the lock.
    if (_rduTokenDao != null) {
      return _rduTokenDao;
    } else {
      synchronized(this) {
        if(_rduTokenDao == null) {
          _rduTokenDao = new RduTokenDao_Impl(this);
        }
        return _rduTokenDao;
      }
    }
  }
}

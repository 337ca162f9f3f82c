/*
 * Concrete RduTokenDao over a RoomDatabase. Inserts go through a prepared INSERT OR REPLACE
 * statement whose bind order follows its column list. Reads run a pooled, parameterized query and
 * map the single matching row back to an RduToken.
 */
package com.samsung.android.lvmmanager.ai.rdu;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RduTokenDao_Impl implements RduTokenDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RduToken> __insertionAdapterOfRduToken;

  public RduTokenDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter prepares the statement from createQuery and calls bind once per entity;
    // placeholders 1 to 4 must stay in step with the column list in createQuery.
    this.__insertionAdapterOfRduToken = new EntityInsertionAdapter<RduToken>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final RduToken entity) {
        // A null app id is bound as NULL, which the NOT NULL primary key column rejects.
        if (entity.sspAppId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.sspAppId);
        }
        if (entity.accessToken == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.accessToken);
        }
        if (entity.serverUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.serverUrl);
        }
        // validTime is a primitive long, so it is always bound and is never NULL.
        statement.bindLong(4, entity.validTime);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RduToken` (`ssp_app_id`,`access_token`,`serverUrl`,`valid_time`) VALUES (?,?,?,?)";
      }
    };
  }

  @Override
  public void insertRduToken(final RduToken rduToken) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRduToken.insert(rduToken);
      // Unless the transaction is marked successful, endTransaction in the finally block rolls it
      // back, which is what happens when insert throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RduToken getRduToken(final String sspAppId) {
    final String _sql = "SELECT * FROM RduToken WHERE ssp_app_id = ?";
    // Query objects come from a shared pool, and the release in finally returns this one on every
    // path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sspAppId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sspAppId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfSspAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "ssp_app_id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
      final int _cursorIndexOfValidTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_time");
      final RduToken _result;
      // ssp_app_id is the primary key, so at most one row can match and only the first is read;
      // when there is no row, the result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpSspAppId;
        _tmpSspAppId = _cursor.getString(_cursorIndexOfSspAppId);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpServerUrl;
        _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
        final long _tmpValidTime;
        _tmpValidTime = _cursor.getLong(_cursorIndexOfValidTime);
        _result = new RduToken(_tmpSspAppId,_tmpAccessToken,_tmpServerUrl,_tmpValidTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

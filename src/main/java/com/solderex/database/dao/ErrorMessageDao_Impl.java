package com.solderex.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solderex.database.entity.ErrorMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access for the hc_errorMessage table, in the form of MarketDao_Impl. The id is generated on
 * insert (an id of 0 is bound as NULL).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ErrorMessageDao_Impl implements ErrorMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ErrorMessage> __insertionAdapterOfErrorMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteErrorSixDaysAgo;

  public ErrorMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfErrorMessage = new EntityInsertionAdapter<ErrorMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `hc_errorMessage` (`id`,`time`,`fileName`,`errorMessage`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorMessage value) {
        stmt.bindLong(1, value.id);
        if (value.time == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.time);
        }
        if (value.fileName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fileName);
        }
        if (value.errorMessage == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.errorMessage);
        }
      }
    };
    this.__preparedStmtOfDeleteErrorSixDaysAgo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hc_errorMessage WHERE CAST(time AS INTEGER) < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ErrorMessage errorMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfErrorMessage.insert(errorMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteErrorSixDaysAgo(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteErrorSixDaysAgo.acquire();
    _stmt.bindLong(1, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteErrorSixDaysAgo.release(_stmt);
    }
  }

  @Override
  public List<ErrorMessage> getError() {
    final String _sql = "SELECT * FROM hc_errorMessage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final List<ErrorMessage> _result = new ArrayList<ErrorMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ErrorMessage _item;
        _item = new ErrorMessage();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _item.time = null;
        } else {
          _item.time = _cursor.getString(_cursorIndexOfTime);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _item.errorMessage = null;
        } else {
          _item.errorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

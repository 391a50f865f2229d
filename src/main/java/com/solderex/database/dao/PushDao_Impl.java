package com.solderex.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solderex.database.entity.Push;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access for the hc_push table, in the form of MarketDao_Impl. The id is generated on insert
 * (an id of 0 is bound as NULL).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushDao_Impl implements PushDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Push> __insertionAdapterOfPush;

  private final SharedSQLiteStatement __preparedStmtOfUpDateOrderType;

  private final SharedSQLiteStatement __preparedStmtOfDeletePushSixDaysAgo;

  public PushDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPush = new EntityInsertionAdapter<Push>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `hc_push` (`id`,`orderId`,`soundType`,`timer`,`orderType`,`manufacturer`,`warehousingTime`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Push value) {
        stmt.bindLong(1, value.id);
        __bindString(stmt, 2, value.orderId);
        __bindString(stmt, 3, value.soundType);
        __bindString(stmt, 4, value.timer);
        __bindString(stmt, 5, value.orderType);
        __bindString(stmt, 6, value.manufacturer);
        __bindString(stmt, 7, value.warehousingTime);
        __bindString(stmt, 8, value.status);
      }
    };
    this.__preparedStmtOfUpDateOrderType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE hc_push SET status = ? WHERE soundType = ? AND status IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePushSixDaysAgo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hc_push WHERE CAST(warehousingTime AS INTEGER) < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Push push) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPush.insert(push);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int selectOrderPush(final String orderId, final String soundType, final String timer) {
    final String _sql = "SELECT COUNT(*) FROM hc_push WHERE orderId = ? AND soundType = ? AND timer = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    __bindString(_statement, 1, orderId);
    __bindString(_statement, 2, soundType);
    __bindString(_statement, 3, timer);
    return __readCount(_statement);
  }

  @Override
  public int selectPushJiGuang(final String orderId, final String soundType,
      final String manufacturer, final String timer) {
    final String _sql = "SELECT COUNT(*) FROM hc_push WHERE orderId = ? AND soundType = ? AND manufacturer = ? AND timer = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    __bindString(_statement, 1, orderId);
    __bindString(_statement, 2, soundType);
    __bindString(_statement, 3, manufacturer);
    __bindString(_statement, 4, timer);
    return __readCount(_statement);
  }

  @Override
  public List<Push> selectPushList() {
    final String _sql = "SELECT * FROM hc_push WHERE status IS NULL";
    return __readList(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<Push> selectPushListAll() {
    final String _sql = "SELECT * FROM hc_push";
    return __readList(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public void upDateOrderType(final String soundType, final String time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpDateOrderType.acquire();
    __bindString(_stmt, 1, time);
    __bindString(_stmt, 2, soundType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpDateOrderType.release(_stmt);
    }
  }

  @Override
  public void deletePushSixDaysAgo(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePushSixDaysAgo.acquire();
    _stmt.bindLong(1, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePushSixDaysAgo.release(_stmt);
    }
  }

  // A null string is bound as SQL NULL, so "= ?" with it matches no row.
  private static void __bindString(SupportSQLiteProgram program, int index, String value) {
    if (value == null) {
      program.bindNull(index);
    } else {
      program.bindString(index, value);
    }
  }

  private int __readCount(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Push> __readList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "soundType");
      final int _cursorIndexOfTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "timer");
      final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "orderType");
      final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
      final int _cursorIndexOfWarehousingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "warehousingTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Push> _result = new ArrayList<Push>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Push _item;
        _item = new Push();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.orderId = _cursor.isNull(_cursorIndexOfOrderId) ? null : _cursor.getString(_cursorIndexOfOrderId);
        _item.soundType = _cursor.isNull(_cursorIndexOfSoundType) ? null : _cursor.getString(_cursorIndexOfSoundType);
        _item.timer = _cursor.isNull(_cursorIndexOfTimer) ? null : _cursor.getString(_cursorIndexOfTimer);
        _item.orderType = _cursor.isNull(_cursorIndexOfOrderType) ? null : _cursor.getString(_cursorIndexOfOrderType);
        _item.manufacturer = _cursor.isNull(_cursorIndexOfManufacturer) ? null : _cursor.getString(_cursorIndexOfManufacturer);
        _item.warehousingTime = _cursor.isNull(_cursorIndexOfWarehousingTime) ? null : _cursor.getString(_cursorIndexOfWarehousingTime);
        _item.status = _cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus);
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

/*
 * Reads and writes HcMarket rows in the hc_market table of a Room database. The constructor builds
 * three reusable helpers tied to the same database: an insert adapter that binds all fourteen
 * columns, a delete adapter keyed on id, and a shared statement that empties the table. Each write
 * method runs inside a transaction that is marked successful only after its statement runs, so an
 * exception ends the transaction without committing. The four read methods each acquire a pooled
 * query, run it through DBUtil, resolve column indexes by name, copy each row into a new HcMarket
 * with SQL NULL kept as Java null, and close the cursor and release the query in a finally block.
 */
package com.solderex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solderex.database.entity.HcMarket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarketDao_Impl implements MarketDao {
  // Database handle shared by all three helpers and by every method; each public method checks it
  // with assertNotSuspendingTransaction before touching the table.
  private final RoomDatabase __db;

  // Insert helper built on INSERT OR ABORT, so a row that breaks a table constraint makes the
  // insert throw instead of replacing or skipping the existing row.
  private final EntityInsertionAdapter<HcMarket> __insertionAdapterOfHcMarket;

  // Delete helper that matches rows by id alone; the other fields of the passed object play no
  // part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<HcMarket> __deletionAdapterOfHcMarket;

  // Table-wide delete statement that is borrowed with acquire and handed back with release, so it
  // can be reused across calls instead of being built anew each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only creates the helper objects; each one supplies its SQL text through createQuery, and
  // nothing runs against the table here.
  public MarketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHcMarket = new EntityInsertionAdapter<HcMarket>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the placeholder positions 1 to 14 that bind below
        // relies on, so adding or moving a column means changing both together; note that the
        // title column is filled from the marketName field.
        return "INSERT OR ABORT INTO `hc_market` (`id`,`title`,`city`,`QFYZ`,`USER_ID`,`KEFUMOBILE`,`USER_MOBILE`,`SEX`,`SHENG`,`SHI`,`QU`,`UNIONID`,`MARKETID`,`TYPE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HcMarket value) {
        // The id goes in through bindLong with no null branch, unlike every string field that
        // follows.
        stmt.bindLong(1, value.id);
        // Each string field follows the same pattern: a null field is bound with bindNull so the
        // column stores SQL NULL, otherwise the text is bound at the column's position, for
        // example city at 3 and TYPE at 14.
        if (value.marketName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.marketName);
        }
        if (value.city == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.city);
        }
        if (value.QFYZ == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.QFYZ);
        }
        if (value.USER_ID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.USER_ID);
        }
        if (value.KEFUMOBILE == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.KEFUMOBILE);
        }
        if (value.USER_MOBILE == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.USER_MOBILE);
        }
        if (value.SEX == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.SEX);
        }
        if (value.SHENG == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.SHENG);
        }
        if (value.SHI == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.SHI);
        }
        if (value.QU == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.QU);
        }
        if (value.UNIONID == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.UNIONID);
        }
        if (value.MARKETID == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.MARKETID);
        }
        if (value.TYPE == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.TYPE);
        }
      }
    };
    this.__deletionAdapterOfHcMarket = new EntityDeletionOrUpdateAdapter<HcMarket>(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose id equals the one bound; when no row matches, nothing is
        // deleted and no error is raised.
        return "DELETE FROM `hc_market` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HcMarket value) {
        // Only position 1 is bound because the WHERE clause has a single placeholder.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in hc_market is removed.
        final String _query = "DELETE FROM hc_market";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final HcMarket... markets) {
    // Checks that this blocking call is not made from inside a suspending transaction, which it
    // could not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHcMarket.insert(markets);
      // Must come after the insert; if the insert throws, this line is skipped and endTransaction
      // rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction on both paths, so a failed insert does not leave it
      // open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HcMarket market) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the market's id into the delete statement and runs it.
      __deletionAdapterOfHcMarket.handle(market);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and given back in the finally
    // block after the transaction ends, so it returns to reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows that this returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<HcMarket> getAll() {
    // Reads every row of the table with no ORDER BY, so the list follows whatever order SQLite
    // produces.
    final String _sql = "SELECT * FROM hc_market";
    // Zero bind arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false runs the query without copying the cursor, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if a named
      // column is absent from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The marketName field is filled from the column named title, matching the insert mapping.
      final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfQFYZ = CursorUtil.getColumnIndexOrThrow(_cursor, "QFYZ");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfKEFUMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "KEFUMOBILE");
      final int _cursorIndexOfUSERMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_MOBILE");
      final int _cursorIndexOfSEX = CursorUtil.getColumnIndexOrThrow(_cursor, "SEX");
      final int _cursorIndexOfSHENG = CursorUtil.getColumnIndexOrThrow(_cursor, "SHENG");
      final int _cursorIndexOfSHI = CursorUtil.getColumnIndexOrThrow(_cursor, "SHI");
      final int _cursorIndexOfQU = CursorUtil.getColumnIndexOrThrow(_cursor, "QU");
      final int _cursorIndexOfUNIONID = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIONID");
      final int _cursorIndexOfMARKETID = CursorUtil.getColumnIndexOrThrow(_cursor, "MARKETID");
      final int _cursorIndexOfTYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      // Capacity is taken from the row count; an empty table yields an empty list, never null.
      final List<HcMarket> _result = new ArrayList<HcMarket>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HcMarket _item;
        _item = new HcMarket();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // Each string column is first tested with isNull so SQL NULL becomes a Java null field.
        if (_cursor.isNull(_cursorIndexOfMarketName)) {
          _item.marketName = null;
        } else {
          _item.marketName = _cursor.getString(_cursorIndexOfMarketName);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item.city = null;
        } else {
          _item.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfQFYZ)) {
          _item.QFYZ = null;
        } else {
          _item.QFYZ = _cursor.getString(_cursorIndexOfQFYZ);
        }
        if (_cursor.isNull(_cursorIndexOfUSERID)) {
          _item.USER_ID = null;
        } else {
          _item.USER_ID = _cursor.getString(_cursorIndexOfUSERID);
        }
        if (_cursor.isNull(_cursorIndexOfKEFUMOBILE)) {
          _item.KEFUMOBILE = null;
        } else {
          _item.KEFUMOBILE = _cursor.getString(_cursorIndexOfKEFUMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfUSERMOBILE)) {
          _item.USER_MOBILE = null;
        } else {
          _item.USER_MOBILE = _cursor.getString(_cursorIndexOfUSERMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfSEX)) {
          _item.SEX = null;
        } else {
          _item.SEX = _cursor.getString(_cursorIndexOfSEX);
        }
        if (_cursor.isNull(_cursorIndexOfSHENG)) {
          _item.SHENG = null;
        } else {
          _item.SHENG = _cursor.getString(_cursorIndexOfSHENG);
        }
        if (_cursor.isNull(_cursorIndexOfSHI)) {
          _item.SHI = null;
        } else {
          _item.SHI = _cursor.getString(_cursorIndexOfSHI);
        }
        if (_cursor.isNull(_cursorIndexOfQU)) {
          _item.QU = null;
        } else {
          _item.QU = _cursor.getString(_cursorIndexOfQU);
        }
        if (_cursor.isNull(_cursorIndexOfUNIONID)) {
          _item.UNIONID = null;
        } else {
          _item.UNIONID = _cursor.getString(_cursorIndexOfUNIONID);
        }
        if (_cursor.isNull(_cursorIndexOfMARKETID)) {
          _item.MARKETID = null;
        } else {
          _item.MARKETID = _cursor.getString(_cursorIndexOfMARKETID);
        }
        if (_cursor.isNull(_cursorIndexOfTYPE)) {
          _item.TYPE = null;
        } else {
          _item.TYPE = _cursor.getString(_cursorIndexOfTYPE);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query is handed back to its pool; the statement must
      // not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HcMarket> loadAllByIds(final long[] marketIds) {
    // Builds an IN list with one placeholder per id: for marketIds {4, 9, 12} the SQL becomes
    // SELECT * FROM hc_market WHERE id IN(?,?,?) with 4, 9 and 12 bound at positions 1, 2 and 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM hc_market WHERE id IN(");
    // A null array throws NullPointerException here, before any query is built; an empty array
    // yields no placeholders and no arguments.
    final int _inputSize = marketIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, since the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind positions start at 1, so the counter starts there and rises by one per id.
    int _argIndex = 1;
    // The rows come back in table order, not in the order of marketIds, and an id listed twice
    // still returns its row only once.
    for (long _item : marketIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfQFYZ = CursorUtil.getColumnIndexOrThrow(_cursor, "QFYZ");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfKEFUMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "KEFUMOBILE");
      final int _cursorIndexOfUSERMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_MOBILE");
      final int _cursorIndexOfSEX = CursorUtil.getColumnIndexOrThrow(_cursor, "SEX");
      final int _cursorIndexOfSHENG = CursorUtil.getColumnIndexOrThrow(_cursor, "SHENG");
      final int _cursorIndexOfSHI = CursorUtil.getColumnIndexOrThrow(_cursor, "SHI");
      final int _cursorIndexOfQU = CursorUtil.getColumnIndexOrThrow(_cursor, "QU");
      final int _cursorIndexOfUNIONID = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIONID");
      final int _cursorIndexOfMARKETID = CursorUtil.getColumnIndexOrThrow(_cursor, "MARKETID");
      final int _cursorIndexOfTYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final List<HcMarket> _result = new ArrayList<HcMarket>(_cursor.getCount());
      // Each row is copied into a fresh HcMarket exactly as in getAll.
      while(_cursor.moveToNext()) {
        final HcMarket _item_1;
        _item_1 = new HcMarket();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMarketName)) {
          _item_1.marketName = null;
        } else {
          _item_1.marketName = _cursor.getString(_cursorIndexOfMarketName);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item_1.city = null;
        } else {
          _item_1.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfQFYZ)) {
          _item_1.QFYZ = null;
        } else {
          _item_1.QFYZ = _cursor.getString(_cursorIndexOfQFYZ);
        }
        if (_cursor.isNull(_cursorIndexOfUSERID)) {
          _item_1.USER_ID = null;
        } else {
          _item_1.USER_ID = _cursor.getString(_cursorIndexOfUSERID);
        }
        if (_cursor.isNull(_cursorIndexOfKEFUMOBILE)) {
          _item_1.KEFUMOBILE = null;
        } else {
          _item_1.KEFUMOBILE = _cursor.getString(_cursorIndexOfKEFUMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfUSERMOBILE)) {
          _item_1.USER_MOBILE = null;
        } else {
          _item_1.USER_MOBILE = _cursor.getString(_cursorIndexOfUSERMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfSEX)) {
          _item_1.SEX = null;
        } else {
          _item_1.SEX = _cursor.getString(_cursorIndexOfSEX);
        }
        if (_cursor.isNull(_cursorIndexOfSHENG)) {
          _item_1.SHENG = null;
        } else {
          _item_1.SHENG = _cursor.getString(_cursorIndexOfSHENG);
        }
        if (_cursor.isNull(_cursorIndexOfSHI)) {
          _item_1.SHI = null;
        } else {
          _item_1.SHI = _cursor.getString(_cursorIndexOfSHI);
        }
        if (_cursor.isNull(_cursorIndexOfQU)) {
          _item_1.QU = null;
        } else {
          _item_1.QU = _cursor.getString(_cursorIndexOfQU);
        }
        if (_cursor.isNull(_cursorIndexOfUNIONID)) {
          _item_1.UNIONID = null;
        } else {
          _item_1.UNIONID = _cursor.getString(_cursorIndexOfUNIONID);
        }
        if (_cursor.isNull(_cursorIndexOfMARKETID)) {
          _item_1.MARKETID = null;
        } else {
          _item_1.MARKETID = _cursor.getString(_cursorIndexOfMARKETID);
        }
        if (_cursor.isNull(_cursorIndexOfTYPE)) {
          _item_1.TYPE = null;
        } else {
          _item_1.TYPE = _cursor.getString(_cursorIndexOfTYPE);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HcMarket> findByMarketName(final String marketName) {
    // The argument is used as a LIKE pattern without escaping, so % and _ in it act as wildcards:
    // Fresh% matches every title that starts with Fresh, while a string with no wildcards must
    // match the whole title.
    final String _sql = "SELECT * FROM hc_market WHERE title LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and title LIKE NULL is never true, so the method then returns an
    // empty list.
    if (marketName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, marketName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfQFYZ = CursorUtil.getColumnIndexOrThrow(_cursor, "QFYZ");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfKEFUMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "KEFUMOBILE");
      final int _cursorIndexOfUSERMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_MOBILE");
      final int _cursorIndexOfSEX = CursorUtil.getColumnIndexOrThrow(_cursor, "SEX");
      final int _cursorIndexOfSHENG = CursorUtil.getColumnIndexOrThrow(_cursor, "SHENG");
      final int _cursorIndexOfSHI = CursorUtil.getColumnIndexOrThrow(_cursor, "SHI");
      final int _cursorIndexOfQU = CursorUtil.getColumnIndexOrThrow(_cursor, "QU");
      final int _cursorIndexOfUNIONID = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIONID");
      final int _cursorIndexOfMARKETID = CursorUtil.getColumnIndexOrThrow(_cursor, "MARKETID");
      final int _cursorIndexOfTYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      // An empty list is returned when nothing matches.
      final List<HcMarket> _result = new ArrayList<HcMarket>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HcMarket _item;
        _item = new HcMarket();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMarketName)) {
          _item.marketName = null;
        } else {
          _item.marketName = _cursor.getString(_cursorIndexOfMarketName);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item.city = null;
        } else {
          _item.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfQFYZ)) {
          _item.QFYZ = null;
        } else {
          _item.QFYZ = _cursor.getString(_cursorIndexOfQFYZ);
        }
        if (_cursor.isNull(_cursorIndexOfUSERID)) {
          _item.USER_ID = null;
        } else {
          _item.USER_ID = _cursor.getString(_cursorIndexOfUSERID);
        }
        if (_cursor.isNull(_cursorIndexOfKEFUMOBILE)) {
          _item.KEFUMOBILE = null;
        } else {
          _item.KEFUMOBILE = _cursor.getString(_cursorIndexOfKEFUMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfUSERMOBILE)) {
          _item.USER_MOBILE = null;
        } else {
          _item.USER_MOBILE = _cursor.getString(_cursorIndexOfUSERMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfSEX)) {
          _item.SEX = null;
        } else {
          _item.SEX = _cursor.getString(_cursorIndexOfSEX);
        }
        if (_cursor.isNull(_cursorIndexOfSHENG)) {
          _item.SHENG = null;
        } else {
          _item.SHENG = _cursor.getString(_cursorIndexOfSHENG);
        }
        if (_cursor.isNull(_cursorIndexOfSHI)) {
          _item.SHI = null;
        } else {
          _item.SHI = _cursor.getString(_cursorIndexOfSHI);
        }
        if (_cursor.isNull(_cursorIndexOfQU)) {
          _item.QU = null;
        } else {
          _item.QU = _cursor.getString(_cursorIndexOfQU);
        }
        if (_cursor.isNull(_cursorIndexOfUNIONID)) {
          _item.UNIONID = null;
        } else {
          _item.UNIONID = _cursor.getString(_cursorIndexOfUNIONID);
        }
        if (_cursor.isNull(_cursorIndexOfMARKETID)) {
          _item.MARKETID = null;
        } else {
          _item.MARKETID = _cursor.getString(_cursorIndexOfMARKETID);
        }
        if (_cursor.isNull(_cursorIndexOfTYPE)) {
          _item.TYPE = null;
        } else {
          _item.TYPE = _cursor.getString(_cursorIndexOfTYPE);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HcMarket getFirst() {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, not a particular market.
    final String _sql = "SELECT * from hc_market limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfQFYZ = CursorUtil.getColumnIndexOrThrow(_cursor, "QFYZ");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfKEFUMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "KEFUMOBILE");
      final int _cursorIndexOfUSERMOBILE = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_MOBILE");
      final int _cursorIndexOfSEX = CursorUtil.getColumnIndexOrThrow(_cursor, "SEX");
      final int _cursorIndexOfSHENG = CursorUtil.getColumnIndexOrThrow(_cursor, "SHENG");
      final int _cursorIndexOfSHI = CursorUtil.getColumnIndexOrThrow(_cursor, "SHI");
      final int _cursorIndexOfQU = CursorUtil.getColumnIndexOrThrow(_cursor, "QU");
      final int _cursorIndexOfUNIONID = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIONID");
      final int _cursorIndexOfMARKETID = CursorUtil.getColumnIndexOrThrow(_cursor, "MARKETID");
      final int _cursorIndexOfTYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final HcMarket _result;
      // moveToFirst is false on an empty table, in which case the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new HcMarket();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfMarketName)) {
          _result.marketName = null;
        } else {
          _result.marketName = _cursor.getString(_cursorIndexOfMarketName);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.city = null;
        } else {
          _result.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfQFYZ)) {
          _result.QFYZ = null;
        } else {
          _result.QFYZ = _cursor.getString(_cursorIndexOfQFYZ);
        }
        if (_cursor.isNull(_cursorIndexOfUSERID)) {
          _result.USER_ID = null;
        } else {
          _result.USER_ID = _cursor.getString(_cursorIndexOfUSERID);
        }
        if (_cursor.isNull(_cursorIndexOfKEFUMOBILE)) {
          _result.KEFUMOBILE = null;
        } else {
          _result.KEFUMOBILE = _cursor.getString(_cursorIndexOfKEFUMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfUSERMOBILE)) {
          _result.USER_MOBILE = null;
        } else {
          _result.USER_MOBILE = _cursor.getString(_cursorIndexOfUSERMOBILE);
        }
        if (_cursor.isNull(_cursorIndexOfSEX)) {
          _result.SEX = null;
        } else {
          _result.SEX = _cursor.getString(_cursorIndexOfSEX);
        }
        if (_cursor.isNull(_cursorIndexOfSHENG)) {
          _result.SHENG = null;
        } else {
          _result.SHENG = _cursor.getString(_cursorIndexOfSHENG);
        }
        if (_cursor.isNull(_cursorIndexOfSHI)) {
          _result.SHI = null;
        } else {
          _result.SHI = _cursor.getString(_cursorIndexOfSHI);
        }
        if (_cursor.isNull(_cursorIndexOfQU)) {
          _result.QU = null;
        } else {
          _result.QU = _cursor.getString(_cursorIndexOfQU);
        }
        if (_cursor.isNull(_cursorIndexOfUNIONID)) {
          _result.UNIONID = null;
        } else {
          _result.UNIONID = _cursor.getString(_cursorIndexOfUNIONID);
        }
        if (_cursor.isNull(_cursorIndexOfMARKETID)) {
          _result.MARKETID = null;
        } else {
          _result.MARKETID = _cursor.getString(_cursorIndexOfMARKETID);
        }
        if (_cursor.isNull(_cursorIndexOfTYPE)) {
          _result.TYPE = null;
        } else {
          _result.TYPE = _cursor.getString(_cursorIndexOfTYPE);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column here is read and written as a long or a string, so
  // no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

package com.solderex.database.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solderex.database.dao.ErrorMessageDao;
import com.solderex.database.dao.ErrorMessageDao_Impl;
import com.solderex.database.dao.MarketDao;
import com.solderex.database.dao.MarketDao_Impl;
import com.solderex.database.dao.PushDao;
import com.solderex.database.dao.PushDao_Impl;
import com.solderex.database.dao.UserDao;
import com.solderex.database.dao.UserDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, in the form Room generates (Room.databaseBuilder finds it
 * by name). The four tables follow the entities field by field; the identity hash changes whenever
 * a table does, and a database that holds another hash at the same version does not open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile UserDao _userDao;

  private volatile MarketDao _marketDao;

  private volatile ErrorMessageDao _errorMessageDao;

  private volatile PushDao _pushDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_user` (`uid` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hc_market` (`id` INTEGER NOT NULL, `title` TEXT, `city` TEXT, `QFYZ` TEXT, `USER_ID` TEXT, `KEFUMOBILE` TEXT, `USER_MOBILE` TEXT, `SEX` TEXT, `SHENG` TEXT, `SHI` TEXT, `QU` TEXT, `UNIONID` TEXT, `MARKETID` TEXT, `TYPE` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hc_errorMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `fileName` TEXT, `errorMessage` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hc_push` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT, `soundType` TEXT, `timer` TEXT, `orderType` TEXT, `manufacturer` TEXT, `warehousingTime` TEXT, `status` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0cf28a9e2c5ce201ceca5767565eefe')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `tbl_user`");
        db.execSQL("DROP TABLE IF EXISTS `hc_market`");
        db.execSQL("DROP TABLE IF EXISTS `hc_errorMessage`");
        db.execSQL("DROP TABLE IF EXISTS `hc_push`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each table read from the file must match the entity's columns; a mismatch names both.
        final HashMap<String, TableInfo.Column> _columnsTblUser = new HashMap<String, TableInfo.Column>(3);
        _columnsTblUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultTblUser = validate(db, "tbl_user", "com.solderex.database.entity.User", _columnsTblUser);
        if (!_resultTblUser.isValid) {
          return _resultTblUser;
        }
        final HashMap<String, TableInfo.Column> _columnsHcMarket = new HashMap<String, TableInfo.Column>(14);
        _columnsHcMarket.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _name : new String[] {"title", "city", "QFYZ", "USER_ID", "KEFUMOBILE", "USER_MOBILE", "SEX", "SHENG", "SHI", "QU", "UNIONID", "MARKETID", "TYPE"}) {
          _columnsHcMarket.put(_name, new TableInfo.Column(_name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final RoomOpenHelper.ValidationResult _resultHcMarket = validate(db, "hc_market", "com.solderex.database.entity.HcMarket", _columnsHcMarket);
        if (!_resultHcMarket.isValid) {
          return _resultHcMarket;
        }
        final HashMap<String, TableInfo.Column> _columnsHcErrorMessage = new HashMap<String, TableInfo.Column>(4);
        _columnsHcErrorMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _name : new String[] {"time", "fileName", "errorMessage"}) {
          _columnsHcErrorMessage.put(_name, new TableInfo.Column(_name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final RoomOpenHelper.ValidationResult _resultHcErrorMessage = validate(db, "hc_errorMessage", "com.solderex.database.entity.ErrorMessage", _columnsHcErrorMessage);
        if (!_resultHcErrorMessage.isValid) {
          return _resultHcErrorMessage;
        }
        final HashMap<String, TableInfo.Column> _columnsHcPush = new HashMap<String, TableInfo.Column>(8);
        _columnsHcPush.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _name : new String[] {"orderId", "soundType", "timer", "orderType", "manufacturer", "warehousingTime", "status"}) {
          _columnsHcPush.put(_name, new TableInfo.Column(_name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        return validate(db, "hc_push", "com.solderex.database.entity.Push", _columnsHcPush);
      }
    }, "e0cf28a9e2c5ce201ceca5767565eefe", "e0cf28a9e2c5ce201ceca5767565eefe");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String table,
      String entity, Map<String, TableInfo.Column> columns) {
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(db, table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "(" + entity + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_user","hc_market","hc_errorMessage","hc_push");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_user`");
      _db.execSQL("DELETE FROM `hc_market`");
      _db.execSQL("DELETE FROM `hc_errorMessage`");
      _db.execSQL("DELETE FROM `hc_push`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MarketDao.class, MarketDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ErrorMessageDao.class, ErrorMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PushDao.class, PushDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public MarketDao marketDao() {
    if (_marketDao != null) {
      return _marketDao;
    } else {
      synchronized(this) {
        if(_marketDao == null) {
          _marketDao = new MarketDao_Impl(this);
        }
        return _marketDao;
      }
    }
  }

  @Override
  public ErrorMessageDao errorMessageDao() {
    if (_errorMessageDao != null) {
      return _errorMessageDao;
    } else {
      synchronized(this) {
        if(_errorMessageDao == null) {
          _errorMessageDao = new ErrorMessageDao_Impl(this);
        }
        return _errorMessageDao;
      }
    }
  }

  @Override
  public PushDao pushDao() {
    if (_pushDao != null) {
      return _pushDao;
    } else {
      synchronized(this) {
        if(_pushDao == null) {
          _pushDao = new PushDao_Impl(this);
        }
        return _pushDao;
      }
    }
  }
}

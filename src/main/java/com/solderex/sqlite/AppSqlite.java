package com.solderex.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own SQLite database, apart from Room's, for the statements that the order page runs
 * through the ExecSql bridge. The page creates its own tables, so the file starts empty.
 */
public class AppSqlite {

    private static final String DB_NAME = "app-sqlite.db";

    private static SQLiteOpenHelper helper;

    public static void initAppSqlite(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * A SELECT or PRAGMA gives its rows, each a map of column name to value (a Long, Double,
     * String, byte[] or null) in column order. Any other statement gives the number of rows it
     * changed; a null value is bound there as NULL. The next call after closeDb opens the file again.
     */
    public static Object execRawSql(RawSqlRequest request) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = request.args == null ? new String[0] : request.args;
        int type = DatabaseUtils.getSqlStatementType(request.sql);
        if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
            List<Map<String, Object>> rows = new ArrayList<>();
            try (Cursor cursor = db.rawQuery(request.sql, args)) {
                while (cursor.moveToNext()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.put(cursor.getColumnName(i), value(cursor, i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
        try (SQLiteStatement statement = db.compileStatement(request.sql)) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    statement.bindNull(i + 1);
                } else {
                    statement.bindString(i + 1, args[i]);
                }
            }
            return statement.executeUpdateDelete();
        }
    }

    private static Object value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(i);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(i);
        }
    }

    public static void closeDb() {
        if (helper != null) {
            helper.close();
        }
    }
}

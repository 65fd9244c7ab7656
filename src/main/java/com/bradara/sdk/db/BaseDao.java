/*
 * Gives each subclass one table in the SQLite file xy_sdk.db at schema version 1: the subclass
 * supplies create and upgrade steps, the table name and row conversion, and this class does
 * insert, lookups and delete.
 */
package com.bradara.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.channelsdk.sdk._65Application;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 数据库（xy_sdk.db）中一张表的读写，子类给出表结构与行和对象的转换
 */
public abstract class BaseDao<T> {
    private static final String DB_NAME = "xy_sdk.db";
    private static final int DB_VERSION = 1;

    private final SQLiteOpenHelper mHelper;

    public BaseDao() {
        // Bound to whatever _65Application.getInstance() returns at construction; the helper opens
        // the file lazily and forwards onCreate and onUpgrade to the subclass.
        mHelper = new SQLiteOpenHelper(_65Application.getInstance(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                BaseDao.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                BaseDao.this.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract T cursor2Model(Cursor cursor);

    protected abstract ContentValues buildContentValues(T t);

    protected abstract String getTableName();

    public SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    public long add(T t) {
        return getDatabase().insert(getTableName(), null, buildContentValues(t));
    }

    /**
     * column = value 的第一行，没有为 null
     */
    public T query(String column, String value) {
        // value is bound as a parameter but column is joined into the SQL text, so it must be a
        // real column name; limit 1 keeps only the first match.
        try (Cursor cursor = getDatabase().query(getTableName(), null, column + " = ?", new String[]{value}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor2Model(cursor) : null;
        }
    }

    public List<T> queryList() {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(getTableName(), null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor2Model(cursor));
            }
        }
        return list;
    }

    public int delete(String account) {
        // Matches on UserDao._ACCOUNT whatever the subclass, so the table needs that column;
        // returns the number of rows deleted.
        return getDatabase().delete(getTableName(), UserDao._ACCOUNT + " = ?", new String[]{account});
    }
}

// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest.internal.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the rows of one table of the A/B test database. */
public abstract class ABBaseDao<T extends ABDataObject> {
    private static volatile SQLiteDatabase database;

    /** The database the daos use; set when the SDK opens it. */
    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    protected abstract String getTableName();

    protected abstract T readEntity(Cursor cursor);

    public List<T> queryAll() {
        List<T> result = new ArrayList<>();
        SQLiteDatabase db = database;
        if (db == null) {
            return result;
        }
        try (Cursor cursor = db.query(getTableName(), null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(readEntity(cursor));
            }
        }
        return result;
    }

    public long insert(T entity) {
        SQLiteDatabase db = database;
        return db == null ? -1L : db.insertWithOnConflict(getTableName(), null, entity.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int deleteAll() {
        SQLiteDatabase db = database;
        return db == null ? 0 : db.delete(getTableName(), null, null);
    }
}

/*
 * Maps rows of the SQLite "features" table to FeatureDO objects through the shared base DAO, and
 * creates or drops that table and its index.
 */
package com.alibaba.ut.abtest.internal.feature;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.ut.abtest.internal.database.ABBaseDao;

public class FeatureDao extends ABBaseDao<FeatureDO> {

    @Override
    protected String getTableName() {
        return "features";
    }

    @Override
    protected FeatureDO readEntity(Cursor cursor) {
        return new FeatureDO(cursor);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) throws Exception {
        // With ifNotExists false, creating a table that already exists makes execSQL throw, and
        // the exception propagates to the caller.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique constraint allows one row per type, value and owner combination; SQLite
        // treats NULL owner_id values as distinct, so rows without an owner are not deduplicated
        // by it.
        db.execSQL("CREATE TABLE " + constraint + "\"features\" ("
                + "id INTEGER PRIMARY KEY, "
                + "feature_type VARCHAR(1024) NOT NULL, "
                + "feature_value VARCHAR(4096) NOT NULL, "
                + "expired_time INTEGER NOT NULL DEFAULT 0, "
                + "version INTEGER NOT NULL DEFAULT 0, "
                + "ext_int1 INTEGER NOT NULL DEFAULT 0, "
                + "ext_int2 INTEGER NOT NULL DEFAULT 0, "
                + "ext_varchar1 VARCHAR(2048), "
                + "ext_varchar2 VARCHAR(2048), "
                + "create_time INTEGER, "
                + "modified_time INTEGER, "
                + "owner_id VARCHAR(64),"
                + " CONSTRAINT uq UNIQUE (feature_type,feature_value,owner_id)" + ")");
        // The index always uses IF NOT EXISTS whatever the flag, and covers queries that filter on
        // type and owner together.
        db.execSQL("CREATE INDEX IF NOT EXISTS features_feature_type_owner_id_idx"
                + " ON features" + "(feature_type,owner_id)");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) throws Exception {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + "features" + "\"";
        db.execSQL(sql);
    }

}

/*
 * Feature record for the AB-test storage layer. It holds a feature type, a value, an expiry time
 * and a version, reads them from a Cursor row, and writes them back as ContentValues on top of the
 * base object's columns.
 */
package com.alibaba.ut.abtest.internal.feature;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.ut.abtest.internal.database.ABDataObject;

public class FeatureDO extends ABDataObject {

    /**
     * 特征类型
     */
    private String featureType;

    /**
     * 特征值
     */
    private String featureValue;

    /**
     * 过期时间
     */
    private long expiredTime;

    /**
     * 版本号
     */
    private long version;

    /**
     * Leaves both strings null and both longs 0 until they are set elsewhere.
     */
    public FeatureDO() {
    }

    /**
     * The base constructor reads the inherited columns first. This constructor then reads the same
     * four column names that toContentValues writes, so renaming a column means changing it in
     * both places.
     */
    public FeatureDO(Cursor cursor) {
        super(cursor);
        this.featureType = getString(cursor, "feature_type");
        this.featureValue = getString(cursor, "feature_value");
        this.expiredTime = getLong(cursor, "expired_time");
        this.version = getLong(cursor, "version");
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();

        cv.put("feature_type", this.featureType);
        cv.put("feature_value", this.featureValue);
        cv.put("expired_time", this.expiredTime);
        cv.put("version", this.version);

        return cv;
    }

}

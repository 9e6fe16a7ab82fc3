/*
 * Debug record for the AB-test storage layer. It holds a debug key and an expiry time and writes
 * them into a database row alongside the base object's columns.
 */
package com.alibaba.ut.abtest.internal.debug;

import android.content.ContentValues;

import com.alibaba.ut.abtest.internal.database.ABDataObject;

public class DebugDO extends ABDataObject {

    /**
     * 调试key
     */
    private String debugKey;

    /**
     * 过期时间
     */
    private long expiredTime;

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getDebugKey() {
        return debugKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentValues toContentValues() {
        // The base values come first so the inherited columns are kept, and the two debug columns
        // are added to the same map.
        ContentValues cv = super.toContentValues();

        cv.put("debug_key", getDebugKey());
        cv.put("expired_time", getExpiredTime());

        return cv;
    }

}

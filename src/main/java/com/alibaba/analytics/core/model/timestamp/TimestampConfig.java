/*
 * Maps one row of the timestamp_config table, pairing a namespace with its timestamp string; the
 * cache builds rows with the two-argument constructor.
 */
package com.alibaba.analytics.core.model.timestamp;

import com.alibaba.analytics.core.db.Entity;
import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.TableName;

@TableName("timestamp_config")
public class TimestampConfig extends Entity {
    @Column("namespace")
    public String namespace;
    @Column("timestamp")
    public String timestamp;

    public TimestampConfig(){

    }
    public TimestampConfig(String k, String t) {
        namespace = k;
        timestamp = t;
    }
}

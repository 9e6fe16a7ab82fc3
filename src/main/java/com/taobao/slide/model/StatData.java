/*
 * Mutable holder of reporting fields with no validation. toString wraps each string field in
 * quotes, so a null field prints as 'null'.
 */
package com.taobao.slide.model;

public class StatData {
    public String bizId;
    public String etag;
    public String podver;
    public String appSnapshotVersion;
    public int stat;

    @Override
    public String toString() {
        return "StatData{" +
                "bizId='" + bizId + '\'' +
                ", etag='" + etag + '\'' +
                ", podver='" + podver + '\'' +
                ", appSnapshotVersion='" + appSnapshotVersion + '\'' +
                ", stat=" + stat +
                '}';
    }
}

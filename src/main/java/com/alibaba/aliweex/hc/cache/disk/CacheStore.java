package com.alibaba.aliweex.hc.cache.disk;

/**
 * 磁盘存储接口
 */
public interface CacheStore {

    /**
     * 写String
     */
    void putString(String key, String value);

    /**
     * 写字节数组
     */
    void putBytes(String key, byte[] value);

    /**
     * 写Object
     */
    void putObject(String key, Object value);

    /**
     * 读String
     */
    String getString(String key);

    /**
     * 获取Object
     */
    Object getObject(String key);

    /**
     * 删除
     */
    void remove(String key);
}

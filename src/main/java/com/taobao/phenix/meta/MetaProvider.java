package com.taobao.phenix.meta;

public interface MetaProvider {
    /**
     * Retrieve meta data by name
     * @param name name of the meta data
     * @return meta data if found
     */
    CacheMeta queryMeta(String name);
}

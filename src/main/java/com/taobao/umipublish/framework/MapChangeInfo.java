/*
 * Map change description that also carries the key that was put.
 */
package com.taobao.umipublish.framework;

import java.util.Map;

/**
 * for ObservableData<Map<K, V>>
 */
public class MapChangeInfo<K, V> extends ChangeInfo<Map<K, V>> {
    public K key;


    /**
     * Returns the input itself if it is already a MapChangeInfo; otherwise it copies type and data
     * and leaves key null.
     */
    public static <A, B> MapChangeInfo<A, B> from(ChangeInfo<Map<A, B>> info) {
        if(info instanceof MapChangeInfo){
            return (MapChangeInfo<A, B>) info;
        }
        MapChangeInfo<A, B> ret = new MapChangeInfo<>();
        ret.changeType = info.changeType;
        ret.data = info.data;
        return ret;
    }
}

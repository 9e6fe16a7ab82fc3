/*
 * Observable map: put2 creates a HashMap on first use and posts a full update; later puts mutate
 * it in place and post UPDATE_ITEM with the key.
 */
package com.taobao.umipublish.framework;

import java.util.HashMap;
import java.util.Map;

public class ObservableMap<K, V> extends ObservableData<Map<K, V>> {
    public synchronized V get(K key) {
        // Returns null both when no map exists and when the key is absent.
        if(isNull()){
            return null;
        }
        V ret = getData().get(key);
        return ret;
    }

    public synchronized void put2(K key, V value) {
        if(isNull()){
            Map<K, V> map = new HashMap<>();
            map.put(key, value);
            setData(map);
        }else{
            getData().put(key, value);

            MapChangeInfo<K, V> info = new MapChangeInfo<>();
            info.changeType = ChangeInfo.ChangeType.UPDATE_ITEM;
            info.key = key;
            info.data = getData();
            postChange(info);
        }
    }
}

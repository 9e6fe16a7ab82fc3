/*
 * Minimal key-value cache contract; put reports whether the value was accepted.
 */
package com.taobao.alivfssdk.cache;

public interface Cache2<K, V> {

    V get(K key);

    boolean put(K key, V value);

    V remove(K key);

    void clear();
}

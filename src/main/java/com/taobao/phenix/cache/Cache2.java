/*
 * Declares a size-bounded key/value cache whose puts carry an access level and whose limits can be
 * resized.
 */
package com.taobao.phenix.cache;

public interface Cache2<K, V> {
    boolean put(int accessLevel, K key, V value);

    void resize(int maxSize, float lruRatio);

    float getHotRatio();

    boolean trimToSize(int size);

    void clear();

    V get(K key);

    int size();

    int maxSize();

    V remove(K key);
}

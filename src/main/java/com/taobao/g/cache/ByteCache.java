/*
 * Declares a byte-array cache: store, fetch by length, clear, resize.
 */
package com.taobao.g.cache;

public interface ByteCache {
    void clear();

    void put(byte[] data);

    byte[] get(int length);

    void resize(int size);
}

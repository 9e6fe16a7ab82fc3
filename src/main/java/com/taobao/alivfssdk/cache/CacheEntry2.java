package com.taobao.alivfssdk.cache;

/**
 * A node of {@link HotEndLruCache}'s ring: the key and value, their size, how often the entry was
 * read, and whether it sits in the cold part or is flagged hot.
 */
class CacheEntry2<K, V> {
    final K key;
    V value;
    int size;
    int frequency;
    boolean hot;
    boolean cold;
    CacheEntry2<K, V> prev;
    CacheEntry2<K, V> next;

    CacheEntry2(K key, V value, int size) {
        this.key = key;
        this.value = value;
        this.size = size;
        this.frequency = 1;
    }

    /**
     * Puts this entry into the ring just before {@code head}, i.e. at the ring's newest end.
     */
    void linkBefore(CacheEntry2<K, V> head) {
        next = head;
        prev = head.prev;
        head.prev.next = this;
        head.prev = this;
    }
}

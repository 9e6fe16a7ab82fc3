// Stand-in for outside code: embedded key-value store, written from its callers.
package com.ali.protodb.lsdb;

public class Key implements Comparable<Key> {
    private final String key;

    public Key(String key) {
        this.key = key;
    }

    public String getStringKey() {
        return key;
    }

    @Override
    public int compareTo(Key other) {
        return key.compareTo(other.key);
    }
}

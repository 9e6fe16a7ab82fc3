// Stand-in for outside code: embedded key-value store, written from its callers.
package com.ali.protodb.lsdb;

import java.util.List;

/** Walks keys in order; next() gives null at the end. */
public class Iterator {
    private final List<Key> keys;
    private int index;

    Iterator(List<Key> keys) {
        this.keys = keys;
    }

    public Object next() {
        return index < keys.size() ? keys.get(index++) : null;
    }
}

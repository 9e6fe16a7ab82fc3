/*
 * Keeps one shared set of string keys, reached through getInstance, where callers add, test and
 * remove keys.
 */
package com.taobao.taopai2.material.task;

import java.util.HashSet;
import java.util.Set;

public class TaskTagSet {
    private static TaskTagSet instance;

    public static TaskTagSet getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    public static class InstanceHolder {
        public static TaskTagSet INSTANCE = new TaskTagSet();
    }

    /**
     * Backed by a HashSet, so adding a key twice keeps one entry and removing an absent key does
     * nothing.
     */
    private Set<String> keys = new HashSet<>();

    public boolean contains(String key) {
        return keys.contains(key);
    }

    public void add(String key) {
        keys.add(key);
    }

    public void remove(String key) {
        keys.remove(key);
    }
}

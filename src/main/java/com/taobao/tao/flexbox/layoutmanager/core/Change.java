package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * One change of a node's children found by the diff: 1 insert (extra: index, value: node),
 * 2 move (extra: from, value: to), 4 remove (extra: start, value: count), 5 set extra (extra: name,
 * value: value).
 */
public class Change {
    public final int type;
    public final Object extra;
    public final Object value;

    public Change(int type, Object extra, Object value) {
        this.type = type;
        this.extra = extra;
        this.value = value;
    }
}

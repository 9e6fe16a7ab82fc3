/*
 * Describes one change: its kind, which defaults to a full update, and the data after the change.
 */
package com.taobao.umipublish.framework;

public class ChangeInfo<T> {
    public enum ChangeType{
        UPDATE_ALL,
        UPDATE_ITEM,
        ADD_ITEM,
        DELETE_ITEM
    }

    public ChangeType changeType = ChangeType.UPDATE_ALL;
    public T data;
}

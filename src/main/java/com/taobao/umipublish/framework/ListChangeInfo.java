/*
 * List change description that also carries the single item that was added, updated or removed.
 */
package com.taobao.umipublish.framework;

import java.util.List;

/**
 * for ObservableData<List<T>>
 */
public class ListChangeInfo<T> extends ChangeInfo<List<T>> {
    public T item;
    /**
     * Returns the same object if it is already a ListChangeInfo; otherwise it copies type and data
     * and leaves item null.
     */
    public static <E> ListChangeInfo<E> from(ChangeInfo<List<E>> info) {
        if(info instanceof ListChangeInfo){
            return (ListChangeInfo<E>) info;
        }
        ListChangeInfo<E> ret = new ListChangeInfo<>();
        ret.changeType = info.changeType;
        ret.data = info.data;
        return ret;
    }

}

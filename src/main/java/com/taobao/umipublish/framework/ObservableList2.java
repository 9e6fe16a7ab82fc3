/*
 * Observable list whose add2, setItem and removeItem mutate the held list in place and post an
 * item-level ListChangeInfo. The first add2 instead creates the list and posts a full update
 * through setData. With no list yet, reads return null and set or remove do nothing.
 */
package com.taobao.umipublish.framework;

import java.util.ArrayList;
import java.util.List;

public class ObservableList2<T> extends ObservableData<List<T>> {


    public synchronized void add2(T item) {
        if(isNull()){
            List<T> newList = new ArrayList<>();
            newList.add(item);
            setData(newList);
        }else{
            // Mutates the shared list directly, so info.data is the same live list that observers
            // will read.
            getData().add(item);

            ListChangeInfo<T> info = new ListChangeInfo<>();
            info.item = item;
            info.changeType = ChangeInfo.ChangeType.ADD_ITEM;
            info.data = getData();
            postChange(info);
        }
    }

    public synchronized T getItem(int index){
        if(isNull()){
            return null;
        }
        // Index bounds are not checked here; List.get throws IndexOutOfBoundsException for a bad
        // index.
        return getData().get(index);
    }

    public synchronized void setItem(int index, T item) {
        if(isNull()){
            // With no list, the call is ignored and nothing is posted.
            return;
        }

        getData().set(index, item);

        ListChangeInfo<T> info = new ListChangeInfo<>();
        info.item = item;
        info.changeType = ChangeInfo.ChangeType.UPDATE_ITEM;
        info.data = getData();
        postChange(info);
    }

    public synchronized void removeItem(int index) {
        if(isNull()){
            return;
        }
        // remove returns the removed element, so observers learn which item was deleted.
        T item = getData().remove(index);

        ListChangeInfo<T> info = new ListChangeInfo<>();
        info.item = item;
        info.changeType = ChangeInfo.ChangeType.DELETE_ITEM;
        info.data = getData();
        postChange(info);
    }
}

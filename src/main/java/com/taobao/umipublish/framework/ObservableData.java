/*
 * Holds one value and tells registered observers about each change, delivering every notification
 * on the Android main thread through a Handler. setData and subclass mutations build a ChangeInfo
 * and post it. The value and observer list are guarded by the object's monitor, while observers
 * are called outside it on a snapshot of the list.
 */
package com.taobao.umipublish.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ObservableData<T> {
    private List<ChangeListener<T>> observers = new ArrayList<>();
    private T mData;

    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private void notifyObservers(ChangeInfo info) {
        List<ChangeListener<T>> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observers);
        }
        for (ChangeListener<T> obs : snapshot) {
            obs.onChanged(info);
        }
    }

    public synchronized void addObserver(ChangeListener<T> obs) {
        // Duplicate registrations are ignored, so each observer is called once per change.
        if (observers.contains(obs)) {
            return;
        }
        observers.add(obs);
    }

    public synchronized void removeObserver(ChangeListener<T> obs) {
        observers.remove(obs);
    }

    /**
     * Package-private so subclasses can post item-level changes. Delivery happens later on the
     * main thread, so info.data may already have been mutated again by the time observers read it.
     */
    void postChange(ChangeInfo<T> info) {
        mMainThreadHandler.post(()->{
            notifyObservers(info);
        });
    }

    public synchronized T getData() {
        return mData;
    }

    public boolean isNull(){
        return mData == null;
    }

    public synchronized void setData(T data) {
        mData = data;
        ChangeInfo<T> info = new ChangeInfo<>();
        info.data = data;
        postChange(info);
    }
}

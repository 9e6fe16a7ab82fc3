/*
 * Pushes each new target to every registered observer; all three methods share the instance
 * monitor, so registration and delivery don't interleave.
 */
package com.taobao.gpuviewx.image;

import com.taobao.gpuviewx.callback.Observer;

import java.util.HashSet;
import java.util.Iterator;

public final class Observable2<T> {
    private final HashSet<Observer<T>> observers = new HashSet<>();
    private T mTarget;

    /**
     * A new observer gets nothing until the next setTarget, and duplicates are stored once.
     */
    public final synchronized void addObserver(Observer<T> observer) {
        this.observers.add(observer);
    }

    public final synchronized void setTarget(T object) {
        mTarget = object;
        Iterator<Observer<T>> itr = this.observers.iterator();

        while (itr.hasNext()) {
            itr.next().observe(this.mTarget);
        }
    }

    public final synchronized void removeObserver(Observer<T> observer) {
        this.observers.remove(observer);
    }

}

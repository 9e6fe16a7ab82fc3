package com.taobao.taopai.ref;

import java.util.ArrayDeque;

/**
 * A fixed-size pool of reference-counted objects: acquire hands out a free object (making one
 * while the pool is not full), and an object whose last reference is released returns to the
 * pool, after which the listener is told.
 */
public class ObjectRecycler<T, R extends AtomicRefCounted<T>> implements AtomicRefCounted.Recycler<T> {

    public interface Factory<T, R> {
        R create(AtomicRefCounted.Recycler<T> recycler);
    }

    public interface OnRecycledListener {
        void onRecycled(ObjectRecycler<?, ?> recycler);
    }

    private final int capacity;
    private final Factory<T, R> factory;
    private final OnRecycledListener listener;
    private final ArrayDeque<R> free = new ArrayDeque<>();
    private int created;

    public ObjectRecycler(int capacity, Factory<T, R> factory, OnRecycledListener listener) {
        this.capacity = capacity;
        this.factory = factory;
        this.listener = listener;
    }

    /**
     * A free object holding one reference, or null when all are in use.
     */
    public synchronized R acquire() {
        R object = free.poll();
        if (object != null) {
            object.addRef();
            return object;
        }
        if (created < capacity) {
            created++;
            return factory.create(this);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void recycle(AtomicRefCounted<T> value, int ref) {
        synchronized (this) {
            free.add((R) value);
        }
        if (listener != null) {
            listener.onRecycled(this);
        }
    }
}

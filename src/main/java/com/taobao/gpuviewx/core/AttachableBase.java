/*
 * Base for objects bound to a rendering context. isAttached2 runs the subclass's onAttach lazily
 * and repeats it on later calls until it succeeds, while detach runs onDetach and then resets the
 * handle and the flag. A ReentrantLock serializes attach and detach, and the volatile flag lets a
 * check on an already attached object return without locking. Subclasses keep their allocated
 * handle in handle[0], which holds Integer.MIN_VALUE while unattached.
 */
package com.taobao.gpuviewx.core;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个基类，用于处理所有需要绑定上下文的对象<br>
 * 主要功能：
 * <ul>
 * <li>处理绑定上下文的并发问题</li>
 * <li>处理绑定上下文方法只调用一次</li>
 * <li>缓存上下文分配的句柄</li>
 * </ul>
 * 
 */
public abstract class AttachableBase implements Attachable {
    //protected句柄
    protected final int[] handle = new int[1];
    //标记，是否已经分配
    private volatile boolean mIsAttached = false;
    //用于保护并发
    private final ReentrantLock stateLock = new ReentrantLock();



    public AttachableBase() {
        this.handle[0] = Integer.MIN_VALUE;
    }

    @Override
    public final boolean isAttached2() {
        final ReentrantLock stateLock = this.stateLock;
        if (mIsAttached) {
            return true;
        }
        try {
            stateLock.lock();
            // The flag is rechecked under the lock, so two threads that both pass the unlocked
            // check call onAttach only once. A false result leaves the object unattached, so the
            // next call retries.
            mIsAttached = mIsAttached || onAttach();
            return mIsAttached;
        } finally {
            stateLock.unlock();
        }
    }

    public final int getHandle() {
        return handle[0];
    }

    /**
     * 子类实现该方法，分配上下文，并产生与上下文关联的被调用方。
     *
     * @return 返回true表示成功
     */
    protected abstract boolean onAttach();


    @Override
    public final void detach() {
        final ReentrantLock stateLock = this.stateLock;
        try {
            stateLock.lock();
            // onDetach runs even when the object was never attached, because detach does not check
            // the flag first.
            onDetach();
            handle[0] = Integer.MIN_VALUE;
            mIsAttached = false;
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * 子类实现该方法，用于解绑上下文<br>
     */
    protected abstract void onDetach();

    public final boolean isAttached() {
        final ReentrantLock stateLock = this.stateLock;
        try {
            stateLock.lock();
            return mIsAttached;
        } finally {
            stateLock.unlock();
        }
    }


}

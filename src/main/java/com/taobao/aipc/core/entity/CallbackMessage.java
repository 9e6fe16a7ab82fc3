/*
 * Carries one callback call across processes as a Parcelable, made of a time-stamp string, an
 * index, a method wrapper and parameter wrappers. Callers get instances from obtain, which reuses
 * a recycled object from a pool of up to ten before it allocates a new one. recycle clears the
 * fields and puts the object back in the pool. writeToParcel and readFromParcel must keep the same
 * field order, and CREATOR builds each received instance through readFromParcel.
 */
package com.taobao.aipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 回调消息，实现了Parcelable接口，用于在进程间传递回调调用信息。
 * 回收的对象保存在缓存池中以便复用。
 */
public class CallbackMessage implements Parcelable {

    private static final Object sPoolSync = new Object(); // 缓存池锁
    /**
     * Holds at most ten recycled messages. Once the pool is full, offer returns false and drops
     * the extra message, which is then left to garbage collection.
     */
    private static final ArrayBlockingQueue<CallbackMessage> pool = new ArrayBlockingQueue<CallbackMessage>(10);
    private String timeStamp;               // 时间戳
    private int mIndex;                     // 下标
    private MethodWrapper method;           // 方法信息
    private ParameterWrapper[] parameters;  // 参数

    CallbackMessage() {
    }

    private CallbackMessage(String timeStamp, int index, MethodWrapper method, ParameterWrapper[] params) {
        this.timeStamp = timeStamp;
        this.mIndex = index;
        this.method = method;
        this.parameters = params;
    }

    /**
     * 优先从缓存池取出对象复用；减少对象创建的开销
     *
     * @param timeStamp 时间戳
     * @param index     下标
     * @param method    方法信息
     * @param params    参数
     * @return 回调消息
     */
    public static CallbackMessage obtain(String timeStamp, int index, MethodWrapper method, ParameterWrapper[] params) {
        CallbackMessage callback;
        synchronized (sPoolSync) {
            // poll returns null when the pool is empty, so the code falls through to allocate a
            // new message below.
            callback = pool.poll();
            if (callback != null) {
                callback.setIndex(index);
                callback.setMethod(method);
                callback.setTimeStamp(timeStamp);
                callback.setParameters(params);
                return callback;
            }
        }
        return new CallbackMessage(timeStamp, index, method, params);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A null or empty array becomes
     * an empty ParameterWrapper array, not null.
     */
    final void readFromParcel(Parcel in) { // 读取回调对象
        timeStamp = in.readString();
        mIndex = in.readInt();
        ClassLoader loader = CallbackMessage.class.getClassLoader();
        method = (MethodWrapper) in.readParcelable(loader);
        Parcelable[] params = in.readParcelableArray(loader);
        if (params == null || params.length == 0) {
            parameters = new ParameterWrapper[0];
        } else {
            int size = params.length;
            parameters = new ParameterWrapper[size];
            for (int i = 0; i < size; i++) {
                // Each element is cast on its own because readParcelableArray returns a
                // Parcelable[], and that array cannot be cast to ParameterWrapper[] as a whole.
                parameters[i] = (ParameterWrapper) params[i];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取下标
     *
     * @return 下标
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 获取方法信息
     *
     * @return 方法对象
     */
    public MethodWrapper getMethod() {
        return method;
    }

    public ParameterWrapper[] getParameters() {
        return parameters;
    }

    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void recycle() {
        if (this.method != null) {
            // The method wrapper is kept only when its own recycle returns true; otherwise the
            // reference is dropped. mIndex is not reset, because obtain always overwrites it.
            if (!this.method.recycle()) {
                this.method = null;
            }
        }
        this.timeStamp = null;
        this.parameters = null;
        // The caller must stop using this object after the call, since obtain may hand it out
        // again.
        synchronized (sPoolSync) {
            pool.offer(this);
        }
    }

    /**
     * 设置下标
     *
     * @param mIndex 下标
     */
    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    /**
     * 设置方法信息
     *
     * @param method 方法对象
     */
    public void setMethod(MethodWrapper method) {
        this.method = method;
    }

    public void setParameters(ParameterWrapper[] parameters) {
        this.parameters = parameters;
    }

    /**
     * 设置时间戳
     *
     * @param timeStamp 时间戳
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(this.timeStamp);
        out.writeInt(mIndex);
        // The flags argument is passed on to the nested parcelables.
        out.writeParcelable(method, arg1);
        out.writeParcelableArray(parameters, arg1);
    }

    public static final Parcelable.Creator<CallbackMessage> CREATOR = new CallbackMessageCreator(); // 回调对象构造器

}

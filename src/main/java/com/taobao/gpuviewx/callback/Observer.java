package com.taobao.gpuviewx.callback;

/**
 * A interface for observer
 */
public interface Observer<T> {
    /**
     * Callback by notifying
     * @param target The target which notify from
     */
    void observe(T target);
}

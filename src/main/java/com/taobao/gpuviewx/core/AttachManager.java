/*
 * Contract for attaching and detaching Attachable resources, either asynchronously with a status
 * callback or synchronously, one by one or for a whole collection.
 */
package com.taobao.gpuviewx.core;

import com.taobao.gpuviewx.callback.StatusObserver;

import java.util.Collection;

public interface AttachManager {
    <T extends Attachable> void attachAsync(StatusObserver<T[]> observer, T... attachables);

    <T extends Attachable> void detachAsync(T... attachables);

    boolean tryAttach(Attachable... attachables);

    @SuppressWarnings("unchecked")
    void detach(Attachable... attachables);

    <T extends Attachable> void detachAll(Collection<T> collection);
}
